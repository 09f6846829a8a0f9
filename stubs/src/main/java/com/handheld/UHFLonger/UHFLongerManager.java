package com.handheld.UHFLonger;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent vendor SDK class com.handheld.UHFLonger.UHFLongerManager (no file of it in
 * the tree): the pistol's UHF RFID module, with only the members the SDM calls.
 * Input: the file named by the system property "sdm.reader.tags" (else "sdm.reader.input"; UTF-8)
 * lists the tags in the reader's field, one a line: the EPC in hex (an RSSI may follow after a
 * space; it is not used here); a line that is not a tag is noise and skipped. Each inventory round
 * takes about 50 ms and reads every tag listed.
 */
public class UHFLongerManager {
	private static UHFLongerManager sInstance;

	private short mPower = 30;

	private UHFLongerManager() {
	}

	public static synchronized UHFLongerManager getInstance() {
		if (sInstance == null) sInstance = new UHFLongerManager();
		return sInstance;
	}

	public void close() {
		synchronized (UHFLongerManager.class) {
			if (sInstance == this) sInstance = null;
		}
	}

	/** 0 to 30 dBm. */
	public boolean setOutPower(short power) {
		if (power < 0 || power > 30) return false;
		mPower = power;
		return true;
	}

	/** One inventory round: the EPCs (upper-case hex) of the tags read. */
	public List<String> inventoryRealTime() {
		try {
			Thread.sleep(50);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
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
