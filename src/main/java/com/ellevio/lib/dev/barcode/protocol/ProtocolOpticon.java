/*
 * Turns bytes from a scanner stream into barcode events and command acknowledgements.
 * DataRecvThread appends each read to one 4096-byte buffer, and while hasCompleteFrame() finds a
 * whole frame at its front, consumeFrame() handles that frame and moves the remaining bytes to
 * index 0. An STX frame carries a six-digit decimal length and yields a barcode for the listener.
 * Single ACK or NAK bytes and lines ending in a carriage return release the command waiting in
 * commandResponse. A Watcher thread polls every 500 ms and sends TIME_OUT once timeout
 * milliseconds have passed since the watch began, and a lastResetTime of 0 means no watch.
 */
package com.ellevio.lib.dev.barcode.protocol;

import android.os.SystemClock;

import com.ellevio.lib.dev.barcode.opticon.OpticonCommand;
import com.ellevio.lib.dev.barcode.opticon.type.OpticonBarcodeType;
import com.ellevio.lib.dev.event.ScanOpticonEventListener;
import com.ellevio.lib.diagnostics.ATLog;
import com.ellevio.lib.util.HexDump;
import com.ellevio.lib.util.SysUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Locale;

public class ProtocolOpticon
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
		// Member Variables...
		//
		// //////////////////////////////////////////////////////////////////

		private OpticonCommand command;
		/**
		 * waiting is true while a command awaits a reply; command is the pending request, and
		 * consumeFrame() uses it to route ACKs and lines.
		 */
		private boolean waiting;

		// //////////////////////////////////////////////////////////////////
		//
		// Methods...
		//
		// //////////////////////////////////////////////////////////////////

		public void setResponse(OpticonCommand command)
		{

			// The argument only decides whether to wake the waiter and is never stored; a null
			// command leaves waiting set.
			if (waiting) {

				if (command != null) {

					setWaiting(false, "setResponse");

					synchronized (this) {
						notifyAll();
					}
				}

			} else {

				ATLog.error(TAG, "ERROR. Failed to setResponse(" + command + ")");
			}

		}

		public void setResponseWithData(OpticonCommand command, byte data[])
		{
			if (waiting) {
				if (data != null && data.length == 7) {
					String temp = "";
					temp = new String(data);
				}
				// A null command, which consumeFrame() passes for parameter lines, leaves waiting
				// set and wakes nobody.
				if (command != null) {
					setWaiting(false, "setResponse 2");
					synchronized (this) {
						notifyAll();
					}
				}
			} else {
				ATLog.error(TAG, "ERROR. Failed to setResponse(" + command + ")");
			}

		}

		/**
		 * Releases any waiter whatever the command; does nothing when nothing waits.
		 */
		public void cancel()
		{

			if (waiting) {

				setWaiting(false, "cancel");
				synchronized (this) {
					notifyAll();
				}
			}
		}

		/**
		 * message is not used.
		 */
		private void setWaiting(boolean value, String message)
		{
			waiting = value;
		}

	}

	/**
	 * Reads owner.inputStream and owns the receive buffer; it stops when closeStreams() clears
	 * running.
	 */
	private class DataRecvThread extends Thread
	{

		// ////////////////////////////////////////////////////////////////////
		//
		// Member Variables...
		//
		// ////////////////////////////////////////////////////////////////////

		private boolean running;

		ProtocolOpticon owner;

		// ////////////////////////////////////////////////////////////////////
		//
		// Methods...
		//
		// ////////////////////////////////////////////////////////////////////

		@Override
		public void run()
		{

			ATLog.info(TAG, "INFO. Start data receive thread");

			// Between reads the unconsumed bytes sit at indexes 0 to totalReceivedBytes - 1.
			int totalBytes = 4096;
			int readBytes;
			int totalReceivedBytes = 0;
			byte dataReceiveBuffer[] = new byte[totalBytes];

			running = true;

			while (running) {

				try {

					if (owner.inputStream.available() > 0) {

						// Each read appends to the unconsumed bytes. A full buffer holding no
						// complete frame is discarded below, so the requested length stays above
						// 0.
						readBytes = owner.inputStream.read(dataReceiveBuffer, totalReceivedBytes, totalBytes - totalReceivedBytes);

						ATLog.debug(TAG, String.format(Locale.US, "RECV. [%s] - [%d, %d]",
								HexDump.toHexString(dataReceiveBuffer, totalReceivedBytes, readBytes), readBytes, totalReceivedBytes));

						if (readBytes > 0) {

							totalReceivedBytes += readBytes;

							// Several frames from one read are handled in turn; each pass returns
							// the new count after moving the rest to the front.
							while (hasCompleteFrame(dataReceiveBuffer, totalReceivedBytes)) {
								totalReceivedBytes = consumeFrame(dataReceiveBuffer, totalReceivedBytes);
								ATLog.debug(TAG, "Analyze, totalReceiveBytes :" + totalReceivedBytes);
							}

							if (totalReceivedBytes >= totalBytes) {
								ATLog.error(TAG, "ERROR. Receive buffer full without a complete frame, discarding");
								totalReceivedBytes = 0;
							}
						}

					} else {

						// With nothing available, a 10 ms sleep keeps the loop from spinning.
						SysUtil.sleep(10);
					}

				} catch (Exception e) {

					ATLog.error(TAG, "ERROR. Failed to receive data...", e);
					// Any error clears running and closes both streams, which ends the thread.
					closeStreams();
				}

			}

			ATLog.info(TAG, "INFO. Stop data receive thread");

		}

		// ////////////////////////////////////////////////////////////////////
		//
		// Private Methods...
		//
		// ////////////////////////////////////////////////////////////////////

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

		/**
		 * Judges by the first byte alone whether consumeFrame() can run; returning true for a bad
		 * STX header lets consumeFrame() drop that byte so parsing moves on.
		 */
		private boolean hasCompleteFrame(byte data[], int totalReceiveBytes)
		{
			boolean hasCompleteFrame = false;

			if (totalReceiveBytes < 1) {
				return false;
			}

			final byte opticonStx = 0x02;
			final byte opticonAck = 0x06;
			final byte opticonNak = 0x15;
			final byte opticonEtx = 0x0d;

			switch (data[0]) {
				case opticonStx:
					// Seven bytes are STX plus the six length digits. Example: "000005" needs 5 +
					// 9 = 14 bytes: STX, six digits, five data bytes, the symbology and one
					// trailing byte.
					if (totalReceiveBytes >= 7) {
						int dataLength = parsePacketLength(data, 1);
						// A non-numeric length, or a frame larger than the whole buffer, can never
						// complete, so it is reported complete and then dropped one byte at a
						// time.
						if (dataLength < 0 || (dataLength + 9) > data.length) {
							return true;
						}
						if (totalReceiveBytes >= (dataLength + 9)) {
							return true;
						}
					}

					return false;

				// ACK and NAK are one-byte frames.
				case opticonAck:
					return true;

				case opticonNak:
					return true;
			}

			// Any other lead byte needs a carriage return within at least two bytes; a lone 0x0D
			// waits for more data.
			if (totalReceiveBytes > 1) {
				for (int i = 0; i  < totalReceiveBytes; i++) {
					if (data[i] == opticonEtx) {
						hasCompleteFrame = true;
						break;
					}
				}
			}

			return hasCompleteFrame;
		}

		/**
		 * Handles the one frame at the front and returns how many bytes remain after it, already
		 * moved to index 0.
		 */
		private int consumeFrame(byte data[], int totalReceiveBytes)
		{

			int index = 0;
			OpticonBarcodeType symbology;
			String message = "";
			byte packetHeader[] = new byte[6];

			ByteBuffer bb = ByteBuffer.wrap(data, 0, totalReceiveBytes);

			byte packetStartCode = bb.get();

			switch (packetStartCode) {
				case 2://STX
					synchronized (this) {
						// busy is cleared on each barcode frame while holding this thread's lock.
						owner.busy = false;
					}
					bb.get(packetHeader);
					int packetLength = parsePacketLength(data, 1);
					// Example: header digits "00A005" give -1, so only the STX byte is skipped and
					// the next byte is tried as a frame start.
					if (packetLength < 0 || (packetLength + 9) > totalReceiveBytes) {
						ATLog.error(TAG, String.format(Locale.US, "!!!!! Invalid packet header [%s] !!!!!",
								HexDump.toHexString(packetHeader, 0, packetHeader.length)));
						index = 1;
						break;
					}
					byte packetData[] = new byte[packetLength];
					bb.get(packetData);
					byte symbol = bb.get();
					// start code, length, data, symbology and one trailing byte
					index += 1 + packetHeader.length + packetData.length + 1 + 1;
					symbology = OpticonBarcodeType.fromCode(symbol);
					try {
						// If the charset is unsupported, the exception is printed and message
						// stays empty, yet the listener is still called.
						message = new String(packetData, owner.charset);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// Performs the Event...
					owner.listener.onBarcodeScanned(symbology, 'x', message);
					break;
				case 0x06://ACK
					owner.resetWatch();

					// An ACK to a parameter request only signals RECV_ACK; for any other pending
					// command, the ACK byte is passed as data.
					if (owner.commandResponse.command == OpticonCommand.PARAM_REQUEST) {
						owner.commandResponse.setResponse(OpticonCommand.RECV_ACK);
					} else {
						byte returnData[] = new byte[1];
						System.arraycopy(data, 0, returnData, 0, 1);
						owner.commandResponse.setResponseWithData(OpticonCommand.RECV_ACK, returnData);
					}
					index = 1;
					break;
				case 0x15://NAK
					owner.resetWatch();
					byte returnData[] = new byte[1];
					System.arraycopy(data, 0, returnData, 0, 1);
					owner.commandResponse.setResponseWithData(OpticonCommand.RECV_NAK, returnData);
					index = 1;
					break;
				case 0x0D: //EOL
				default:
					// eolIndex counts bytes up to and including the first 0x0D, or the whole
					// buffer if there is none. Example: 'A','B',0x0D,'C' gives 3 and leaves 'C'.
					int eolIndex = 0;
					for (int i = 0; i < totalReceiveBytes; i++) {

						eolIndex++;

						if (data[i] == 0x0D) {
							break;
						}
					}

					if (owner.commandResponse.command == OpticonCommand.PARAM_REQUEST) {
						ATLog.debug(TAG, "received param data");

						// Leaves out the last counted byte, which is the carriage return when one
						// was found; a lone 0x0D gives an empty array.
						byte[] receivedData = new byte[eolIndex - 1];
						System.arraycopy(data, 0, receivedData, 0, receivedData.length);

						ATLog.debug(TAG, String.format(Locale.US, "PARAM. [%s]",
								HexDump.toHexString(receivedData, 0, receivedData.length)));

						// Passing null neither clears waiting nor wakes the waiter.
						owner.commandResponse.setResponseWithData(null, receivedData);

					} else {
						ATLog.error(TAG, String.format(Locale.US, "!!!!! Unknown data received [%s] !!!!!", HexDump.toHexString(data, 0, totalReceiveBytes)));
						// An unexpected line releases any waiter through cancel().
						owner.commandResponse.cancel();
					}

					index += eolIndex;
					break;
			}

			int remainBytes = totalReceiveBytes - index;

			if (remainBytes > 0) {
				// System.arraycopy copes with the overlapping source and target ranges.
				System.arraycopy(data, index, data, 0, remainBytes);
			}

			return (remainBytes);
		}

		/**
		 * Reads six ASCII decimal digits from offset, e.g. "000123" gives 123, so results run from
		 * 0 to 999999; any non-digit gives -1. data must hold offset + 6 bytes.
		 */
		private int parsePacketLength(byte data[], int offset)
		{
			int length = 0;

			for (int i = offset; i < offset + 6; i++) {
				if (data[i] < '0' || data[i] > '9') {
					return -1;
				}
				length = length * 10 + (data[i] - '0');
			}

			return length;
		}

	}

	/**
	 * Every 500 ms, if a watch is running, compares its age with timeout; once past it, the
	 * Watcher sends TIME_OUT, which is non-null and so wakes the waiter.
	 */
	private class Watcher extends Thread
	{

		ProtocolOpticon owner;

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

						// A timeout of 0 or less sends nothing but still ends the watch.
						if (owner.timeout > 0) {
							owner.commandResponse.setResponse(OpticonCommand.TIME_OUT);
						}

						owner.resetWatch();
					}
				}

			}

		}

	}

	// //////////////////////////////////////////////////////////////////
	//
	// Constants
	//
	// //////////////////////////////////////////////////////////////////

	private final static String TAG = ProtocolOpticon.class.getSimpleName();

	// //////////////////////////////////////////////////////////////////
	//
	// Member Variables...
	//
	// //////////////////////////////////////////////////////////////////

	private long lastResetTime;
	/**
	 * Cleared by the receive thread on each barcode frame.
	 */
	private boolean busy;
	private ScanOpticonEventListener listener;
	/**
	 * Limit for a watch, in milliseconds.
	 */
	private int timeout;

	private String charset;
	private InputStream inputStream;
	private OutputStream outputStream;
	private ProtocolOpticon.CommandResponse commandResponse;

	// //////////////////////////////////////////////////////////////////
	//
	// Methods...
	//
	// //////////////////////////////////////////////////////////////////

	private boolean isWatching()
	{
		// A lastResetTime of 0 means no watch; any other value is the elapsedRealtime() start of
		// the watch.
		return lastResetTime > 0;
	}

	private long getElapsed()
	{
		return SystemClock.elapsedRealtime() - lastResetTime;
	}

	private void resetWatch()
	{
		ATLog.debug(TAG, "DEBUG. Watching Reset!!!");

		// Setting 0 stops the watch instead of restarting the clock; this happens on ACK, NAK and
		// timeout.
		lastResetTime = 0;
	}

}
