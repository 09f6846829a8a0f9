/*
 * Declares the listener a client implements to receive library events: service registration and
 * binding, connection status, discovered characteristics, read and write results, errors,
 * notifications and command results. The CMD_ and MSG_ constants number these kinds of event from
 * 0 to 10.
 */
package com.garrobex.blelib;

import java.util.ArrayList;

public interface LIBCallbacks
{
    public static final int CMD_ERROR = 0;
    /**
     * Each code is the previous one plus one, so CMD_DATA_READ is 6 and MSG_RESULT_OF_COMMAND is
     * 10; inserting a code in the middle shifts every later value.
     */
    public static final int CMD_REG_IN_SERVICE = CMD_ERROR + 1;
    public static final int CMD_SERVICE_CONNECTED = CMD_REG_IN_SERVICE + 1;
    public static final int CMD_SERVICE_DISCONNECTED = CMD_SERVICE_CONNECTED + 1;
    public static final int CMD_CONNECTION_STATUS = CMD_SERVICE_DISCONNECTED + 1;
    public static final int CMD_CHARACTERISTICS_LIST = CMD_CONNECTION_STATUS + 1;
    public static final int CMD_DATA_READ = CMD_CHARACTERISTICS_LIST + 1;
    public static final int CMD_DATA_WRITE = CMD_DATA_READ + 1;
    public static final int CMD_TRUCONNECT_NAME = CMD_DATA_WRITE + 1;
    public static final int CMD_NOTIFICATION_OF_CONNECT = CMD_TRUCONNECT_NAME + 1;
    public static final int MSG_RESULT_OF_COMMAND = CMD_NOTIFICATION_OF_CONNECT + 1;

    public void RegistredInService();
    public void onBLEServiceConnected();
    public void onBLEServiceDisConnected();
    public void onCharacteristics(String deviceName, ArrayList<ServiceCharacteristic> characteristics);
    /**
     * onDataRead carries the raw bytes, while onDataWrite reports only the device and UUID.
     */
    public void onDataRead(String deviceName, String strerviceUUID, byte[] data);
    public void onDataWrite(String deviceName, String strerviceUUID);
    public void onConnectionStatus(String deviceName, String strAddress, int status);
    public void onError(String deviceName, int error, String info);
    public void onTruBleName(String port, int status, String info);
    public void onNotification(String deviceName, int status, ArrayList<DeviceSerializable> notificationList);
    public void onResultOfCommand(String bleName, int status, BLECommand result);
}
