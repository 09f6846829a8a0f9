package com.garrobex.standins.usb;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in (tests and launchers): a USB serial reader on an FTDI chip (FT232R by default),
 * attached through Robolectric's ShadowUsbManager. Its connection (ShadowFtdiConnection) answers
 * the FTDI vendor control requests and sends the bytes given to send() as FTDI bulk IN packets:
 * two status bytes, then up to 62 data bytes, each 64-byte packet; with no input it answers a
 * status-only packet after the latency time, as the chip does. Bytes the program writes are kept
 * (written()). With other vendor/product IDs it is a device that is not FTDI.
 */
public class FtdiStandIn {
	private static final int PACKET = 64;
	private static final Map<String, FtdiStandIn> sAttached = new HashMap<>();

	private final UsbDevice mDevice;
	private final StringBuilder mInput = new StringBuilder();
	private final ByteArrayOutputStream mWritten = new ByteArrayOutputStream();
	private int mBaudRate;
	private int mDataCharacteristics;
	private boolean mRts;
	private int mLatency = 16;
	private boolean mClosed;

	public FtdiStandIn(String deviceName, int vendorId, int productId, String product, String serial) {
		UsbInterface intf = new UsbInterface(0, 0, null, 0xFF, 0xFF, 0xFF);
		intf.setEndpoints(new UsbEndpoint[] {
				new UsbEndpoint(0x81, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0),
				new UsbEndpoint(0x02, UsbConstants.USB_ENDPOINT_XFER_BULK, PACKET, 0) });
		UsbConfiguration config = new UsbConfiguration(1, null, 0x80, 45);
		config.setInterfaces(new UsbInterface[] { intf });
		mDevice = new UsbDevice.Builder(deviceName, vendorId, productId, 0, 0, 0, "FTDI", product, "6.00",
				new UsbConfiguration[] { config }, serial, false, false, false, false, false)
				.build(new IUsbSerialReader.Stub() {
					@Override
					public String getSerial(String packageName) {
						return serial;
					}
				});
	}

	/** An FT232R with FTDI's IDs 0403:6001. */
	public FtdiStandIn(String deviceName) {
		this(deviceName, 0x0403, 0x6001, "FT232R USB UART", "A10KZP2B");
	}

	/** Plugs the device in, with (or without) the app's permission to open it. */
	public UsbDevice attach(Context context, boolean permitted) {
		synchronized (sAttached) {
			sAttached.put(mDevice.getDeviceName(), this);
		}
		shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(mDevice, permitted);
		return mDevice;
	}

	static FtdiStandIn find(String deviceName) {
		synchronized (sAttached) {
			return sAttached.get(deviceName);
		}
	}

	/** Bytes the reader sends next, as from its serial line. */
	public synchronized void send(byte[] data) {
		for (byte b : data) {
			mInput.append((char) (b & 0xFF));
		}
		notifyAll();
	}

	public synchronized int baudRate() {
		return mBaudRate;
	}

	public synchronized int dataCharacteristics() {
		return mDataCharacteristics;
	}

	public synchronized boolean rts() {
		return mRts;
	}

	public synchronized byte[] written() {
		return mWritten.toByteArray();
	}

	synchronized void opened() {
		mClosed = false;
	}

	synchronized void closed() {
		mClosed = true;
		notifyAll();
	}

	/** FTDI vendor requests (type 0x40 out, 0xC0 in); anything else stalls (-1). */
	synchronized int control(int requestType, int request, int value, int index, byte[] buffer, int length) {
		if ((requestType & 0xFF) == 0x40) {
			switch (request) {
				case 0: // reset; 1 purges what the chip holds for the host
					if (value == 1) {
						mInput.setLength(0);
					}
					return 0;
				case 1: // modem control: high byte masks, low byte values (bit 1 RTS)
					// Only RTS is kept here; DTR (bit 0, mask 0x0100) is ignored, whereas the chip
					// drives its DTR pin from it.
					if ((value & 0x0200) != 0) {
						mRts = (value & 0x02) != 0;
					}
					return 0;
				// Both are accepted and ignored here, whereas the chip would change its flow
				// control or switch into a bit mode.
				case 2: // flow control
				case 11: // bit mode
					return 0;
				case 3: // baud rate: 3 MHz / (14-bit divisor + fraction of bits 14-15 and index bit 0)
					mBaudRate = decodeBaud(value, index);
					return 0;
				case 4:
					mDataCharacteristics = value;
					return 0;
				case 9:
					mLatency = value & 0xFF;
					return 0;
				default:
					return -1;
			}
		}
		if ((requestType & 0xFF) == 0xC0 && buffer != null) {
			switch (request) {
				case 5: // modem status
					// This status is fixed: CTS, DSR, RI and DCD (bits 4-7) always read low,
					// whereas the chip reports its input lines.
					buffer[0] = 0x01;
					if (length > 1) {
						buffer[1] = 0x60;
					}
					return Math.min(length, 2);
				case 10:
					buffer[0] = (byte) mLatency;
					return 1;
				default:
					return -1;
			}
		}
		return -1;
	}

	private static int decodeBaud(int value, int index) {
		final int[] eighths = { 0, 4, 2, 1, 3, 5, 6, 7 };
		int code = ((value >> 14) & 3) | ((index & 1) << 2);
		int divisor = value & 0x3FFF;
		if (divisor == 0) {
			return 3000000;
		}
		if (divisor == 1) {
			return 2000000;
		}
		return (int) Math.round(3000000 * 8.0 / (divisor * 8 + eighths[code]));
	}

	/** Bulk IN: packets of status bytes and input; waits up to the latency time for input. */
	synchronized int bulkIn(byte[] buffer, int length, int timeout) {
		if (mClosed) {
			return -1;
		}
		if (mInput.length() == 0) {
			try {
				wait(Math.min(mLatency, timeout > 0 ? timeout : mLatency));
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (mClosed) {
				return -1;
			}
		}
		int pos = 0;
		do {
			buffer[pos++] = 0x01;
			buffer[pos++] = 0x60;
			int n = Math.min(Math.min(PACKET - 2, length - pos), mInput.length());
			for (int i = 0; i < n; i++) {
				buffer[pos++] = (byte) mInput.charAt(i);
			}
			mInput.delete(0, n);
		} while (mInput.length() > 0 && length - pos > 2);
		return pos;
	}

	/** Bulk OUT: kept as written. */
	synchronized int bulkOut(byte[] buffer, int offset, int length) {
		if (mClosed) {
			return -1;
		}
		mWritten.write(buffer, offset, length);
		return length;
	}
}
