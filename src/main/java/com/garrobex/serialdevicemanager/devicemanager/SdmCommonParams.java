package com.garrobex.serialdevicemanager.devicemanager;

/**
 * The SDM's common settings, loaded from and saved to the default shared preferences by
 * SdmHandler.loadPreferences/savePreferences.
 */
public class SdmCommonParams {
	/**
	 * These defaults hold until loadPreferences replaces them. A field added here persists only if
	 * loadPreferences and savePreferences both handle it.
	 */
	public boolean bSound_on_scan = false;
	public boolean bAutoReconnect = false;
	public boolean bSound_on_scan_present = false;
	public String strSoundOnScanPresent = "";
	public boolean bSowBatt = true;
	public boolean bVibrateOnScan = true;
	public boolean bOutOfRangeAlarm = false;
	public String strSoundOnScan = "";
	public boolean bSoundOnOutOfRange = false;
	public String strSoundOnOutOfRange = "";
	public boolean bOutOfRangeAlarmVibrate = false;
	public boolean bLaunchAppWithScanData = true;
	public boolean bScanConnectLastDevice = false;
	public boolean bWaitForConnection = false;
}
