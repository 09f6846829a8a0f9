package com.garrobex.blelib;

import android.bluetooth.BluetoothDevice;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

public class BLEDeviceList {
	private SearchableList<BluetoothDevice> mList ;
	
	BLEDeviceList(SearchableList<BluetoothDevice> list) {
		this.mList = list;		
	}
	
	// adds the device only if no device with its address is listed yet
	boolean add(BluetoothDevice device) {
		boolean result = false;
		if (device!=null) {
			BluetoothDevice addedDevice =  mList.get(device.getAddress());
			if (addedDevice == null) {
				result = mList.add(device);
			}
		}
		return result;
	}
	
	void clear() {
		mList.clear();
	}
	
	public BluetoothDevice get(int i) {
		BluetoothDevice result =null;
		// An index past the end is not checked here and goes to the list's own get.
		if ((i<0) || (mList.size() == 0))
			
			result = null;
		else
			result = mList.get(i);
		return result;		
	}

	public int size() {
		return mList.size();
	}
	
	// return device matching the given key
	public BluetoothDevice get(String name) {
		if (name.contentEquals("")) return null;
		return mList.get(name);
	}
	
	
	


}
