/*
 * Concrete accessor through which the settings-side SioDeviceAccessorSettings reaches SioDevice
 * fields. Every override is a one-call pass-through to the SioDevice method of the same name, and
 * the class keeps nothing between calls. The null-tolerant methods are the same six as in the main
 * accessor: getReadBleNameFailed returns 0, and setConnectTimeForCompare, setLlrpReaderParams,
 * setReadBleNameFailed, setScannerOptionOpened and setSetupDone do nothing for a null device. All
 * other methods need a real device.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;
import com.garrobex.serialdevicemanager.settings.SioDeviceAccessorSettings;

public class SioDeviceAccessorSettingsImpl extends SioDeviceAccessorSettings {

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
        return device.getTagID();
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
    protected void setTagID(SioDevice device, String val) {
        device.setTagID(val);
    }

}
