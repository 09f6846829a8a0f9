package com.garrobex.serialdevicemanager;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;

/**
 *
 * This allow getting and setting parameters that are internal to SioDevice for
 * other classes/packaged to get
 *
 */
public abstract class SioDeviceAccessorMain {
    /**
     * Set once through setDevice and read through getDevice. Volatile so a value set on one thread
     * is seen by readers on others.
     */
    private static volatile SioDeviceAccessorMain DEFAULT;

    /**
     * Fails fast with IllegalStateException if no accessor has been registered yet; it never
     * returns null.
     */
    public static SioDeviceAccessorMain getDevice() {
        // Read once into a local so the check and the return see the same value. The first call
        // initializes this class, which loads SioDevice before the check.
        SioDeviceAccessorMain accessor = DEFAULT;
        if (accessor == null) {
            throw new IllegalStateException("Something is wrong: " + accessor);
        }
        return accessor;
    }

    /**
     * Only one registration is allowed. A second call throws, even with the same instance, so the
     * first accessor can never be swapped out.
     */
    public static void setDevice(SioDeviceAccessorMain settings) {
        // A null argument passes this check and leaves DEFAULT null, so a later call can still
        // register.
        if (DEFAULT != null) {
            throw new IllegalStateException();
        }
        DEFAULT = settings;
    }

    /**
     * Initializing this class also loads and initializes SioDevice, running its static
     * initializer. Kept for that side effect, not for the field value.
     */
    @SuppressWarnings("unused")
    private static final Class<?> INIT_API_CLASS = loadClass(SioDevice.class.getName());

    // loads and initializes the class so that its static initializer runs
    @SuppressWarnings("SameParameterValue")
    private static Class<?> loadClass(String name) {
        // Only exceptions are wrapped. An ExceptionInInitializerError from SioDevice's static
        // initializer is an Error and passes through as it is.
        try {
            // The true flag forces static initialization, not just loading. It uses this class's
            // loader so SioDevice resolves from the same loader.
            return Class.forName(name, true, SioDeviceAccessorMain.class.getClassLoader());
        } catch (Exception e) {
            // A failure here surfaces as an error while initializing this class, so later use of
            // it fails as well.
            throw new RuntimeException(e);
        }
    }

    /**
     * Every abstract member reaches into SioDevice internals on behalf of other packages. The
     * single implementation is whatever was passed to setDevice.
     */
    protected abstract SioDevice newSioDevice();

    /**
     * Each accessor takes the SioDevice to act on as its first argument.
     */
    protected abstract void setDeviceName(SioDevice sioDevice, String deviceName);

    protected abstract void setDeviceAddr(SioDevice sioDevice, String deviceAddr);

    protected abstract void setTagID(SioDevice sioDevice, String tagID);

    protected abstract void setBleDevice(SioDevice sioDevice, LeDevice bleDevice);

    /**
     * BleHandler calls this with 1 after each failed BLE name read, and stops asking for the name
     * once the getter returns 5 or more.
     */
    protected abstract void setReadBleNameFailed(SioDevice sioDevice, int i);

    protected abstract int getReadBleNameFailed(SioDevice sioDevice);

    /**
     * BleHandler passes 0 here once the BLE name is no longer needed, and mirrors it in the
     * database.
     */
    protected abstract void setNeedBleName(SioDevice sioDevice, int i);

    protected abstract int getNeedBleName(SioDevice sioDevice);

    protected abstract void setScannerOptionOpened(SioDevice sioDevice, boolean scannerOptionOpened);

    protected abstract void setScannerParams(SioDevice sioDevice, ScannerParams params);

    protected abstract void setLlrpReaderParams(SioDevice sioDevice, LlrpParams params);

    protected abstract boolean getScannerOptionOpened(SioDevice sioDevice);

    protected abstract void setActive(SioDevice sioDevice, boolean active);

    protected abstract boolean getActive(SioDevice sioDevice);

    protected abstract void setGenuine(SioDevice sioDevice, boolean isGenuine);

    protected abstract void setDeviceState(SioDevice sioDevice, int newState);

    protected abstract void setConnectTime(SioDevice sioDevice, long t);

    protected abstract void setConnectTimeForCompare(SioDevice sioDevice, long t);

    protected abstract void setDiscoverTime(SioDevice sioDevice, long t);

    protected abstract void setRSSI(SioDevice sioDevice, int rssi);

    protected abstract void setSetupDone(SioDevice sioDevice);

    protected abstract void setScans(SioDevice sioDevice, long scans);

    protected abstract void setBtDeviceType(SioDevice sioDevice, int type);

    protected abstract void setDeviceType(SioDevice sioDevice, int type);

    protected abstract void setDeviceSN(SioDevice sioDevice, String type);

    protected abstract void setBLEtype(SioDevice sioDevice, int type);

    protected abstract void setBattLevel(SioDevice sioDevice, int level);

    protected abstract void setBoundState(SioDevice sioDevice, int state);

    protected abstract void setBleName(SioDevice sioDevice, String newName);

    protected abstract String getSecureToken(SioDevice sioDevice);

    protected abstract void setSecureToken(SioDevice sioDevice, String secureToken);

    protected abstract boolean getRawMode(SioDevice sioDevice);

    protected abstract void setRawMode(SioDevice sioDevice, boolean rawMode);

    protected abstract LeDevice getBleDevice(SioDevice sioDevice);

    protected abstract String getTagID(SioDevice sioDevice);

}
