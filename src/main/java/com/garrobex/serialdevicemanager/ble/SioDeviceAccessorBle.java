/*
 * Lets BLE code create SioDevice instances and read or set their values, such as the BLE device,
 * token, state, names, times and scanner settings, through one registered implementation. An
 * implementation registers itself once with setDevice, and callers fetch it with getDevice.
 * Initialising this class first loads and initialises SioDevice.
 */
package com.garrobex.serialdevicemanager.ble;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;

/**
 * Single point of access to SioDevice from the BLE package.
 */
public abstract class SioDeviceAccessorBle {

    /**
     * Registered implementation, null until setDevice runs; volatile, so a value set on one thread
     * is seen by getDevice on others.
     */
    private static volatile SioDeviceAccessorBle DEFAULT;
    // Loading SioDevice runs its static initializer
    private static final Class<?> INIT_API_CLASS = loadClass(SioDevice.class.getName());

    /**
     * Throws IllegalStateException with the message "Something is wrong: null" when nothing has
     * been registered yet.
     */
    public static SioDeviceAccessorBle getDevice() {
        SioDeviceAccessorBle api = DEFAULT;
        if (api == null) {
            throw new IllegalStateException("Something is wrong: " + api);
        }
        return api;
    }

    /**
     * Loads the class with initialisation through this class's own loader. Any failure is rethrown
     * unchecked, and because this runs in a static initializer it surfaces as
     * ExceptionInInitializerError.
     */
    private static Class<?> loadClass(String className) {
        try {
            return Class.forName(className, true, SioDeviceAccessorBle.class.getClassLoader());
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * Accepts one registration: a second call throws IllegalStateException and leaves the first in
     * place, while passing null leaves the slot unset.
     */
    public static void setDevice(SioDeviceAccessorBle api) {
        if (DEFAULT != null) {
            throw new IllegalStateException();
        }
        DEFAULT = api;
    }

    /**
     * Apart from newSioDevice, which takes no argument, each method below takes the SioDevice it
     * acts on as its first argument.
     */
    protected abstract SioDevice newSioDevice();

    protected abstract LeDevice getBleDevice(SioDevice device);

    protected abstract void setBleDevice(SioDevice device, LeDevice d);

    protected abstract String getSecureToken(SioDevice device);

    protected abstract void setSecureToken(SioDevice device, String secureToken);

    protected abstract boolean getActive(SioDevice device);

    protected abstract void setActive(SioDevice device, boolean active);

    protected abstract int getNeedBleName(SioDevice device);

    protected abstract void setNeedBleName(SioDevice device, int i);

    protected abstract void setDeviceAddr(SioDevice device, String s);

    protected abstract void setRSSI(SioDevice device, int rssi);

    protected abstract void setSetupDone(SioDevice device);

    protected abstract String getTagID(SioDevice device);

    protected abstract void setTagID(SioDevice device, String s);

    protected abstract void setConnectTime(SioDevice device, long connectTime);

    protected abstract void setDiscoverTime(SioDevice device, long discoverTime);

    protected abstract void setBattLevel(SioDevice device, int batteryLevel);

    protected abstract void setConnectTimeForCompare(SioDevice device, long connectTimeForCompare);

    protected abstract void setBoundState(SioDevice device, int boundState);

    protected abstract int getReadBleNameFailed(SioDevice device);

    protected abstract void setReadBleNameFailed(SioDevice device, int i);

    protected abstract void setGenuine(SioDevice device, boolean genuine);

    protected abstract void setDeviceType(SioDevice device, int deviceType);

    protected abstract void setBleName(SioDevice device, String bleName);

    protected abstract void setDeviceSN(SioDevice device, String deviceSN);

    protected abstract void setBtDeviceType(SioDevice device, int bTDeviceType);

    protected abstract void setBLEtype(SioDevice device, int BLEtype);

    protected abstract void setRawMode(SioDevice device, boolean rawMode);

    protected abstract void setScans(SioDevice device, long scans);

    protected abstract void setDeviceName(SioDevice device, String deviceName);

    protected abstract void setDeviceState(SioDevice device, int deviceState);

    protected abstract boolean getRawMode(SioDevice device);

    protected abstract void setLlrpReaderParams(SioDevice device, LlrpParams llrpParams);

    protected abstract void setScannerParams(SioDevice device, ScannerParams scannerParams);

    protected abstract boolean getScannerOptionOpened(SioDevice device);

    protected abstract void setScannerOptionOpened(SioDevice device, boolean scannerOptionOpened);

}
