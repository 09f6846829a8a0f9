package com.ellevio.lib.system.device.type;

/**
 * Handheld the library runs on.
 */
public enum ATDeviceType {
	Unknown,
	XCRF1003
}
