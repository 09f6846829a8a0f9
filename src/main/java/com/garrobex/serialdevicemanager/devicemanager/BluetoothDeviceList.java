package com.garrobex.serialdevicemanager.devicemanager;

import android.bluetooth.BluetoothDevice;

import com.garrobex.serialdevicemanager.utilssio.SearchableList;

/**
 * The Bluetooth devices found by one discovery. Each address is kept once, so the list grows only
 * for a device not seen before in this discovery.
 */
public class BluetoothDeviceList {
	SearchableList<BluetoothDevice> mList;

	public BluetoothDeviceList(SearchableList<BluetoothDevice> list) {
		mList = list;
	}

	public void add(BluetoothDevice device) {
		// A null device is ignored, and an address already listed keeps its first BluetoothDevice.
		if (device != null && mList.get(device.getAddress()) == null)
			mList.add(device);
	}

	public void clear() {
		mList.clear();
	}

	public int size() {
		return mList.size();
	}
}
