/*
 * Keeps one process-wide list of DeviceInfo entries behind a lazily created singleton. getInstance
 * stores the application context, not the caller's. getDevices hands out the live list, so every
 * caller shares and can change the same contents.
 */
package com.garrobex.rs3nfcSetup;

import android.content.Context;

import java.util.ArrayList;

public class DevicesLab {
	private static DevicesLab deviceLab;
	private Context mAppContext;
	private ArrayList<DeviceInfo> deviceInfo;
	
	private DevicesLab(Context c) {
		mAppContext = c;
		deviceInfo = new ArrayList<DeviceInfo>();
	}
	
	public static DevicesLab getInstance(Context c) {
		if (deviceLab == null) {
			deviceLab = new DevicesLab(c.getApplicationContext());
		}
		return deviceLab;
	}

	public ArrayList<DeviceInfo> getDevices() {
		return deviceInfo;
	}
	
	public void addDevice(DeviceInfo newDeviceInfo) {
		deviceInfo.add(newDeviceInfo);
	}

	/**
	 * DeviceInfo does not override equals, so remove matches only the same instance that was
	 * added, and only its first occurrence.
	 */
	public void deleteDevice(DeviceInfo newDeviceInfo) {
		deviceInfo.remove(newDeviceInfo);
	}

	public void clearDevices() {
		deviceInfo.clear();
	}
}
