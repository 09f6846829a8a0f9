/*
 * Concrete accessor through which the serial-port-profile-side SioDeviceAccessorSpp reads and
 * writes SioDevice state. It covers the same fields as the other accessors plus SPP-only ones: old
 * device type, low-battery notification flag, state-change mode step, stream monitor state, user
 * intent state, and four java.util Timer/TimerTask pairs. Every method forwards one call to
 * SioDevice, sometimes under a different name. Only getReadBleNameFailed and five setters tolerate
 * a null device. The class stores nothing itself, so all timers and tasks it hands out come from
 * the device.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.bluetoothspp.SioDeviceAccessorSpp;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;

import java.util.Timer;
import java.util.TimerTask;

public class SioDeviceAccessorSppImpl extends SioDeviceAccessorSpp {

    @Override
    protected int geOldDeviceType(SioDevice device) {
        return device.geOldDeviceType();
    }

    @Override
    protected boolean getActive(SioDevice device) {
        return device.getActive();
    }

    @Override
    protected LeDevice getBleDevice(SioDevice device) {
        return device.getBleDevice();
    }

    @Override
    protected int getNeedBleName(SioDevice device) {
        return device.getNeedBleName();
    }

    @Override
    protected boolean getNeedLowBatteryNotif(SioDevice device) {
        return device.getNeedLowBatteryNotif();
    }

    @Override
    protected boolean getRawMode(SioDevice device) {
        return device.getRawMode();
    }

    @Override
    protected int getReadBleNameFailed(SioDevice device) {
        int val = 0;
        if (device != null)
            val = device.getReadBleNameFailed();
        return val;
    }

    @Override
    protected boolean getScannerOptionOpened(SioDevice device) {
        return device.getScannerOptionOpened();
    }

    @Override
    protected String getSecureToken(SioDevice device) {
        return device.getSecureToken();
    }

    @Override
    protected int getStateChangeBtModeProc(SioDevice device) {
        return device.getStateChangeBtModeProc();
    }

    @Override
    protected int getStreamMonitorState(SioDevice device) {
        return device.getStreamMonitorState();
    }

    @Override
    protected String getTagID(SioDevice device) {
        return device.getTagID();
    }

    @Override
    protected TimerTask getTaskAutoReconnect(SioDevice device) {
        return device.getTaskReconnect();
    }

    @Override
    protected TimerTask getTaskSetup(SioDevice device) {
        return device.getTaskSetup();
    }

    @Override
    protected TimerTask getTaskStreamMonitor(SioDevice device) {
        return device.getTaskStreamMonitor();
    }

    @Override
    protected TimerTask getTaskTimer(SioDevice device) {
        return device.getTaskTimer();
    }

    @Override
    protected Timer getTimerAutoReconnect(SioDevice device) {
        return device.getTimerReconnect();
    }

    @Override
    protected Timer getTimerDeviceSetup(SioDevice device) {
        return device.getTimerSetup();
    }

    @Override
    protected Timer getTimerFirst(SioDevice device) {
        return device.getTimerFirst();
    }

    @Override
    protected Timer getTimerStreamMonitor(SioDevice device) {
        return device.getTimerStreamMonitor();
    }

    @Override
    protected int getUserIntentState(SioDevice device) {
        return device.getUserIntentState();
    }

    @Override
    protected SioDevice newSioDevice() {
        return new SioDevice();
    }

    @Override
    protected void setActive(SioDevice device, boolean active) {
        device.setActive(active);
    }

    @Override
    protected void setBLEtype(SioDevice device, int val) { device.setBLEtype(val); }

    @Override
    protected void setBattLevel(SioDevice device, int val) { device.setBattLevel(val); }

    @Override
    protected void setBleDevice(SioDevice device, LeDevice val) { device.setBleDevice(val); }

    @Override
    protected void setBleName(SioDevice device, String val) {
        device.setBleName(val);
    }

    @Override
    protected void setBoundState(SioDevice device, int val) { device.setBoundState(val); }

    @Override
    protected void setBtDeviceType(SioDevice device, int val) { device.setBtDeviceType(val); }

    @Override
    protected void setConnectTime(SioDevice device, long val) { device.setConnectTime(val); }

    @Override
    protected void setConnectTimeForCompare(SioDevice device, long val) {
        if (device != null)
            device.setConnectTimeForCompare(val);
    }

    @Override
    protected void setDeviceAddr(SioDevice device, String val) { device.setDeviceAddr(val); }

    @Override
    protected void setDeviceName(SioDevice device, String val) {
        device.setDeviceName(val);
    }

    @Override
    protected void setDeviceSN(SioDevice device, String val) {
        device.setDeviceSN(val);
    }

    @Override
    protected void setDeviceState(SioDevice device, int val) {
        device.setDeviceState(val);
    }

    @Override
    protected void setDeviceType(SioDevice device, int val) {
        device.setDeviceType(val);
    }

    @Override
    protected void setDiscoverTime(SioDevice device, long val) {
        device.setDiscoverTime(val);
    }

    @Override
    protected void setGenuine(SioDevice device, boolean val) {
        device.setGenuine(val);
    }

    @Override
    protected void setLlrpReaderParams(SioDevice device, LlrpParams val) {
        if (device != null)
            device.setLlrpReaderParams(val);
    }

    @Override
    protected void setNeedBleName(SioDevice device, int val) {
        device.setNeedBleName(val);
    }

    @Override
    protected void setNeedLowBatteryNotif(SioDevice device, boolean val) {
        // SioDevice names this setter seNeedLowBatteryNotif; the getter is getNeedLowBatteryNotif.
        device.seNeedLowBatteryNotif(val);
    }

    @Override
    protected void setOldDeviceType(SioDevice device, int val) {
        // Stores into the same value geOldDeviceType returns.
        device.setOldDeviceType(val);
    }

    @Override
    protected void setRSSI(SioDevice device, int val) {
        device.setRSSI(val);
    }

    @Override
    protected void setRawMode(SioDevice device, boolean val) {
        device.setRawMode(val);
    }

    @Override
    protected void setReadBleNameFailed(SioDevice device, int val) {
        if (device != null)
            device.setReadBleNameFailed(val);
    }

    @Override
    protected void setScannerOptionOpened(SioDevice device, boolean val) {
        if (device != null)
            device.setScannerOptionOpened(val);
    }

    @Override
    protected void setScannerParams(SioDevice device, ScannerParams val) {
        device.setScannerParams(val);
    }

    @Override
    protected void setScans(SioDevice device, long val) {
        device.setScans(val);
    }

    @Override
    protected void setSecureToken(SioDevice device, String val) { device.setSecureToken(val); }

    @Override
    protected void setSetupDone(SioDevice device) {
        if (device != null)
            device.setSetupDone();
    }

    @Override
    protected void setStateChangeBtModeProc(SioDevice device, int val) {
        device.setStateChangeBtModeProc(val);
    }

    @Override
    protected void setStreamMonitorState(SioDevice device, int val) {
        device.setStreamMonitorState(val);
    }

    @Override
    protected void setTagID(SioDevice device, String val) {
        device.setTagID(val);
    }

    @Override
    protected void setTaskAutoReconnect(SioDevice device, TimerTask val) {
        // Stores the task under the device's reconnect slot, which getTaskAutoReconnect reads
        // back.
        device.setTaskReconnect(val);
    }

    @Override
    protected void setTaskDeviceSetup(SioDevice device, TimerTask val) {
        // Setter is named DeviceSetup here but the getter is getTaskSetup; both reach SioDevice's
        // task-setup slot.
        device.setTaskSetup(val);
    }

    @Override
    protected void setTaskStreamMonitor(SioDevice device, TimerTask val) {
        device.setTaskStreamMonitor(val);
    }

    @Override
    protected void setTaskTimer(SioDevice device, TimerTask val) {
        device.setTaskTimer(val);
    }

    @Override
    protected void setTimerAutoReconnect(SioDevice device, Timer val) {
        // Replaces the reference held by the device; this method does not cancel any previously
        // stored Timer.
        device.setTimerReconnect(val);
    }

    @Override
    protected void setTimerDeviceSetup(SioDevice device, Timer val) {
        device.setTimerSetup(val);
    }

    @Override
    protected void setTimerFirst(SioDevice device, Timer val) {
        // Stores the first timer, which getTimerFirst reads back; it has no task pair here.
        device.setTimerFirst(val);
    }

    @Override
    protected void setTimerStreamMonitor(SioDevice device, Timer val) {
        device.setTimerStreamMonitor(val);
    }

    @Override
    protected void setUserIntentState(SioDevice device, int val) {
        device.setUserIntentState(val);
    }

}
