/*
 * Turns text from a scanner input stream into either decoded barcodes or command replies. A
 * DataRecvThread polls the input stream, decodes the bytes with the shared charset and passes the
 * gathered text to analyze(). While multiPacket is set, text before the last start marker becomes
 * a barcode for the listener. While commandResponse is waiting, text up to an end marker or
 * terminator becomes the reply, and otherwise the text is dropped. A Watcher thread checks the
 * watch every 500 ms and, once timeout milliseconds have passed, releases the waiting command
 * through setTimeout().
 */
package com.ellevio.lib.dev.barcode.protocol;

import android.os.SystemClock;

import com.ellevio.lib.dev.barcode.honeywell.type.Barcode2dType;
import com.ellevio.lib.dev.event.Scan2dEventListener;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.HexDump;
import com.ellevio.lib.util.StringUtil;
import com.ellevio.lib.util.SysUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

public class ProtocolIT5X80
{

	// //////////////////////////////////////////////////////////////////
	//
	// Classes...
	//
	// //////////////////////////////////////////////////////////////////

	private class CommandResponse
	{

		// //////////////////////////////////////////////////////////////////
		//
		// Members...
		//
		// //////////////////////////////////////////////////////////////////

		private String response;
		/**
		 * waiting is true while a command reply is expected; setResponse() and setTimeout() act
		 * only while it is set, and analyze() parses replies only then.
		 */
		private boolean waiting;

		// //////////////////////////////////////////////////////////////////
		//
		// Public Methods...
		//
		// //////////////////////////////////////////////////////////////////

		public void setResponse(String response)
		{

			// The response argument is stored before the waiting thread is woken.
			ATLog.info(TAG, "INFO. setResponse()");

			// The flag is tested without holding the lock; only notifyAll() runs inside
			// synchronized (this), because Java requires the monitor for that call.
			if (waiting) {

				this.response = response;
				waiting = false;
				synchronized (this) {
					notifyAll();
				}

			} else {

				// When nothing waits, the new reply is dropped and the log shows the previous
				// response.
				ATLog.error(TAG, "ERROR. Failed to setResponse(" + this.response + ")");
			}

		}

		/**
		 * Clears waiting and wakes the waiter without storing anything, so response keeps whatever
		 * it held before.
		 */
		public void setTimeout()
		{
			if (waiting) {

				waiting = false;
				synchronized (this) {
					notifyAll();
				}

			} else {

				ATLog.error(TAG, "ERROR. Failed to setTimeout(" + this.response + ")");
			}
		}

		/**
		 * The synchronized read also makes the latest value of waiting visible to the receive
		 * thread.
		 */
		public synchronized boolean isWaiting()
		{
			return waiting;
		}

	}

	/**
	 * Reads owner.inputStream until closeStreams() clears running, which happens after any
	 * exception in the read loop.
	 */
	private class DataRecvThread extends Thread
	{

		// //////////////////////////////////////////////////////////////////
		//
		// Members...
		//
		// //////////////////////////////////////////////////////////////////

		private String startMarker;
		/**
		 * startMarker splits barcode packets in multi-packet mode; endMarker and terminator end
		 * command replies, and endMarker is searched first.
		 */
		private String endMarker;
		private String terminator;
		/**
		 * Set when run() starts and cleared only by closeStreams(); both loops in run() test it.
		 */
		private boolean running;

		ProtocolIT5X80 owner;

		// //////////////////////////////////////////////////////////////////
		//
		// Public Methods...
		//
		// //////////////////////////////////////////////////////////////////

		@Override
		public void run()
		{

			ATLog.info(TAG, "INFO. Start data receive thread");

			// Each read takes at most 8192 bytes. In multi-packet mode packetData grows by every
			// read and is only reset once a parse consumes the whole response; the array is
			// enlarged when the accumulated bytes need more room.
			int totalBytes = 8192;
			int readBytes;

			String response = "";
			int packetReadBytes = 0;

			byte[] data = new byte[totalBytes];
			byte[] packetData = new byte[totalBytes];

			running = true;

			while (running) {

				try {

					// Polls available() every 10 ms, so a cleared running flag is noticed without
					// blocking inside read().
					while (running) {

						if (owner.inputStream.available() > 0) {
							break;
						}

						SysUtil.sleep(10);
					}

					if (!running) {
						break;
					}

					readBytes = owner.inputStream.read(data, 0, totalBytes);
					ATLog.debug(TAG, "RECV. [%s]", HexDump.toHexString(data, 0, readBytes));

					if (owner.multiPacket) {

						if (packetReadBytes + readBytes > packetData.length) {
							// Grows to exactly the size needed, e.g. 8000 bytes held plus 500 read
							// gives an 8500-byte array.
							packetData = Arrays.copyOf(packetData, packetReadBytes + readBytes);
						}
						System.arraycopy(data, 0, packetData, packetReadBytes, readBytes);
						packetReadBytes += readBytes;
						// All gathered bytes are decoded again on each read, so a character split
						// across two reads comes out whole.
						response = new String(packetData, 0, packetReadBytes, owner.charset);

					} else {

						// Each chunk is decoded on its own and appended, unlike the multi-packet
						// path.
						response += new String(data, 0, readBytes, owner.charset);
					}

					if (readBytes > 0) {

						// analyzedBytes counts characters of the text, so it is used to cut the
						// string and not the byte array.
						int analyzedBytes = analyze(response);

						if (analyzedBytes > 0) {

							// Only the unparsed tail is kept, both as text and as the accumulated
							// bytes used in multi-packet mode.
							if (analyzedBytes < response.length()) {

								response = response.substring(analyzedBytes);
								// Re-encoding the tail gives packetData its exact byte length, so
								// the next non-empty read grows the array again.
								packetData = response.getBytes(owner.charset);
								packetReadBytes = packetData.length;

							} else {

								response = "";
								packetReadBytes = 0;
							}
						}

					}

				} catch (Exception e) {

					ATLog.error(TAG, "ERROR. Failed to receive data...", e);
					// Any failure clears running and closes both streams, which ends the thread.
					closeStreams();
				}

			}

			ATLog.info(TAG, "INFO. Stop data receive thread");

		}

		// //////////////////////////////////////////////////////////////////
		//
		// Private Methods...
		//
		// //////////////////////////////////////////////////////////////////

		private int analyze(String response)
		{

			// Returns how many leading characters were handled; on 0, run() keeps the text and
			// retries once more data arrives.
			ATLog.debug(TAG, "DEBUG. Analyze [" + StringUtil.toDisplayString(response) + "]");
			int offset;

			if (owner.multiPacket) {

				// 패킷 구성 시작...
				offset = 0;

				while (true) {

					// The last start marker splits the text. Everything before it is taken as the
					// packet, and the first character of that packet is the symbology code.
					int offsetEOT = response.lastIndexOf(startMarker);

					// With no marker left, offset is 0 on the first pass, or else the length of
					// the last packet delivered.
					if (offsetEOT < 0) {
						// 패킷 구성 종료...
						return offset;
					}

					String remain;

					// When nothing follows the marker, the whole text, marker included, stays as
					// the packet and remain is empty.
					if (response.length() > offsetEOT + startMarker.length()) {

						String packet = response.substring(0, offsetEOT);
						remain = response.substring(offsetEOT + startMarker.length());
						response = packet;

					} else {

						remain = "";
					}

					synchronized (this) {
						// Cleared after the first packet; the loop still finishes in this branch,
						// and later calls go to the command or ignore path.
						owner.multiPacket = false;
					}

					offset = response.length();

					// Performs the Event...
					if (response.length() > 0) {
						// Example: packet "Q12345" gives symbology code 'Q' and message "12345".
						Barcode2dType symbology = Barcode2dType.fromCode(response.charAt(0));
						String message = response.substring(1);

						owner.listener.onBarcodeScanned(symbology, message);
					}
					response = remain;
				}
			}

			// setResponse() clears waiting, yet the loop keeps going over remain until no end
			// marker or terminator is found.
			if (owner.commandResponse.isWaiting()) {

				// 패킷 구성 시작...
				// idx holds the search start and, after a packet, the position of its last '.'
				int idx = -1;
				offset = 0;

				while (true) {

					String remain;

					// indexOf() treats the initial -1 as 0, so the first search covers the whole
					// text.
					int offsetEOT = response.indexOf(endMarker, idx);

					if (offsetEOT >= 0) {

						if (response.length() < offsetEOT + endMarker.length()) {

							remain = "";

						} else {

							remain = response.substring(offsetEOT + endMarker.length());
							response = response.substring(0, offsetEOT + endMarker.length());
						}

					} else {

						// offsetEOT is negative here, so the terminator is searched from the
						// start.
						int offsetTerminator = response.indexOf(terminator, offsetEOT);

						if (offsetTerminator < 0) {
							// 패킷 구성 종료...
							return offset;
						}

						if (response.length() < offsetTerminator + terminator.length()) {

							remain = "";

						} else {

							remain = response.substring(offsetTerminator + terminator.length());
							response = response.substring(0, offsetTerminator + terminator.length());
						}

					}

					// offset is the length of this reply, including its end marker or terminator.
					offset = response.length();
					SysUtil.sleep(50);

					// Stops the watch so the Watcher does not fire setTimeout() for a reply
					// already in hand.
					owner.resetWatch();

					// Text from the last '.' on, including the end marker or terminator, is cut
					// off; with no '.' the reply keeps them.
					idx = response.lastIndexOf(".");
					if (idx >= 0) {
						response = response.substring(0, idx);
					}

					owner.commandResponse.setResponse(response);
					response = remain;

				}
			}

			// Ignore packet...

			ATLog.error(TAG, "++++++++++++++++++++++++++++");
			// Text that arrives with neither multi-packet mode nor a waiting command is counted in
			// full and so discarded.
			offset = response.length();
			return offset;
		}

		/**
		 * running is cleared first so run() leaves its loops; a failed close is logged and does
		 * not stop the other close.
		 */
		private void closeStreams()
		{

			running = false;

			try {

				if (owner.inputStream != null) {
					owner.inputStream.close();
				}

			} catch (Exception e) {

				ATLog.error(TAG, "ERROR. Failed to close input stream.", e);
			}

			try {

				if (owner.outputStream != null) {
					owner.outputStream.close();
				}

			} catch (Exception e) {

				ATLog.error(TAG, "ERROR. Failed to close output stream.", e);
			}

		}

	}

	/**
	 * With a 500 ms poll, a timeout fires up to about 500 ms late; an interrupt only shortens one
	 * sleep, and the loop never ends.
	 */
	private class Watcher extends Thread
	{

		ProtocolIT5X80 owner;

		@Override
		public void run()
		{

			ATLog.debug(TAG, "DEBUG. Start Watching Thread");

			while (true) {

				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}

				if (owner.isWatching()) {

					long elapsed = owner.getElapsed();

					ATLog.debug(TAG, "DEBUG. Watching [" + elapsed + ", " + owner.timeout + "]");

					if (elapsed > owner.timeout) {

						// timeout is in milliseconds, like elapsedRealtime(); a value of 0 or less
						// sends no timeout but still ends the watch.
						if (owner.timeout > 0) {
							owner.commandResponse.setTimeout();
						}

						owner.resetWatch();
					}
				}

			}

		}

	}

	// //////////////////////////////////////////////////////////////////
	//
	// Constants...
	//
	// //////////////////////////////////////////////////////////////////

	private final static String TAG = ProtocolIT5X80.class.getSimpleName();

	// //////////////////////////////////////////////////////////////////
	//
	// Member Variables...
	//
	// //////////////////////////////////////////////////////////////////

	private long lastResetTime;
	/**
	 * lastResetTime holds elapsedRealtime() at the last reset; watching gates the Watcher, and
	 * resetWatch() clears it.
	 */
	private boolean watching;

	private InputStream inputStream;
	private OutputStream outputStream;
	private String charset;
	private int timeout;
	/**
	 * True while a barcode is expected; analyze() clears it after the first packet.
	 */
	private boolean multiPacket;

	/**
	 * Filled by the receive thread and timed out by the Watcher.
	 */
	private ProtocolIT5X80.CommandResponse commandResponse;
	private Scan2dEventListener listener;

	// //////////////////////////////////////////////////////////////////
	//
	// Methods...
	//
	// //////////////////////////////////////////////////////////////////

	private boolean isWatching()
	{
		return watching;
	}

	private long getElapsed()
	{
		return SystemClock.elapsedRealtime() - lastResetTime;
	}

	/**
	 * Restarts the clock and stops the watch in one step; it runs both when a reply arrives and
	 * when a timeout fires.
	 */
	private void resetWatch()
	{
		ATLog.debug(TAG, "DEBUG. Watching Reset!!!");

		lastResetTime = SystemClock.elapsedRealtime();
		watching = false;
	}

}
