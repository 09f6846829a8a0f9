package com.garrobex.serialdevicemanager.bluetoothspp;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * Gives the SPP layer (DeviceHandler) the SioDevice members that are internal to the
 * devicemanager package: states, timers and tasks, stream monitor, user intent. The one
 * implementation, SioDeviceAccessorSppImpl, is registered by SioDevice's static block.
 */
public abstract class SioDeviceAccessorSpp {
    /**
     * Set once through setDevice and read through getDevice. Volatile so a value set on one thread
     * is seen by readers on others.
     */
    private static volatile SioDeviceAccessorSpp DEFAULT;

    /**
     * Fails fast with IllegalStateException if no accessor has been registered yet; it never
     * returns null.
     */
    public static SioDeviceAccessorSpp getDevice() {
        // The volatile field is read once so the null check and the return see the same value. The
        // first call initializes this class, which initializes SioDevice first. A registration
        // made in SioDevice's static initializer is therefore in place before this read.
        SioDeviceAccessorSpp accessor = DEFAULT;
        if (accessor == null) {
            throw new IllegalStateException("Something is wrong: " + accessor);
        }
        return accessor;
    }

    /**
     * Only one registration is allowed. A second call throws, even with the same instance, so the
     * first accessor can never be swapped out.
     */
    public static void setDevice(SioDeviceAccessorSpp settings) {
        if (DEFAULT != null) {
            throw new IllegalStateException();
        }
        // Storing null passes the check above and leaves nothing registered, so a later call can
        // still register. DEFAULT has no initializer. Static initializers run in textual order, so
        // one placed after INIT_API_CLASS would run after SioDevice's initialization and wipe a
        // registration made there.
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
        // Only Exception is caught. An error thrown by SioDevice's static initializer arrives as
        // ExceptionInInitializerError, which is an Error, so it passes through unwrapped. A
        // missing class arrives as ClassNotFoundException and is wrapped.
        try {
            // The true flag forces static initialization, not just loading. It uses this class's
            // loader so SioDevice resolves from the same loader.
            return Class.forName(name, true, SioDeviceAccessorSpp.class.getClassLoader());
        } catch (Exception e) {
            // A failure here surfaces as an error while initializing this class, so later use of
            // it fails as well.
            throw new RuntimeException(e);
        }
    }

    /**
     * Every abstract member reaches into SioDevice internals on behalf of the SPP layer.
     */
    protected abstract int geOldDeviceType(SioDevice device);

    /**
     * The device argument is the instance read or changed. This class has no instance fields, so
     * it holds no device state of its own.
     */
    protected abstract boolean getActive(SioDevice device);

    protected abstract LeDevice getBleDevice(SioDevice device);

    protected abstract int getNeedBleName(SioDevice device);

    protected abstract boolean getNeedLowBatteryNotif(SioDevice device);

    protected abstract boolean getRawMode(SioDevice device);

    protected abstract int getReadBleNameFailed(SioDevice device);

    protected abstract boolean getScannerOptionOpened(SioDevice device);

    protected abstract String getSecureToken(SioDevice device);

    protected abstract int getStateChangeBtModeProc(SioDevice device);

    protected abstract int getStreamMonitorState(SioDevice device);

    protected abstract String getTagID(SioDevice device);

    protected abstract TimerTask getTaskAutoReconnect(SioDevice device);

    protected abstract TimerTask getTaskSetup(SioDevice device);

    protected abstract TimerTask getTaskStreamMonitor(SioDevice device);

    protected abstract TimerTask getTaskTimer(SioDevice device);

    protected abstract Timer getTimerAutoReconnect(SioDevice device);

    protected abstract Timer getTimerDeviceSetup(SioDevice device);

    protected abstract Timer getTimerFirst(SioDevice device);

    protected abstract Timer getTimerStreamMonitor(SioDevice device);

    protected abstract int getUserIntentState(SioDevice device);

    protected abstract SioDevice newSioDevice();

    protected abstract void setActive(SioDevice device, boolean active);

    protected abstract void setBLEtype(SioDevice device, int val);

    protected abstract void setBattLevel(SioDevice device, int val);

    protected abstract void setBleDevice(SioDevice device, LeDevice val);

    protected abstract void setBleName(SioDevice device, String val);

    protected abstract void setBoundState(SioDevice device, int val);

    protected abstract void setBtDeviceType(SioDevice device, int val);

    protected abstract void setConnectTime(SioDevice device, long val);

    protected abstract void setConnectTimeForCompare(SioDevice device, long val);

    protected abstract void setDeviceAddr(SioDevice device, String val);

    protected abstract void setDeviceName(SioDevice device, String val);

    protected abstract void setDeviceSN(SioDevice device, String val);

    protected abstract void setDeviceState(SioDevice device, int val);

    protected abstract void setDeviceType(SioDevice device, int val);

    protected abstract void setDiscoverTime(SioDevice device, long val);

    protected abstract void setGenuine(SioDevice device, boolean val);

    protected abstract void setLlrpReaderParams(SioDevice device, LlrpParams val);

    protected abstract void setNeedBleName(SioDevice device, int val);

    protected abstract void setNeedLowBatteryNotif(SioDevice device, boolean val);

    protected abstract void setOldDeviceType(SioDevice device, int val);

    protected abstract void setRSSI(SioDevice device, int val);

    protected abstract void setRawMode(SioDevice device, boolean val);

    protected abstract void setReadBleNameFailed(SioDevice device, int val);

    protected abstract void setScannerOptionOpened(SioDevice device, boolean val);

    protected abstract void setScannerParams(SioDevice device, ScannerParams val);

    protected abstract void setScans(SioDevice device, long val);

    protected abstract void setSecureToken(SioDevice device, String val);

    protected abstract void setSetupDone(SioDevice device);

    protected abstract void setStateChangeBtModeProc(SioDevice device, int val);

    protected abstract void setStreamMonitorState(SioDevice device, int val);

    protected abstract void setTagID(SioDevice device, String val);

    protected abstract void setTaskAutoReconnect(SioDevice device, TimerTask val);

    protected abstract void setTaskDeviceSetup(SioDevice device, TimerTask val);

    protected abstract void setTaskStreamMonitor(SioDevice device, TimerTask val);

    protected abstract void setTaskTimer(SioDevice device, TimerTask val);

    protected abstract void setTimerAutoReconnect(SioDevice device, Timer val);

    protected abstract void setTimerDeviceSetup(SioDevice device, Timer val);

    protected abstract void setTimerFirst(SioDevice device, Timer val);

    protected abstract void setTimerStreamMonitor(SioDevice device, Timer val);

    protected abstract void setUserIntentState(SioDevice device, int val);
}
