/*
 * Shared constants for the USB layer: handler message codes, the permission broadcast action, and
 * numeric reader-type IDs with their display names.
 */
package com.garrobex.siousblib;

public class ConstantsUSB {
	
	/**
	 * Message.what values that SioUSB uses: data frames go out as MSG_RECEIVE_DATA from
	 * sendRawDataToClient, and state changes go out as MSG_CONNECTION_STATUS from setState.
	 */
	public static final int MSG_RECEIVE_DATA 	= 112;
	public static final int MSG_CONNECTION_STATUS = 113;
	
	/**
	 * Action of the broadcast intent that SioUSB.requestPermission hands to UsbManager; a receiver
	 * must register for this same string to get the grant result.
	 */
	public static final String ACTION_USB_PERMISSION = "com.garrobex.siousblib.USB_PERMISSION";

    /**
     * Each ID equals its entry's index in ASSIGNED_USB_DEVICE_NAMES, e.g. 5 gives "Scanfob-UHF"
     * and 12 gives "idChamp Ultra-5109"; index 4 has a name but no constant.
     */
    public static final int ASSIGNED_USB_DEVICE_NF2  	   = 1;
	public static final int ASSIGNED_USB_DEVICE_DX1  	   = 2;
	public static final int ASSIGNED_USB_DEVICE_RSA  	   = 3;
    public static final int ASSIGNED_USB_DEVICE_SCANFOB_HF = 6;
	public static final int ASSIGNED_USB_DEVICE_SCANFOB_UHF = 5;
    public static final int ASSIGNED_USB_DEVICE_ICEKEY_UHF = 7;
	public static final int ASSIGNED_USB_DEVICE_RS4 	   = 8;
    public static final int ASSIGNED_USB_DEVICE_RS3 	   = 9;
	public static final int ASSIGNED_USB_DEVICE_OEM200    = 10;
    public static final int ASSIGNED_USB_DEVICE_NF4        = 11;
	public static final int ASSIGNED_USB_DEVICE_RU5109 	   = 12; // idChamp RU5109
    
	public static final int ASSIGNED_USB_DEVICE_EUA 	= 13; // idChamp EUA
	public static final int ASSIGNED_USB_DEVICE_EUB4 	= 14; // idChamp EUB4

	public static final int ASSIGNED_USB_DEVICE_RU5000 	= 15; // idChamp RU5000
	
    /*
	 * Available USB devices names
	 */
    
    public static final String[] ASSIGNED_USB_DEVICE_NAMES = new String[] {
    	"Undefined", 
    	"idChamp NF2-5011",
    	"idChamp DX1",
    	"idChamp Ultra-RSA",
    	"Scanfob-Scanner",
    	"Scanfob-UHF",
    	"Scanfob-HF",
    	"ICEKEY UHF",
    	"idChamp RS4",
    	"idChamp RS3",
    	"idChamp NF3",		/* OEM200 */
    	"idChamp NF4",
    	"idChamp Ultra-5109",
    	"idChamp-EUA",
    	"idChamp-EUB4",
    	"dChamp RU5000"
    };
}
