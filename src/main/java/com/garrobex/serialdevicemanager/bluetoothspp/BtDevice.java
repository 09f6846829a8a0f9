package com.garrobex.serialdevicemanager.bluetoothspp;

import com.garrobex.bluetoothlib.BluetoothThread;
import com.garrobex.scanners.ScannerHandler;

/**
 * One device that BluetoothService serves: its address (also its key in ListDevices, through
 * toString), names, type (1 SPP, 2 BLE, 4 USB, 5 LLRP), BLE service type, connection state, its
 * socket thread (SPP), its scanner parser and the thread that feeds the parser.
 */
public class BtDevice {
	private String mAddress;
	private String mName;
	private String mBleName;
	private int mDeviceType;
	private int mServiceType;
	private int mDeviceState = 0;
	private BluetoothThread mBtService = null;
	private ScannerHandler mScanner = null;
	private ParseThread mParseThread = null;

	public BtDevice(String address, String name, String bleName, int deviceType, int serviceType) {
		mAddress = address;
		// Names are never null: null becomes "", here and in both setters.
		mName = name != null ? name : "";
		mBleName = bleName != null ? bleName : "";
		mDeviceType = deviceType;
		mServiceType = serviceType;
	}

	public String getAddress() { return mAddress; }

	/**
	 * Changing the address changes toString, so it also changes the key the device is found by in
	 * ListDevices. A running parse thread keeps the address it was started with.
	 */
	public void setAddress(String address) { mAddress = address; }

	public String getName() { return mName; }

	public void setName(String name) { mName = name != null ? name : ""; }

	public String getBleName() { return mBleName; }

	public void setBleName(String bleName) { mBleName = bleName != null ? bleName : ""; }

	public int getDeviceType() { return mDeviceType; }

	public void setDeviceType(int deviceType) { mDeviceType = deviceType; }

	public int getServiceType() { return mServiceType; }

	public void setBleServiceType(int serviceType) { mServiceType = serviceType; }

	public int getDeviceState() { return mDeviceState; }

	public void setDeviceState(int state) { mDeviceState = state; }

	public BluetoothThread getBtService() { return mBtService; }

	public void setBtService(BluetoothThread bt) { mBtService = bt; }

	public ScannerHandler getScanner() { return mScanner; }

	public void setScanner(ScannerHandler scanner) { mScanner = scanner; }

	public ParseThread getParsingThread() { return mParseThread; }

	/** Starts a new parse thread that feeds the device's data to the scanner. */
	public void startParsingThread(ScannerHandler scanner, ParseThread.IPacketListener listener) {
		// Any running parse thread is stopped first, so no device ever has two threads feeding
		// scanners.
		stopParsingThread();
		mParseThread = new ParseThread(mAddress, scanner, listener);
		mParseThread.start();
	}

	public void stopParsingThread() {
		if (mParseThread != null) {
			mParseThread.stopParsing();
			// Cleared, so a second stop does nothing and the next start builds a new thread.
			mParseThread = null;
		}
	}

	@Override
	public String toString() {
		return mAddress;
	}
}
