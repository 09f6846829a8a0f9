package com.garrobex.loggerlib;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Log file writer: each putt() line is a time stamp and a String.format text.
 * While no file is open every call is ignored, so callers log without checking.
 */
public class Logger {

	/**
	 * Null while no file is open; every put call checks this under the lock, so a failed write or
	 * open leaves the logger silent instead of throwing.
	 */
	private OutputStream mOut;
	private String mFilename;
	private iLogger mListener;
	private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS ", Locale.US);

	public Logger() {
	}

	/** Opens (creates) the file at path; append keeps what it holds. */
	public synchronized boolean open(String path, boolean append) {
		// Closes any earlier file first, so reopening never leaves the old stream open.
		close();
		try {
			mOut = new FileOutputStream(path, append);
			mFilename = path;
			return true;
		} catch (IOException | SecurityException e) {
			// mFilename keeps the path of the last successful open.
			mOut = null;
			return false;
		}
	}

	public synchronized void close() {
		if (mOut != null) {
			try {
				mOut.close();
			} catch (IOException e) {
				// the file is gone: nothing left to close
			}
			mOut = null;
		}
	}

	public synchronized boolean isOpened() {
		return mOut != null;
	}

	public String getFilename() {
		return mFilename;
	}

	public void setiLogger(iLogger listener) {
		mListener = listener;
	}

	/** A time-stamped line: fmt formatted with args. */
	public synchronized void putt(String fmt, Object... args) {
		if (mOut == null)
			return;
		String text;
		try {
			// Without args fmt is written as it is, so a lone '%' needs no escaping; a bad format
			// also falls back to the raw fmt.
			text = args.length == 0 ? fmt : String.format(Locale.US, fmt, args);
		} catch (IllegalFormatException e) {
			text = fmt;
		}
		// SimpleDateFormat is not thread-safe; it is used only under this object's lock.
		write(mTimeFormat.format(new Date()) + text);
	}

	public synchronized void put(String s) {
		if (mOut != null)
			write(s);
	}

	public synchronized void put(byte[] data) {
		if (mOut == null || data == null)
			return;
		try {
			mOut.write(data);
			mOut.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void putHex(byte[] data) {
		putHex(data, data == null ? 0 : data.length);
	}

	/** The first len bytes in hex, 16 a line; a negative len means all of them. */
	public synchronized void putHex(byte[] data, int len) {
		if (mOut == null || data == null)
			return;
		// A negative len or one past the end means the whole array; zero writes nothing.
		if (len < 0 || len > data.length)
			len = data.length;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", data[i]));
			// 20 bytes give one line of 16 and one of 4, each ending in '\n'.
			sb.append((i % 16 == 15 || i == len - 1) ? '\n' : ' ');
		}
		write(sb.toString());
	}

	/**
	 * Callers hold the lock and have checked mOut; an I/O error closes the file, so later calls
	 * are ignored.
	 */
	private void write(String s) {
		try {
			mOut.write(s.getBytes(StandardCharsets.UTF_8));
			mOut.flush();
		} catch (IOException e) {
			close();
		}
	}
}
