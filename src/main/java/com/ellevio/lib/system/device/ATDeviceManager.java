package com.ellevio.lib.system.device;

import android.os.Build;

import com.ellevio.lib.system.device.type.ATDeviceType;

public class ATDeviceManager {

	/**
	 * Tells the handheld by its model name: an XC-RF1003 reports a model containing "XC1003".
	 */
	public static ATDeviceType getDeviceType() {
		// A case-sensitive substring test; every other model gives Unknown.
		return Build.MODEL.contains("XC1003") ? ATDeviceType.XCRF1003 : ATDeviceType.Unknown;
	}
}
