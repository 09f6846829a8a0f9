/*
 * Receives scan events: each found device arrives with the shared BLEDeviceList, either as a
 * BluetoothDevice with its RSSI or as a ScanResult, which carries both.
 */
package com.garrobex.blelib;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;

public interface LIBCallbacksScanner
{
    public void onFoundBLEDevice(BluetoothDevice device, int rssi, BLEDeviceList deviceList);
    public void onFoundBLEDevice(ScanResult result, BLEDeviceList deviceList);
    public void onScanFinished();
    public void onErrorScanner(String error);
}
