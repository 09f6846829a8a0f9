package com.garrobex.serialdevicemanager.bluetoothspp;

import com.garrobex.scanners.ScannerHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

import org.apache.http.util.ByteArrayBuffer;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Feeds a device's received bytes to its scanner parser on a thread of its own. Each packet the
 * parser completes as plain data goes to the listener; data the parser posts itself (raw, RFID,
 * command replies) goes through the scanner's callbacks.
 */
public class ParseThread extends Thread {

	public interface IPacketListener {
		void sendDataToClients(ByteArrayBuffer readBuf, String address);
	}

	private static final class Chunk {
		final String characteristic;
		final ByteArrayBuffer data;

		Chunk(String characteristic, ByteArrayBuffer data) {
			this.characteristic = characteristic;
			this.data = data;
		}
	}

	/**
	 * Matched by identity, never by content. putData always builds a new Chunk, so no queued data
	 * can equal this one.
	 */
	private static final Chunk STOP = new Chunk("", null);

	private final String mAddress;
	private final ScannerHandler mScanner;
	private final IPacketListener mListener;
	private final LinkedBlockingQueue<Chunk> mQueue = new LinkedBlockingQueue<>();

	public ParseThread(String address, ScannerHandler scanner, IPacketListener listener) {
		super("ParseThread-" + address);
		mAddress = address;
		mScanner = scanner;
		mListener = listener;
	}

	/** Queues received bytes; a non-empty characteristic marks BLE data of a side characteristic. */
	public void putData(String characteristic, ByteArrayBuffer data) {
		// Null becomes an empty string so run can test its length without a null check. The queue
		// is unbounded, so offer never drops data.
		mQueue.offer(new Chunk(characteristic != null ? characteristic : "", data));
	}

	public void stopParsing() {
		// This is queued behind any pending chunks, so those are attached and parsed before the
		// thread ends.
		mQueue.offer(STOP);
	}

	@Override
	public void run() {
		try {
			while (true) {
				Chunk chunk = mQueue.take();
				if (chunk == STOP)
					break;
				if (chunk.characteristic.length() > 0)
					mScanner.attach_with_characteristic(chunk.data);
				else
					mScanner.attach(chunk.data);
				// Only new data is parsed; more than one packet may have arrived at once.
				if (!mQueue.isEmpty() && mQueue.peek() != STOP)
					continue;
				while (mScanner.parse()) {
					ByteArrayBuffer packet = mScanner.getDataArray();
					if (packet != null && packet.length() > 0) {
						// The listener gets a copy because the parser's buffer is cleared right
						// after this.
						ByteArrayBuffer copy = new ByteArrayBuffer(packet.length());
						copy.append(packet.toByteArray(), 0, packet.length());
						// Cleared so a later parse result without a packet (a command reply) does
						// not post this one again.
						packet.clear();
						mListener.sendDataToClients(copy, mAddress);
					}
				}
			}
		} catch (InterruptedException e) {
			// An interrupt ends the thread, and chunks still in the queue are dropped unparsed.
			SdmHandler.gLogger.putt("ParseThread[%s] interrupted\n", mAddress);
		}
	}
}
