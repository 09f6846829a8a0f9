package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;
import android.content.Intent;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SG8108 handheld's scan utility (the vendor's, absent from the tree; the SDM uses
 * it under this name): the device's barcode engine, with only the members LFR1115BarcodeReader calls.
 * Input: the file named by the system property "sdm.reader.barcodes" (else "sdm.reader.input";
 * UTF-8), one barcode a line. While the engine is open, each scan() decodes the next line not yet
 * read and broadcasts it as the device does, action "com.milerio.SCAN" with the bytes under "data";
 * with no line left it sends nothing.
 */
public class LFR1115ScanUtil {

	private static int sNext = 0;

	private final Context mContext;
	private boolean mOpen = false;

	public LFR1115ScanUtil(Context context) {
		mContext = context;
	}

	public void init() {
		mOpen = true;
	}

	/** 0: the decode is broadcast (the only mode the SDM uses). */
	public void setScanMode(int mode) {
	}

	public void scan() {
		if (!mOpen)
			return;
		String barcode = nextInput();
		if (barcode != null) {
			Intent intent = new Intent("com.milerio.SCAN");
			intent.putExtra("data", barcode.getBytes(StandardCharsets.UTF_8));
			mContext.sendBroadcast(intent);
		}
	}

	public void close() {
		mOpen = false;
	}

	private static synchronized String nextInput() {
		List<String> lines = new ArrayList<>();
		String path = System.getProperty("sdm.reader.barcodes", System.getProperty("sdm.reader.input"));
		try {
			if (path != null) {
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty()) lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			return null;
		}
		return sNext < lines.size() ? lines.get(sNext++) : null;
	}
}
