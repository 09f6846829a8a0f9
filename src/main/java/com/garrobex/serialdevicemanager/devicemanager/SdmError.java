package com.garrobex.serialdevicemanager.devicemanager;

import com.garrobex.blelib.BleLibError;

/**
 * Text for the result codes the SDM returns. Codes 0-20 are blelib's (BleLibError); the SDM's own
 * codes follow from 21.
 */
public class SdmError {

	public static String getErrorString(int iCode) {
		// Codes 24, 28, 33 and 34, negative codes and codes above 36 have no text here. For
		// example, getErrorString(24) gives "Unknown error [24]".
		switch (iCode) {
			case 21: return "Device not found in the device list";
			case 22: return "Bluetooth is off";
			case 23: return "SDM is not initialised";
			case 25: return "Not supported by this device";
			case 26: return "No last connected devices";
			case 27: return "Device setup is not done yet";
			case 29: return "SDM UI is disabled";
			case 30: return "No context";
			case 31: return "Wrong argument";
			case 32: return "Location service is off";
			case 35: return "No Bluetooth scan permission";
			case 36: return "DEX download is not supported";
			default:
				// The range 0-20 belongs to BleLibError, so SDM codes must start at 21 to avoid
				// clashing with it.
				if (iCode >= 0 && iCode <= 20)
					return BleLibError.getErrorString(iCode);
				return String.format("Unknown error [%d]", iCode);
		}
	}
}
