package com.garrobex.serialdevicemanager.devicemanager;

/**
 * The scanner settings shared by every device (iSdmHandler.get/setScannerCommonSettings); the
 * first four are also copied into each device's ScannerParams.
 */
public class ScannerCommonParams {
	/**
	 * The first four fields here are the ones copied into each device's ScannerParams.
	 */
	public boolean bVibrateOnScan = true;
	public boolean bSowBatt = true;
	public boolean bAutoReconnect = false;
	public String strSoundOnScan = "";
	/**
	 * This field is not among the four copied into ScannerParams.
	 */
	public boolean bSound_on_scan = false;
	public boolean bScanConnectLastDevice = false;
}
