package com.garrobex.serialdevicemanager.devicemanager;

/**
 * The BlueSnap setup values the SDM sends to a BlueSnap with BluetoothService message 155
 * (remote_addr, pin, auto_connect, authen). SdmHandler keeps one (getBSSutupClass).
 */
public class BlueSnapSetup {
	/**
	 * The fields start as empty strings, not null.
	 */
	public String strRemoteAddr = "";
	public String strPin = "";
	public boolean bAutoConnect = false;
	public boolean bAuthen = false;
}
