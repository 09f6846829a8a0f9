package cn.pda.scan;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the absent vendor SDK class cn.pda.scan.ScanThread (no file of it in the tree): the
 * pistol's barcode engine, with only the members the SDM calls.
 * Input: the file named by the system property "sdm.reader.barcodes" (else "sdm.reader.input";
 * UTF-8), one barcode a line, in the order they are put in front of the scanner. Each scan()
 * decodes the next line not yet read and hands it to the Handler as message 1001 with the text
 * under "data"; with no line left the scan times out and sends nothing.
 */
public class ScanThread extends Thread {
	public static final int SCAN = 1001;

	private static int sNext = 0;

	private final Handler mHandler;
	private boolean mScanRequested = false;

	public ScanThread(Handler handler) {
		mHandler = handler;
	}

	/** Asks for one decode; the thread runs it. */
	public synchronized void scan() {
		mScanRequested = true;
		notifyAll();
	}

	/** Switches the scan engine off: a decode asked for and not yet run is dropped. */
	public synchronized void close() {
		mScanRequested = false;
	}

	@Override
	public void run() {
		while (!isInterrupted()) {
			synchronized (this) {
				try {
					while (!mScanRequested) {
						wait();
					}
				} catch (InterruptedException e) {
					return;
				}
				mScanRequested = false;
			}
			String barcode = nextInput();
			if (barcode != null) {
				Message msg = mHandler.obtainMessage(SCAN);
				Bundle bundle = new Bundle();
				bundle.putString("data", barcode);
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		}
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
