/*
 * Receives HID mode read and write results for a device address, and names the three mode values.
 */
package com.garrobex.serialdevicemanager.ble;

public interface iHidModeCallback
{
    public static final int HID_MODE_BLE=0;
    public static final int HID_MODE_IOS=1;
    public static final int HID_MODE_WIN=2;

    void onWriteHidModeResult(String deviceAddress, int result);
    void onReadHidModeResult(String deviceAddress, int result);
}
