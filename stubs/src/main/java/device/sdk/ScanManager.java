package device.sdk;

import android.app.ActivityThread;
import android.content.Context;
import android.content.Intent;

import device.common.DecodeResult;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the absent vendor SDK class device.sdk.ScanManager (no file of it in the tree): the
 * XG200's scan engine, with only the members the SDM calls. Each setting keeps the value last set
 * (0 until then). Symbology enables are kept but filter nothing: the symbology of a barcode is told
 * from its text (8, 12 or 13 digits: EAN-8, UPC-A, EAN-13; anything else: Code 128).
 * Input: the file named by the system property "sdm.reader.barcodes" (else "sdm.reader.input";
 * UTF-8), one barcode a line, in the order they are put in front of the scanner. Trigger on, with
 * decoding and the trigger enabled, decodes the next line not yet read (or, in one-shot modes,
 * "READ_FAIL" when none is left) and broadcasts "device.common.USERMSG"; aDecodeGetResult then
 * gives that result. Trigger mode 2 (continuous) keeps decoding each new line until trigger off;
 * other modes decode once.
 */
public class ScanManager {
	private static final int TRIGGER_ON = -1;
	private static final int TRIGGER_MODE = -2;
	private static final int TRIGGER_ENABLE = -3;
	private static final int DECODE_ENABLE = -4;
	private static final int RESULT_TYPE = -5;
	private static final int BEEP = -6;
	private static final int LED = -7;
	private static final int VIBRATOR = -8;
	private static final int VIBRATOR_SUCCESS = -9;
	private static final int VIBRATOR_FAIL = -10;
	private static final int AIM = -11;
	private static final int ILLUM = -12;

	private static int sNext = 0;

	/** Settings by key; symbology enables by their (non-negative) id. */
	private final Map<Integer, Integer> mSettings = new HashMap<>();
	private String mResult;
	private Thread mDecoding;

	public ScanManager() {
	}

	public int aDecodeGetResult(DecodeResult result) {
		String value;
		synchronized (this) {
			value = mResult;
		}
		if (value == null) return -1;
		result.decodeValue = value;
		result.symName = symbology(value);
		return value.length();
	}

	public synchronized void aDecodeSetTriggerOn(int on) {
		mSettings.put(TRIGGER_ON, on);
		if (on == 1 && mDecoding == null && get(DECODE_ENABLE) == 1 && get(TRIGGER_ENABLE) == 1) {
			mDecoding = new Thread(new Runnable() {
				@Override
				public void run() {
					decode();
				}
			});
			mDecoding.start();
		}
	}

	private void decode() {
		Context context = ActivityThread.currentApplication();
		while (true) {
			boolean continuous;
			synchronized (this) {
				if (get(TRIGGER_ON) != 1) {
					mDecoding = null;
					return;
				}
				continuous = get(TRIGGER_MODE) == 2;
			}
			String barcode = nextInput();
			if (barcode == null && continuous) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// the next turn looks at the trigger again
				}
				continue;
			}
			synchronized (this) {
				mResult = barcode != null ? barcode : "READ_FAIL";
				if (!continuous) mSettings.put(TRIGGER_ON, 0);
			}
			if (context != null) context.sendBroadcast(new Intent("device.common.USERMSG"));
		}
	}

	private static String symbology(String text) {
		if (text.matches("\\d{8}")) return "EAN-8";
		if (text.matches("\\d{12}")) return "UPC-A";
		if (text.matches("\\d{13}")) return "EAN-13";
		return "Code 128";
	}

	private synchronized int get(int key) {
		Integer v = mSettings.get(key);
		return v == null ? 0 : v;
	}

	private synchronized void set(int key, int value) {
		mSettings.put(key, value);
	}

	public int aDecodeGetTriggerEnable() { return get(TRIGGER_ENABLE); }
	public void aDecodeSetTriggerEnable(int v) { set(TRIGGER_ENABLE, v); }
	public int aDecodeGetTriggerMode() { return get(TRIGGER_MODE); }
	public void aDecodeSetTriggerMode(int v) { set(TRIGGER_MODE, v); }
	public int aDecodeGetResultType() { return get(RESULT_TYPE); }
	public void aDecodeSetResultType(int v) { set(RESULT_TYPE, v); }
	public int aDecodeGetDecodeEnable() { return get(DECODE_ENABLE); }
	public void aDecodeSetDecodeEnable(int v) { set(DECODE_ENABLE, v); }
	public int aDecodeSymGetEnable(int symbology) { return get(symbology); }
	public void aDecodeSymSetEnable(int symbology, int v) { set(symbology, v); }
	public int aDecodeGetBeepEnable() { return get(BEEP); }
	public void aDecodeSetBeepEnable(int v) { set(BEEP, v); }
	public int aDecodeGetLedEnable() { return get(LED); }
	public void aDecodeSetLedEnable(int v) { set(LED, v); }
	public int aDecodeGetVibratorEnable() { return get(VIBRATOR); }
	public void aDecodeSetVibratorEnable(int v) { set(VIBRATOR, v); }
	public int aDecodeGetVibratorSuccessInterval() { return get(VIBRATOR_SUCCESS); }
	public void aDecodeSetVibratorSuccessInterval(int v) { set(VIBRATOR_SUCCESS, v); }
	public int aDecodeGetVibratorFailInterval() { return get(VIBRATOR_FAIL); }
	public void aDecodeSetVibratorFailInterval(int v) { set(VIBRATOR_FAIL, v); }
	public int aDecodeGetAimOn() { return get(AIM); }
	public void aDecodeSetAimOn(int v) { set(AIM, v); }
	public int aDecodeGetIllumOn() { return get(ILLUM); }
	public void aDecodeSetIllumOn(int v) { set(ILLUM, v); }

	/** The next line of the input file not yet read, or null when all have been read. */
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
