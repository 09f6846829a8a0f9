/*
 * Drives the built-in scanner on devices whose model name contains XG200 through the vendor
 * ScanManager, and forwards each decoded barcode to postScanData under reader type 13. initReader
 * creates the manager, registers a broadcast receiver, disables the trigger and applies a fixed
 * configuration. On each broadcast, the receiver pulls the latest result from the manager into a
 * shared DecodeResult. The start and stop methods set trigger mode, trigger enable and trigger
 * state together, and CModeCommand chooses between constant scanning and stopping.
 * releaseReaderResource unregisters the receiver, restores the result type saved during setup and
 * drops the manager.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import device.common.DecodeResult;
import device.common.ScanConst;
import device.sdk.ScanManager;

import java.lang.reflect.Field;

public class JanamXG200Reader extends BuiltInReader {

	JanamXG200Reader(Context pContext) {
		super(pContext);
		// Type 13 is also the id passed to postScanData in the receiver, and it is the key getName
		// uses to look up the display name.
		type = 13;
	}

	protected ScanManager scanManager = null;

	/**
	 * Static, so all instances share one result object; each broadcast overwrites it before it is
	 * read.
	 */
	private static DecodeResult mDecodeResult = null;
	ScanResultReceiver scanResultReceiver = null;
	boolean scanningEnabled = false;

	class ScanResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (scanManager != null) {
				try {
					// The intent's extras are not used; the result is fetched from the manager
					// into mDecodeResult, and its text form becomes the posted data.
					scanManager.aDecodeGetResult(mDecodeResult);
					String data = mDecodeResult.toString();
					String barCodeID = mDecodeResult.symName;
					SdmHandler.gLogger.putt(
							"JanamXG200Reader ScanResultReceiver.onReceive[BarType: %s]: %s \n",
							barCodeID, data);

					// A failed decode arrives as the text read_fail in any letter case; it is
					// logged but not posted.
					if (!data.equalsIgnoreCase("read_fail")) {
						postScanData(13, data);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	// region ___________________________________ Janam Scanner  ________________________________________________

	private IntentFilter createIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("device.scanner.USERMSG");
		return intentFilter;
	}

	@Override
	protected void CModeCommand(boolean on) {
		SdmHandler.gLogger.putt("JanamXG200Reader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, on);
		if (on) {
			startConstantTriggerScan();
		} else {
			stopTriggerScan();
		}
	}
	@Override
	protected void checkBatteryLevel() {
		SdmHandler.gLogger.putt("JanamXG200Reader. checkBatteryLevel NOT IMPLEMENTED FOR THIS SCANNER\n");
	}

	protected void enableScanning(boolean bEnable) {
		scanningEnabled = bEnable;
		// The getter reports 1 when the trigger is enabled, and a write happens only on a change:
		// current 1 with bEnable false writes 0, while current 0 with bEnable false writes
		// nothing.
		boolean isEnabled = (scanManager.aDecodeGetTriggerEnable() == 1);
		if (isEnabled != bEnable) {
			scanManager.aDecodeSetTriggerEnable(bEnable ? 1 : 0);
		}
	}

	@Override
	protected String getName() {
		return BuiltInReader.builtInTypeToName(context, type);
	}

	@Override
	protected int getType() {
		return type;
	}

	@Override
	protected void initReader() {
		SdmHandler.gLogger.putt(
				"JanamXG200Reader.initReader\n");
		// On other models nothing is created or registered, and the flags are left as they were.
		if (Build.MODEL.contains("XG200")) {
			scanManager = new ScanManager();
			scanResultReceiver = new ScanResultReceiver();
			mDecodeResult = new DecodeResult();
			if (scanManager != null) {
				context.registerReceiver(scanResultReceiver,
						new IntentFilter("device.common.USERMSG"));
				// Setup leaves the trigger disabled; only the start methods enable it again.
				enableScanning(false);
				initializeScannerSettings();
				bReaderPresent = true;
				bBuiltItReady = true;
			}
		}
	}
	/**
	 * Sets up trigger mode, result output, symbologies and scan feedback of the scanner
	 */
	protected void initializeScannerSettings() {
		// Saved before the result type is forced to 0, so that releaseReaderResource can put back
		// the device's previous value.
		mBackupResultType = scanManager.aDecodeGetResultType();
		// output type
		if (scanManager.aDecodeGetTriggerMode() != 0x00) {
			scanManager.aDecodeSetTriggerMode(0x00);
		}
		if (scanManager.aDecodeGetResultType() != 0x00) {
			scanManager.aDecodeSetResultType(0x00);
		}

		// scanner option

		if (scanManager.aDecodeGetDecodeEnable() != 1) {
			scanManager.aDecodeSetDecodeEnable(1);
		}

		// Every public field of ScanConst.SymbologyID is treated as a symbology id, and its int
		// value drives the switch below.
		Field[] fields =  ScanConst.SymbologyID.class.getFields();

		for (Field field : fields) {
			try {
				int symbologyValue = field.getInt(field);
				int iStatus=0;
				// Value 56 gives 1 and is enabled, value 24 falls to the default 0 and is
				// disabled, and 0 or 69 give -1 and are skipped.
				switch (symbologyValue){

					case 0:
					case 69:
						iStatus=-1;
						break;
					case 13:
					case 33:
					case 49:
					case 56:
					case 57:
					case 58:
						iStatus=1;
						break;
					default:
						iStatus=0;
				}

				if (iStatus == -1)continue; // leave these symbologies untouched

				// Each setting is written only when it differs from the current value, as with the
				// other settings in this method.
				if (scanManager.aDecodeSymGetEnable(symbologyValue) !=iStatus) {
					scanManager.aDecodeSymSetEnable(symbologyValue,iStatus);
				}
			} catch (IllegalAccessException e) {
			}
		}


		// beep
		if (scanManager.aDecodeGetBeepEnable() != 1) {
			scanManager.aDecodeSetBeepEnable(1);
		}

		// led
		if (scanManager.aDecodeGetLedEnable() != 1) {
			scanManager.aDecodeSetLedEnable(1);
		}

		// vibrate
		if (scanManager.aDecodeGetVibratorEnable() != 1) {
			scanManager.aDecodeSetVibratorEnable(1);
		}
		// Success vibration is set to 250 and failure vibration to 0, in the units the manager
		// uses.
		if (scanManager.aDecodeGetVibratorSuccessInterval() != 250) {
			scanManager.aDecodeSetVibratorSuccessInterval(250);
		}
		if (scanManager.aDecodeGetVibratorFailInterval() != 0) {
			scanManager.aDecodeSetVibratorFailInterval(0);
		}

		if (scanManager.aDecodeGetAimOn() != 1) {
			scanManager.aDecodeSetAimOn(1);
		}
		if (scanManager.aDecodeGetIllumOn() != 0) {
			scanManager.aDecodeSetIllumOn(0);
		}
	}

	@Override
	protected boolean isReaderPresent() {
		return bReaderPresent;
	}

	@Override
	protected void releaseReaderResource() {
		SdmHandler.gLogger.putt("JanamXG200Reader.releaseReaderResource\n");
		// Unregistering a receiver that was never registered throws IllegalArgumentException, for
		// example after initReader ran on a non-XG200 model.
		try {
			context.unregisterReceiver(scanResultReceiver);
		} catch (IllegalArgumentException e) {
            /* receiver was not registered */
		}
		scanResultReceiver = null;
		// After this, scanManager is null, so the start, stop and enableScanning methods must not
		// run until initReader runs again.
		if(scanManager != null)
			scanManager.aDecodeSetResultType(mBackupResultType);
		scanManager =null;
	}

	@Override
	protected void startConstantTriggerScan() {
		SdmHandler.gLogger.putt("JanamXG200Reader.startConstantTriggerScan\n");
		// Mode 2 is used for constant scanning, while single trigger scans and stops use mode 0.
		scanManager.aDecodeSetTriggerMode(2);
		enableScanning(true);
		triggerScanning(true);
	}

	@Override
	protected void startTriggerScan() {
		SdmHandler.gLogger.putt("JanamXG200Reader.startTriggerScan\n");
		scanManager.aDecodeSetTriggerMode(0);
		enableScanning(true);
		triggerScanning(true);
	}

	@Override
	protected void stopTriggerScan() {
		SdmHandler.gLogger.putt("JanamXG200Reader.stopTriggerScan\n");
		scanManager.aDecodeSetTriggerMode(0);
		enableScanning(false);
		triggerScanning(false);
	}

	protected void triggerScanning(boolean bTrigger) {
		scanManager.aDecodeSetTriggerOn(bTrigger ? 1 : 0);
	}

	/**
	 * Any restore needs scanManager, which only initReader creates, and initReader always runs
	 * initializeScannerSettings; so this default is replaced before a restore can read it.
	 */
	private int mBackupResultType = 2;

	//endregion

	//region ___________________________________ not supported  ________________________________________________

	@Override
	protected void setConstantRead(boolean bRead) {
	}
	@Override
	public void setPower(int power) {
	}
	/**
	 * The overrides in this region do nothing or return false, null or 0.
	 */
	@Override
	protected boolean setRegion(String sRegion) {
		return false;
	}
	@Override
	protected String getFirmwareVersion() {
		return null;
	}
	@Override
	protected int getPower() {
		return 0;
	}
	@Override
	protected String getRegion() {
		return null;
	}
	@Override
	protected String getTemperature() {
		return null;
	}
	@Override
	protected int getTriggerScanKeyCode() {
		return 0;
	}
	@Override
	protected void setTriggerScanKeyCode(int iKeyCode) {
	}
	@Override
	protected void setWakeUp(boolean bWakeUp) {
	}
	@Override
	protected void writeEPCTagData(byte[] bPassword, byte[] bEpc) {
	}

	//endregion

}
