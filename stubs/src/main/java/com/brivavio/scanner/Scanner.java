package com.brivavio.scanner;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent vendor SDK class com.brivavio.scanner.Scanner (no file of it in the
 * tree): the PDT-90P barcode engine, with only the members the SDM calls.
 * Input: the file named by the system property "sdm.reader.barcodes" (else "sdm.reader.input";
 * UTF-8), one barcode a line, in the order they are put in front of the scanner. Each startScan()
 * on an open, enabled engine decodes the next line not yet read and hands it to the
 * DecodeInfoCallBack on the main thread; with no line left the scan times out and nothing is called
 * back.
 */
public class Scanner {
	private static int sNext = 0;

	private boolean mOpen = false;
	private boolean mEnabled = false;
	private DecodeInfoCallBack mCallBack;

	Scanner() {
	}

	public boolean open() {
		mOpen = true;
		return true;
	}

	public void close() {
		mOpen = false;
		mEnabled = false;
	}

	public void enable() {
		mEnabled = mOpen;
	}

	public void disable() {
		mEnabled = false;
	}

	public void setDecodeInfoCallBack(DecodeInfoCallBack callBack) {
		mCallBack = callBack;
	}

	public void startScan() {
		if (!mEnabled) return;
		final String barcode = nextInput();
		if (barcode == null) return;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				DecodeInfoCallBack cb = mCallBack;
				if (cb != null) {
					DecodeInfo info = new DecodeInfo();
					info.barcode = barcode;
					cb.onDecodeComplete(info);
				}
			}
		});
	}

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
