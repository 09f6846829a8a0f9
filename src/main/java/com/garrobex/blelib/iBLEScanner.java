package com.garrobex.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

/**
 * Events of BLEDevicesScanner: a named device found (with its RSSI, and again as the full
 * ScanResult on Lollipop and later), the end of a scan, and scanner errors.
 */
public interface iBLEScanner
{
    public void onSFoundBLEDevice(BluetoothDevice device, int rssi);
    /**
     * On Lollipop and later a device may arrive through both overloads, so a listener must not
     * count it twice.
     */
    public void onSFoundBLEDevice(ScanResult result);
    public void onSFinishedScann();
    public void onSError(int id, String error);
}
