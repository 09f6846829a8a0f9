package com.cipherlab.barcode;

import android.content.Context;
import android.content.Intent;

import com.cipherlab.barcode.decoder.BcReaderType;
import com.cipherlab.barcode.decoder.ClResult;
import com.cipherlab.barcode.decoder.KeyboardEmulationType;
import com.cipherlab.barcode.decoderparams.ReaderOutputConfiguration;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent vendor SDK class com.cipherlab.barcode.ReaderManager (no file of it in the
 * tree): the RS30's reader service (a CL_1D_SM1 engine), with only the members the SDM calls.
 * InitInstance broadcasts "com.cipherlab.barcodebaseapi.SERVICE_CONNECTED". The reader starts
 * inactive, with keyboard emulation on (InputMethod).
 * Input: the file named by the system property "sdm.reader.barcodes" (else "sdm.reader.input";
 * UTF-8), one barcode a line, in the order the trigger reads them. While the reader is active it
 * reads each line added to the file (every 100 ms it looks for new ones) once: with keyboard
 * emulation None it broadcasts it as "com.cipherlab.barcodebaseapi.PASS_DATA_2_APP" with the text
 * under "Decoder_Data"; with InputMethod the text goes to the keyboard, which this stand-in has
 * not, so no app gets it.
 */
public class ReaderManager {
	private static ReaderManager sInstance;

	private final Context mContext;
	private final ReaderOutputConfiguration mOutput = new ReaderOutputConfiguration();
	private Thread mReading;
	private int mNext = 0;

	private ReaderManager(Context context) {
		mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
	}

	public static synchronized ReaderManager InitInstance(Context context) {
		if (sInstance == null) sInstance = new ReaderManager(context);
		sInstance.mContext.sendBroadcast(new Intent("com.cipherlab.barcodebaseapi.SERVICE_CONNECTED"));
		return sInstance;
	}

	public synchronized boolean GetActive() {
		return mReading != null;
	}

	public synchronized ClResult SetActive(boolean active) {
		if (active && mReading == null) {
			mReading = new Thread(new Runnable() {
				@Override
				public void run() {
					readLoop();
				}
			});
			mReading.start();
		} else if (!active && mReading != null) {
			mReading.interrupt();
			mReading = null;
		}
		return ClResult.S_OK;
	}

	public BcReaderType GetReaderType() {
		return BcReaderType.CL_1D_SM1;
	}

	public synchronized ClResult Get_ReaderOutputConfiguration(ReaderOutputConfiguration settings) {
		if (settings == null) return ClResult.S_ERR;
		settings.enableKeyboardEmulation = mOutput.enableKeyboardEmulation;
		return ClResult.S_OK;
	}

	public synchronized ClResult Set_ReaderOutputConfiguration(ReaderOutputConfiguration settings) {
		if (settings == null || settings.enableKeyboardEmulation == null) return ClResult.S_ERR;
		mOutput.enableKeyboardEmulation = settings.enableKeyboardEmulation;
		return ClResult.S_OK;
	}

	private void readLoop() {
		while (!Thread.currentThread().isInterrupted()) {
			List<String> lines = readInput();
			while (mNext < lines.size()) {
				String barcode = lines.get(mNext++);
				boolean toApps;
				synchronized (this) {
					toApps = mOutput.enableKeyboardEmulation == KeyboardEmulationType.None;
				}
				if (toApps) {
					Intent intent = new Intent("com.cipherlab.barcodebaseapi.PASS_DATA_2_APP");
					intent.putExtra("Decoder_Data", barcode);
					mContext.sendBroadcast(intent);
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static List<String> readInput() {
		List<String> lines = new ArrayList<>();
		String path = System.getProperty("sdm.reader.barcodes", System.getProperty("sdm.reader.input"));
		try {
			if (path != null) {
				for (String line : Files.readAllLines(Paths.get(path), StandardCharsets.UTF_8)) {
					if (!line.trim().isEmpty()) lines.add(line.trim());
				}
			}
		} catch (IOException e) {
			// nothing to read
		}
		return lines;
	}
}
