package com.welvavex.mcs.rfid.v1;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent vendor SDK class com.welvavex.mcs.rfid.v1.RfidManager (no file of it in
 * the tree): the T41's UHF RFID module, with only the members the SDM calls. Every call but init
 * throws RfidException until init has run (and after deinit). Read power: 5 to 30 dBm.
 * Input: the file named by the system property "sdm.reader.tags" (else "sdm.reader.input"; UTF-8)
 * lists the tags in the reader's field, one a line: the tag data in hex (an RSSI may follow after a
 * space; it is not used here); a line that is not a tag is noise and skipped. startScan broadcasts
 * "com.sdgsystems.android.rfid.RFID_START_SCAN_NOTIFICATION", then every 100 ms round broadcasts
 * each tag listed as "com.sdgsystems.android.rfid.RFID_TAG_SCANNED" with its data under
 * "com.sdgsystems.android.rfid.FIELD_ID", until stopScan broadcasts
 * "com.sdgsystems.android.rfid.RFID_STOP_SCAN_NOTIFICATION".
 */
public class RfidManager {
	private static final int POWER_MIN = 5;
	private static final int POWER_MAX = 30;

	private static Context sContext;
	private static int sReadPower = POWER_MAX;
	private static Thread sScan;

	public static synchronized void init(Context context, int mode, final RfidStatusCallback callback) throws RfidException {
		if (context == null) throw new RfidException("no context");
		sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) callback.onAPIReady();
			}
		});
	}

	public static synchronized void deinit() throws RfidException {
		check();
		stopScan();
		sContext = null;
	}

	public static synchronized RfidInfo getInfo() throws RfidException {
		check();
		return new RfidInfo(POWER_MIN, POWER_MAX);
	}

	public static synchronized RfidParameters getParameters() throws RfidException {
		check();
		return new RfidParameters(sReadPower);
	}

	public static synchronized void setParameters(RfidParameters params) throws RfidException {
		check();
		if (params.getReadPower() < POWER_MIN || params.getReadPower() > POWER_MAX) {
			throw new RfidException("read power out of range: " + params.getReadPower());
		}
		sReadPower = params.getReadPower();
	}

	public static synchronized void startScan() throws RfidException {
		check();
		if (sScan != null) return;
		final Context context = sContext;
		context.sendBroadcast(new Intent("com.sdgsystems.android.rfid.RFID_START_SCAN_NOTIFICATION"));
		sScan = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!Thread.currentThread().isInterrupted()) {
					for (String tag : readField()) {
						Intent intent = new Intent("com.sdgsystems.android.rfid.RFID_TAG_SCANNED");
						intent.putExtra("com.sdgsystems.android.rfid.FIELD_ID", tag);
						context.sendBroadcast(intent);
					}
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						return;
					}
				}
			}
		});
		sScan.start();
	}

	public static synchronized void stopScan() throws RfidException {
		check();
		if (sScan == null) return;
		sScan.interrupt();
		sScan = null;
		sContext.sendBroadcast(new Intent("com.sdgsystems.android.rfid.RFID_STOP_SCAN_NOTIFICATION"));
	}

	private static void check() throws RfidException {
		if (sContext == null) throw new RfidException("RFID API not initialised");
	}

	private static List<String> readField() {
		List<String> tags = new ArrayList<>();
		String path = System.getProperty("sdm.reader.tags", System.getProperty("sdm.reader.input"));
		try {
			if (path != null) {
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					String[] cols = line.trim().split("\\s+");
					if (cols[0].matches("([0-9A-Fa-f]{2})+")) tags.add(cols[0].toUpperCase());
				}
			}
		} catch (IOException e) {
			// no field
		}
		return tags;
	}
}
