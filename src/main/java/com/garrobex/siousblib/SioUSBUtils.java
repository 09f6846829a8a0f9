/*
 * Builds the text forms used to identify USB devices in logs and handler messages.
 */
package com.garrobex.siousblib;

import android.hardware.usb.UsbDevice;

public class SioUSBUtils {
	
	/**
	 * Example: 0x6001 gives "0x6001" and 1027 gives "0x403"; the result has no leading zero
	 * padding.
	 */
	static public String getHexStringRepresentation(int productId)
	{
		return "0x"+Integer.toString(productId,16).toUpperCase();
	}
	
	public static String getUSBDeviceAddress(UsbDevice device){
		
		if(device != null) {
	    	// Example: "PID:0x6001\nVID:0x403", with the two parts split by a newline.
	    	return "PID:"+ (getHexStringRepresentation(device.getProductId())+"\n"+"VID:"+getHexStringRepresentation(device.getVendorId()));
	    	
		}else {

			return "usb null";
		}		
	}
	
	public static String getUSBDeviceName(UsbDevice device){
		if(device != null) {
	    	return device.getDeviceName();
		}else {

			return "usb null";
		}		
	}	
}
