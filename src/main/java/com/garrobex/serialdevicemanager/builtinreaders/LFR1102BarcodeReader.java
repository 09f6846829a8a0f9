/*
 * Drives a barcode reader through a vendor ScanThread and posts results under reader type 10. The
 * thread reports decodes as messages to mHandler. iMode records whether the reader is idle, doing
 * a single scan or scanning constantly, and the handler posts data only while it is non-zero.
 * Constant scanning uses a Timer that calls scan repeatedly, and stopping cancels the timer and
 * closes the thread.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.pda.scan.ScanThread;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import java.util.Timer;
import java.util.TimerTask;

public class LFR1102BarcodeReader extends BuiltInReader {


	LFR1102BarcodeReader(Context pContext) {
		super(pContext);
		// Type 10 is the id used both for postScanData and for the name lookup.
		type = 10;
		SdmHandler.gLogger.putt("LFR1102BarcodeReader.TYPE: %s\n", 10);
	}

	private ScanThread scanThread = null;
	/**
	 * When null, no constant scan is running; startConstantTriggerScan checks this to avoid
	 * starting a second timer.
	 */
	private Timer scanTimer = null;

	/**
	 * 0 means idle, 1 means a single trigger scan and 2 means constant scanning; only non-zero
	 * modes let results through.
	 */
	int iMode=0;

	@Override
	protected void checkBatteryLevel() {
	}

	@Override
	protected void CModeCommand(boolean on) {
		SdmHandler.gLogger.putt("LFR1102BarcodeReader [bBuiltItReady:%B] CModeCommand: %B\n", bBuiltItReady, on);
		if (on) {
			startConstantTriggerScan();
		} else {
			stopTriggerScan();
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
		SdmHandler.gLogger.putt("LFR1102BarcodeReader.initReader\n");
		try {
			// The thread delivers results to mHandler; if construction throws, the error is logged
			// and both flags stay unset.
			scanThread = new ScanThread(mHandler);
		} catch (Exception e) {
			SdmHandler.gLogger.putt("LFR1102BarcodeReader.initReader.error: %s\n",e.getMessage());
			return;
		}

		scanThread.start();
		bReaderPresent = true;
		bBuiltItReady = true;
	}

	@Override
	protected boolean isReaderPresent() {
		return bReaderPresent;
	}

	@Override
	protected void releaseReaderResource() {
		SdmHandler.gLogger.putt("LFR1102BarcodeReader.releaseReaderResource\n");
		// The timer is cancelled but not cleared here, unlike in stopTriggerScan.
		if (scanTimer != null) {
			scanTimer.cancel();
		}

		if (scanThread != null) {
			scanThread.interrupt();
			scanThread.close();
		}
	}


	@Override
	protected void startConstantTriggerScan() {

		if (scanTimer == null) {
			iMode=2;
			SdmHandler.gLogger.putt("LFR1102BarcodeReader.startConstantTriggerScan [Mode=%d]\n",iMode);
			scanTimer = new Timer();
			// The first scan runs after 100 ms, then every 200 ms, so at about 100, 300 and 500
			// ms, until the timer is cancelled.
			scanTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (scanThread != null) {
						SdmHandler.gLogger.putt("LFR1102BarcodeReader.startConstantTriggerScan.scanThread.scan()\n");
						scanThread.scan();
					}
				}
			}, 100, 200);
		}
	}

	@Override
	protected void startTriggerScan() {
		if (scanThread != null) {
			iMode=1;
			SdmHandler.gLogger.putt("LFR1102BarcodeReader.startTriggerScan [Mode=%d]\n",iMode);
			// The scan call is posted to the main thread rather than made on the caller's thread.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					scanThread.scan();
				}
			});
		}
	}

	@Override
	protected void stopTriggerScan() {
		SdmHandler.gLogger.putt("LFR1102BarcodeReader.stopTriggerScan()\n");
		if (scanTimer != null) {
			scanTimer.cancel();
			// Clearing the field lets a later startConstantTriggerScan create a new timer.
			scanTimer = null;
		}
		if (scanThread != null) {
			scanThread.close();
		}
		iMode = 0;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this reader, so
	 * messages are handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1001 carries the decoded text under the bundle key data.
			if (msg.what == 1001) {
				Bundle bundle = msg.getData();
				String scanBarcodeData = bundle.getString("data");
				SdmHandler.gLogger.putt("LFR1102BarcodeReader mHandler:[iMode:%d]:%s\n", iMode, scanBarcodeData);
				// Results that arrive after stopTriggerScan has set iMode to 0 are dropped.
				if (iMode > 0) {
					postScanData(10, scanBarcodeData);
				}
				// trigger mode will scan one time
				if (iMode == 1) {
					iMode = 0;
				}
			}
		}
	};

	// not supported

	@Override
	protected void setConstantRead(boolean bRead) {
	}
	/**
	 * The overrides from here on do nothing or return false, null or 0.
	 */
	@Override
	public void setPower(int power) {
	}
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
}
