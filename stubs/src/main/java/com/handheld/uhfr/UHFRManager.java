package com.handheld.uhfr;

import com.uhf.api.cls.Reader;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent vendor SDK class com.handheld.uhfr.UHFRManager (no file of it in the
 * tree): the tablet's UHF RFID module, with only the members the SDM calls.
 * Input: the file named by the system property "sdm.reader.tags" (else "sdm.reader.input"; UTF-8)
 * lists the tags in the reader's field, one a line: the EPC in hex, then optionally a space and its
 * RSSI in dBm (0 when absent); a line that is not a tag is noise and skipped. A timed inventory
 * lasts the time given and reads every tag listed; while asynchronous reading runs, each
 * tagInventoryRealTime() is a 50 ms round that reads every tag listed (outside it, none). The
 * region is RG_NA.
 */
public class UHFRManager {
	private static UHFRManager sInstance;

	private boolean mAsyncReading = false;
	private boolean mFastMode = false;
	private int mReadPower = 30;
	private int mWritePower = 30;

	private UHFRManager() {
	}

	public static synchronized UHFRManager getInstance() {
		if (sInstance == null) sInstance = new UHFRManager();
		return sInstance;
	}

	public boolean close() {
		mAsyncReading = false;
		synchronized (UHFRManager.class) {
			if (sInstance == this) sInstance = null;
		}
		return true;
	}

	public Reader.READER_ERR asyncStartReading() {
		mAsyncReading = true;
		return Reader.READER_ERR.MT_OK_ERR;
	}

	public Reader.READER_ERR asyncStopReading() {
		if (!mAsyncReading) return Reader.READER_ERR.MT_CMD_FAILED_ERR;
		mAsyncReading = false;
		return Reader.READER_ERR.MT_OK_ERR;
	}

	public Reader.READER_ERR setFastMode() {
		mFastMode = true;
		return Reader.READER_ERR.MT_OK_ERR;
	}

	public Reader.READER_ERR setCancleFastMode() {
		mFastMode = false;
		return Reader.READER_ERR.MT_OK_ERR;
	}

	/** No inventory filter is held, so there is none to cancel. */
	public boolean setCancleInventoryFilter() {
		return true;
	}

	/** Read and write power, dBm. */
	public int[] getPower() {
		return new int[] {mReadPower, mWritePower};
	}

	/** 5 to 30 dBm each. */
	public Reader.READER_ERR setPower(int readPower, int writePower) {
		if (readPower < 5 || readPower > 30 || writePower < 5 || writePower > 30) {
			return Reader.READER_ERR.MT_INVALID_PARA;
		}
		mReadPower = readPower;
		mWritePower = writePower;
		return Reader.READER_ERR.MT_OK_ERR;
	}

	public Reader.Region_Conf getRegion() {
		return Reader.Region_Conf.RG_NA;
	}

	public Reader.READER_ERR stopTagInventory() {
		return Reader.READER_ERR.MT_OK_ERR;
	}

	public List<Reader.TAGINFO> tagInventoryRealTime() {
		sleep(50);
		return mAsyncReading ? readField() : new ArrayList<Reader.TAGINFO>();
	}

	public List<Reader.TAGINFO> tagInventoryByTimer(short timeout) {
		sleep(timeout);
		return readField();
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static List<Reader.TAGINFO> readField() {
		List<Reader.TAGINFO> tags = new ArrayList<>();
		String path = System.getProperty("sdm.reader.tags", System.getProperty("sdm.reader.input"));
		try {
			if (path != null) {
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					String[] cols = line.trim().split("\\s+");
					if (!cols[0].matches("([0-9A-Fa-f]{2})+") || cols.length > 1 && !cols[1].matches("-?\\d+")) continue;
					Reader.TAGINFO tag = new Reader.TAGINFO();
					tag.EpcId = new byte[cols[0].length() / 2];
					for (int i = 0; i < tag.EpcId.length; i++) {
						tag.EpcId[i] = (byte) Integer.parseInt(cols[0].substring(2 * i, 2 * i + 2), 16);
					}
					tag.RSSI = cols.length > 1 ? Integer.parseInt(cols[1]) : 0;
					tags.add(tag);
				}
			}
		} catch (IOException e) {
			// no field
		}
		return tags;
	}
}
