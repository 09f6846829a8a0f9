/*
 * Bluetooth discovery callbacks: each found device with its RSSI, scan completion, and error text.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.bluetooth.BluetoothDevice;

public interface iSdmCallbackDiscoverBluetooth {

	public void onFoundBluetoothDevice(BluetoothDevice device, int rssi);
	public void onScanBluetoothFinished();
	public void onErrorBluetoothDiscover(String error);
	
}
