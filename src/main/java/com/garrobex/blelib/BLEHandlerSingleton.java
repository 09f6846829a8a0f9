/*
 * Creates one LIBHandler when the class loads, backed by a BLEDeviceList over a new
 * SearchableList, and getInstance always returns that same object.
 */
package com.garrobex.blelib;

import com.garrobex.serialdevicemanager.utilssio.SearchableList;

public class BLEHandlerSingleton {
	private static LIBHandler mInstance= makeInstance();
	
	protected BLEHandlerSingleton(){}
	
	public static LIBHandler getInstance(){
		return mInstance;
	}
	
	private static LIBHandler makeInstance(){
		BLEDeviceList BLEdeviceList = new BLEDeviceList(new SearchableList<>());	
		return new LIBHandler(BLEdeviceList);	
		}
}
