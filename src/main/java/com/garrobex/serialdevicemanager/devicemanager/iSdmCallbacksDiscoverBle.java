/*
 * Receives BLE discovery events: each found device with its RSSI, scan completion, and errors as
 * text.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.bluetooth.BluetoothDevice;

public interface iSdmCallbacksDiscoverBle {

    void onFoundDeviceBLE(BluetoothDevice device, int rssi);
    void onScanFinishedBLE();
    void onErrorDiscoverBLE(String error);
}
