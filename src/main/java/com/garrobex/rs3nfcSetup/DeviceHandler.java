package com.garrobex.rs3nfcSetup;

/**
 * Interface to handler devices that are on different functionality modes.  To different models and to different
 * types of connections(BLE v1, BLE v2, SPP)
 */
public interface DeviceHandler {

    void notifyConnect(int channel);

    void notifyDisconnect(int channel);

    String getDeviceInfoSN();

    String getDeviceSN();

    void setDeviceSN(String deviceSN);

    String getDeviceNewBTName();

    // Mode functionality for the devices
    void handleStreamMode(int channel);

    void handleLocalCommandMode(int channel);

    void handleRemoteCommandMode(int channel);

    /**
     * Called when a reported mode matches none of STREAM_MODE, LOCAL_COMMAND_MODE or
     * REMOTE_COMMAND_MODE.
     */
    void handleUnknownMode(int channel, int mode);

    String generateBtName(String name, int channel);

    void doAction();

    int getDeviceType();

    void doWriteBleName(int index, String val);

    boolean isReconnectMode();

    /**
     * The return value tells the caller whether the data was consumed.
     */
    boolean parseRawData(int channel, byte[] data);

    boolean parseResponse(int channel, String data);

    int getBLEType();

    void setBLEType(int bleType);
}
