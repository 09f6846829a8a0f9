package com.welvavex.ftdi.j2xx;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

/**
 * One interface (port) of an FTDI chip. Settings go to the chip as FTDI vendor control requests;
 * received data is read by a BulkInWorker thread into a ProcessInCtrl queue, with the two status
 * bytes of each USB packet stripped.
 */
public class FT_Device {
	private static final String TAG = "FTDI_Device::";

	// FTDI vendor requests
	private static final int SIO_RESET = 0;
	private static final int SIO_MODEM_CTRL = 1;
	private static final int SIO_SET_FLOW_CTRL = 2;
	private static final int SIO_SET_BAUD_RATE = 3;
	private static final int SIO_SET_DATA = 4;
	private static final int SIO_SET_LATENCY_TIMER = 9;
	private static final int SIO_GET_LATENCY_TIMER = 10;
	private static final int SIO_SET_BITMODE = 11;
	private static final int REQTYPE_OUT = 0x40;
	private static final int REQTYPE_IN = 0xC0;

	D2xxManager.FtDeviceInfoListNode mDeviceInfoNode;
	UsbInterface mUsbInterface;
	private final UsbDevice mUsbDevice;
	private Context mContext;
	private D2xxManager.DriverParameters mParameters = new D2xxManager.DriverParameters();
	private UsbDeviceConnection mConnection;
	private UsbEndpoint mBulkOutEndpoint;
	private ProcessInCtrl mProcessInCtrl;
	private BulkInWorker mBulkInWorker;
	private Thread mBulkInThread;
	private boolean mIsOpen;
	// wIndex of the control requests: 1 for port A, 2 for port B...
	private final int mPortIndex;

	public FT_Device(Context context, UsbManager usbManager, UsbDevice usbDevice, UsbInterface usbInterface) throws D2xxManager.D2xxException {
		if (usbDevice == null || usbInterface == null) {
			throw new D2xxManager.D2xxException("FT_Device: no USB device or interface");
		}
		mContext = context;
		mUsbDevice = usbDevice;
		mUsbInterface = usbInterface;
		// Interface ids start at 0 and ports at 1, so interface 0 is port A with index 1.
		mPortIndex = usbInterface.getId() + 1;

		mDeviceInfoNode = new D2xxManager.FtDeviceInfoListNode();
		// Vendor id goes in the high 16 bits and product id in the low: vendor 0x1234 and product
		// 0x5678 give 0x12345678.
		mDeviceInfoNode.id = (usbDevice.getVendorId() << 16) | usbDevice.getProductId();
		// The port sits in the low 4 bits: device id 3 on port 2 gives 0x32. Ports above 15 would
		// spill into the device id bits.
		mDeviceInfoNode.location = (usbDevice.getDeviceId() << 4) | mPortIndex;
		mDeviceInfoNode.bcdDevice = parseBcd(usbDevice.getVersion());
		mDeviceInfoNode.type = typeOf(mDeviceInfoNode.bcdDevice);
		mDeviceInfoNode.description = usbDevice.getProductName();
		if (usbDevice.getInterfaceCount() > 1 && mDeviceInfoNode.description != null) {
			// Interface id 1 appends " B"; single-interface devices keep the plain product name.
			mDeviceInfoNode.description += " " + (char) ('A' + usbInterface.getId());
		}
		mDeviceInfoNode.serialNumber = usbDevice.getSerialNumber();
	}

	// "6.00" -> 0x0600
	private static int parseBcd(String version) {
		// Both parts are parsed as hex, and only the low byte of the minor part is kept. Null or
		// unparseable input gives 0, which typeOf maps to FT_DEVICE_UNKNOWN.
		if (version == null) {
			return 0;
		}
		String[] parts = version.split("\\.");
		try {
			int bcd = Integer.parseInt(parts[0], 16) << 8;
			if (parts.length > 1) {
				bcd |= Integer.parseInt(parts[1], 16) & 0xFF;
			}
			return bcd;
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static int typeOf(int bcdDevice) {
		// Only the major byte decides the type: 0x0700 and 0x07FF both give FT_DEVICE_2232H.
		switch (bcdDevice & 0xFF00) {
			case 0x0200: return D2xxManager.FT_DEVICE_8U232AM;
			case 0x0400: return D2xxManager.FT_DEVICE_232B;
			case 0x0500: return D2xxManager.FT_DEVICE_2232;
			case 0x0600: return D2xxManager.FT_DEVICE_232R;
			case 0x0700: return D2xxManager.FT_DEVICE_2232H;
			case 0x0800: return D2xxManager.FT_DEVICE_4232H;
			case 0x0900: return D2xxManager.FT_DEVICE_232H;
			case 0x1000: return D2xxManager.FT_DEVICE_X_SERIES;
			default: return D2xxManager.FT_DEVICE_UNKNOWN;
		}
	}

	private boolean isHiSpeed() {
		int type = mDeviceInfoNode.type;
		return type == D2xxManager.FT_DEVICE_2232H || type == D2xxManager.FT_DEVICE_4232H || type == D2xxManager.FT_DEVICE_232H;
	}

	UsbDeviceConnection getConnection() {
		return mConnection;
	}

	D2xxManager.DriverParameters getDriverParameters() {
		return mParameters;
	}

	void setDriverParameters(D2xxManager.DriverParameters params) {
		mParameters = params;
	}

	UsbDevice getUsbDevice() {
		return mUsbDevice;
	}

	void setContext(Context context) {
		mContext = context;
	}

	/**
	 * Opens the connection, claims the interface, resets the port and starts the bulk IN reader.
	 */
	synchronized boolean openDevice(UsbManager usbManager) {
		if (mIsOpen) {
			return true;
		}
		UsbEndpoint in = null;
		// If the interface has several bulk endpoints in one direction, the last one found is
		// used.
		for (int i = 0; i < mUsbInterface.getEndpointCount(); i++) {
			UsbEndpoint ep = mUsbInterface.getEndpoint(i);
			if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
				if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
					in = ep;
				} else {
					mBulkOutEndpoint = ep;
				}
			}
		}
		if (in == null || mBulkOutEndpoint == null) {
			Log.e(TAG, "no bulk endpoints on interface " + mUsbInterface.getId());
			return false;
		}
		mConnection = usbManager.openDevice(mUsbDevice);
		if (mConnection == null) {
			Log.e(TAG, "openDevice failed: " + mUsbDevice.getDeviceName());
			return false;
		}
		// Force true detaches any kernel driver bound to the interface. On failure the connection
		// is closed, so a later openDevice starts clean.
		if (!mConnection.claimInterface(mUsbInterface, true)) {
			Log.e(TAG, "claimInterface failed");
			mConnection.close();
			mConnection = null;
			return false;
		}
		mDeviceInfoNode.flags = D2xxManager.FT_FLAGS_OPENED | (isHiSpeed() ? D2xxManager.FT_FLAGS_HI_SPEED : 0);
		// The port is reset before the reader starts. The reset result is not checked, so open
		// succeeds even if it fails.
		vendorOut(SIO_RESET, 0, mPortIndex);

		mProcessInCtrl = new ProcessInCtrl(this, in.getMaxPacketSize());
		mBulkInWorker = new BulkInWorker(this, mProcessInCtrl, mConnection, in);
		mBulkInThread = new Thread(mBulkInWorker, "bulkIn");
		mBulkInThread.start();
		mIsOpen = true;
		return true;
	}

	public synchronized boolean isOpen() {
		return mIsOpen;
	}

	public synchronized void close() {
		if (!mIsOpen) {
			return;
		}
		// Cleared first, so isOpen-gated calls on other threads return -1 while the connection is
		// torn down.
		mIsOpen = false;
		mBulkInThread.interrupt();
		mBulkInWorker.resume();
		mConnection.releaseInterface(mUsbInterface);
		mConnection.close();
		mConnection = null;
		mDeviceInfoNode.flags = 0;
	}

	/** Resumes the bulk IN reader. */
	public void restartInTask() {
		if (isOpen()) {
			mBulkInWorker.resume();
		}
	}

	/** Number of received bytes waiting to be read. */
	public int getQueueStatus() {
		if (!isOpen()) {
			// -1 means closed, so callers can tell it apart from an empty queue (0).
			return -1;
		}
		return mProcessInCtrl.getBytesAvailable();
	}

	/** Reads up to length bytes, waiting at most the read timeout for them to arrive. */
	public int read(byte[] data, int length) {
		if (!isOpen()) {
			return -1;
		}
		try {
			return mProcessInCtrl.readBulkInData(data, length, mParameters.getReadTimeout());
		} catch (InterruptedException e) {
			// Restores the interrupt flag so the caller still sees the interruption.
			Thread.currentThread().interrupt();
			return -1;
		}
	}

	/** Writes length bytes through the bulk OUT endpoint; returns the bytes written. */
	public int write(byte[] data, int length, boolean wait) {
		// Local copy, because close() can null mConnection while this unsynchronized write runs.
		UsbDeviceConnection connection = mConnection;
		if (!isOpen() || connection == null) {
			return -1;
		}
		// Data goes out in chunks of the OUT endpoint's max packet size: 150 bytes over a 64-byte
		// endpoint are sent as 64, 64 and 22. The read timeout also bounds each transfer, and on
		// an error the count sent so far is returned.
		byte[] packet = new byte[mBulkOutEndpoint.getMaxPacketSize()];
		int written = 0;
		while (written < length) {
			int chunk = Math.min(packet.length, length - written);
			System.arraycopy(data, written, packet, 0, chunk);
			int n = connection.bulkTransfer(mBulkOutEndpoint, packet, chunk, mParameters.getReadTimeout());
			if (n < 0) {
				return written;
			}
			written += n;
		}
		return written;
	}

	public boolean setBaudRate(int baudRate) {
		int[] divisors = new int[2];
		byte result;
		// Hi-speed chips use the 12M check only from 1200 baud up. Lower rates and other chips
		// take checkBaudRate, whose last argument is false only for FT_DEVICE_8U232AM.
		if (isHiSpeed() && baudRate >= 1200) {
			result = FT_BaudRate.checkBaudRate12M(baudRate, divisors);
		} else {
			result = FT_BaudRate.checkBaudRate(baudRate, divisors, mDeviceInfoNode.type != D2xxManager.FT_DEVICE_8U232AM);
		}
		// Only a result of 1 is accepted; any other value sends nothing to the chip.
		if (result != 1) {
			Log.e(TAG, "baud rate not supported: " + baudRate);
			return false;
		}
		int index = divisors[1];
		// On hi-speed or multi-port chips, wIndex carries divisors[1] in its high byte and the
		// port in its low byte: divisors[1] of 1 on port 2 gives 0x0102.
		if (isHiSpeed() || mUsbDevice.getInterfaceCount() > 1) {
			index = (divisors[1] << 8) | mPortIndex;
		}
		return vendorOut(SIO_SET_BAUD_RATE, divisors[0], index);
	}

	public boolean setDataCharacteristics(byte dataBits, byte stopBits, byte parity) {
		// Data bits go in bits 0-7, parity in bits 8-10 and stop bits in bits 11-12: 8 data bits,
		// parity 2 and stop 1 give 0x0A08.
		int value = (dataBits & 0xFF) | ((parity & 0x07) << 8) | ((stopBits & 0x03) << 11);
		return vendorOut(SIO_SET_DATA, value, mPortIndex);
	}

	public boolean setFlowControl(short flowControl, byte xon, byte xoff) {
		int value = 0;
		if (flowControl == D2xxManager.FT_FLOW_XON_XOFF) {
			// XOFF goes in the high byte and XON in the low; other modes send 0.
			value = ((xoff & 0xFF) << 8) | (xon & 0xFF);
		}
		// The flow mode rides in the high byte of wIndex and the port in the low byte.
		return vendorOut(SIO_SET_FLOW_CTRL, value, (flowControl & 0xFF00) | mPortIndex);
	}

	public boolean setBitMode(byte mask, byte bitMode) {
		return vendorOut(SIO_SET_BITMODE, ((bitMode & 0xFF) << 8) | (mask & 0xFF), mPortIndex);
	}

	/** Clears the receive (FT_PURGE_RX) and/or transmit (FT_PURGE_TX) buffers. */
	public boolean purge(byte flags) {
		boolean ok = true;
		if ((flags & D2xxManager.FT_PURGE_RX) != 0) {
			// Clears the chip's RX buffer (value 1) and, while open, the local receive queue; TX
			// uses value 2. The TX result is ANDed in, so an RX failure is kept.
			ok = vendorOut(SIO_RESET, 1, mPortIndex);
			if (isOpen()) {
				try {
					mProcessInCtrl.purgeINData();
				} catch (D2xxManager.D2xxException e) {
					ok = false;
				}
			}
		}
		if ((flags & D2xxManager.FT_PURGE_TX) != 0) {
			ok &= vendorOut(SIO_RESET, 2, mPortIndex);
		}
		return ok;
	}

	public boolean setRts() {
		// The high byte selects RTS and the low byte sets its level: 0x0202 raises it and 0x0200
		// lowers it.
		return vendorOut(SIO_MODEM_CTRL, 0x0202, mPortIndex);
	}

	public boolean clrRts() {
		return vendorOut(SIO_MODEM_CTRL, 0x0200, mPortIndex);
	}

	boolean setLatencyTimer(int latency) {
		// Only the low 8 bits are sent, so 300 becomes 44.
		return vendorOut(SIO_SET_LATENCY_TIMER, latency & 0xFF, mPortIndex);
	}

	int getLatencyTimer() {
		byte[] buf = new byte[1];
		UsbDeviceConnection connection = mConnection;
		// Timeout 0 waits without limit. -1 means the device is closed or the reply was not
		// exactly one byte.
		if (connection == null || connection.controlTransfer(REQTYPE_IN, SIO_GET_LATENCY_TIMER, 0, mPortIndex, buf, 1, 0) != 1) {
			return -1;
		}
		return buf[0] & 0xFF;
	}

	private boolean vendorOut(int request, int value, int index) {
		UsbDeviceConnection connection = mConnection;
		if (connection == null) {
			return false;
		}
		// There is no data stage, so success is a return of 0. Returns false when the device is
		// closed.
		return connection.controlTransfer(REQTYPE_OUT, request, value, index, null, 0, 0) == 0;
	}
}
