/*
 * Concrete accessor through which the BLE-side SioDeviceAccessorBle reads and writes SioDevice
 * state. Each override forwards one call to the matching SioDevice getter or setter, and the class
 * holds no state of its own. Null handling differs by method: getReadBleNameFailed yields 0 for a
 * null device, and most setters quietly skip a null device. The remaining getters and setters
 * dereference the device directly. Both tag-ID methods also write a line to SdmHandler.gLogger
 * before they touch the device.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.ble.SioDeviceAccessorBle;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;

/**
 * Has no fields, so one instance can serve any number of SioDevice objects.
 */
public class SioDeviceAccessorBleImpl extends SioDeviceAccessorBle {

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
    protected String getTagID(SioDevice device) {
        // Logs the device's toString and address before reading. The log call already dereferences
        // device, so a null device fails here before getTagID runs.
        SdmHandler.gLogger.putt("setTagID: %s, %s\n", device.toString(), device.getDeviceAddr());

        return device.getTagID();
    }

    @Override
    protected SioDevice newSioDevice() {
        return new SioDevice();
    }

    @Override
    protected void setActive(SioDevice device, boolean active) {
        if (device != null)
            device.setActive(active);
    }

    @Override
    protected void setBLEtype(SioDevice device,  int val) { device.setBLEtype(val); }

    @Override
    protected void setBattLevel(SioDevice device, int val) {
        if (device != null)
            device.setBattLevel(val);
    }

    @Override
    protected void setBleDevice(SioDevice device, LeDevice val) {
        if (device != null)
            device.setBleDevice(val);
    }

    @Override
    protected void setBleName(SioDevice device, String val) { device.setBleName(val); }

    @Override
    protected void setBoundState(SioDevice device, int val) { device.setBoundState(val); }

    @Override
    protected void setBtDeviceType(SioDevice device, int val) { device.setBtDeviceType(val); }

    @Override
    protected void setConnectTime(SioDevice device, long val) {
        if (device != null)
            device.setConnectTime(val);
    }

    @Override
    protected void setConnectTimeForCompare(SioDevice device, long val) {
        if (device != null)
            device.setConnectTimeForCompare(val);
    }

    @Override
    protected void setDeviceAddr(SioDevice device, String val) {
        if (device != null)
            device.setDeviceAddr(val);
    }

    @Override
    protected void setDeviceName(SioDevice device, String val) {
        if (device != null)
            device.setDeviceName(val);
    }

    @Override
    protected void setDeviceSN(SioDevice device, String val) {
        if (device != null)
            device.setDeviceSN(val);
    }

    @Override
    protected void setDeviceState(SioDevice device, int val) { device.setDeviceState(val); }

    @Override
    protected void setDeviceType(SioDevice device, int val) {
        device.setDeviceType(val);
    }

    @Override
    protected void setDiscoverTime(SioDevice device, long val) {
        if (device != null)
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
        if (device != null)
            device.setNeedBleName(val);
    }

    @Override
    protected void setRSSI(SioDevice device, int val) {
        device.setRSSI(val);
    }

    @Override
    protected void setRawMode(SioDevice device, boolean val) {
        if (device != null)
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
        if (device != null)
            device.setScannerParams(val);
    }

    @Override
    protected void setScans(SioDevice device, long val) {
        if (device != null)
            device.setScans(val);
    }

    @Override
    protected void setSecureToken(SioDevice device, String val) {
        if (device != null)
            device.setSecureToken(val);
    }

    @Override
    protected void setSetupDone(SioDevice device) {
        if (device != null)
            device.setSetupDone();
    }

    @Override
    protected void setTagID(SioDevice device, String val) {
        // Logs the device, its address and the incoming tag ID before storing it, so each tag-ID
        // change leaves a trace with both the device and the new value.
        SdmHandler.gLogger.putt("setTagID: %s, %s %s\n", device.toString(), device.getDeviceAddr(), val);
        device.setTagID(val);
    }

}
