/*
 * Connects a vendor UART API to the app's device list and message handlers, for USB serial readers
 * recognised by fixed PID/VID address strings. init acquires the UartManager asynchronously. Its
 * connection callback then stores the manager, registers availability callbacks, scans devices
 * into DeviceListSingleton and schedules an auto-connect of the first device after 500 ms.
 * openWelvavexUsbEM rescans and opens the device whose address matches, at a baud chosen from its
 * assigned name. It then starts a read thread that forwards received bytes to handler_parse as
 * what=112 messages, while state changes go there as what=113. deinit closes the device, stops the
 * thread and releases the manager; mUartDevice holds a single open device shared by all of these
 * paths.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garrobex.siousblib.SioUSBUtils;
import com.welvavex.empower.uart.UartApiStatusCallback;
import com.welvavex.empower.uart.UartDevice;
import com.welvavex.empower.uart.UartDeviceInfo;
import com.welvavex.empower.uart.UartEventListener;
import com.welvavex.empower.uart.UartException;
import com.welvavex.empower.uart.UartManager;

public class WelvavexEM
{
	/**
	 * Gates the start-up log lines in readLoop.
	 */
	private static final boolean D = true;
	private static final String TAG = "UART_Welvavex";

	/**
	 * findbaud tries these rates in exactly this order and stops at the first that answers, so the
	 * order sets how long detection takes.
	 */
	private static final int[] mSupportedBauds = {9600, 57600, 115200, 230400, 38400, 28800, 19200, 14400, 2400, 1200};

	/**
	 * Compared with the string SioUSBUtils.getUSBDeviceAddress builds for a UsbDevice, by exact
	 * equality in isWelvavexDevice and addToDeviceManagerList.
	 */
	public static final String sNomadAddrRS3="PID:0x6FA0\nVID:0x403";
	public static final String sNomadAddrRS4="PID:0x6FA1\nVID:0x403";
	public static final String sNomadAddrNF2="PID:0x428\nVID:0x9D8";
	public static final String sNomadAddrNF4="PID:0x6FA2\nVID:0x403";
	public static final String sNomadAddrOEM200="PID:0x6FA3\nVID:0x403";

	/**
	 * Indexes into ASSIGNED_USB_DEVICE_NAMES_EM; OEM200 is index 3 and NF4 is index 4.
	 */
	public static final int ASSIGNED_USB_DEVICE_RS3=0;
	public static final int ASSIGNED_USB_DEVICE_RS4=1;
	public static final int ASSIGNED_USB_DEVICE_NF2=2;
	public static final int ASSIGNED_USB_DEVICE_OEM200=3;
	public static final int ASSIGNED_USB_DEVICE_NF4=4;

	/**
	 * getBaudEM chooses the baud by exact equality with these names, so renaming an entry changes
	 * the baud its device opens at.
	 */
	public static final String[] ASSIGNED_USB_DEVICE_NAMES_EM = new String[] {
			"idChamp EM-RS3",
			"idChamp EM-RS4",
			"idChamp EM-NF2",
			"idChamp EM-NF3",
			"idChamp NF4"};

	/**
	 * The same instance is given to acquireInstance and releaseInstance.
	 */
	private final ApiCallback mApiCallback = new ApiCallback();

	/**
	 * Set by openUARTdevice and cleared by deinit; readLoop, writeWelvavex and findbaud all use
	 * it.
	 */
	private UartDevice mUartDevice;
	private Thread mReadThread;
	/**
	 * Filled by updateUartDeviceList; null before the first scan and after the API disconnects.
	 */
	UartDeviceInfo[] mUartDeviceInfo=null;
	/**
	 * Null until onUartApiConnected runs, and updateUartDeviceList does nothing while it is null.
	 */
	private UartManager mUartManager = null;

	/**
	 * Last state passed to setState; it only changes while handler_parse is set.
	 */
	private int mState;

	SdmHandler sdmHandler=null;
	/**
	 * Receives both state and data messages; assigned in openWelvavexUsbEM.
	 */
	Handler handler_parse;

	DeviceListSingleton devListSingl = null;
	Context mContext;
	AvailablCallback mAvailabilityCallback;
	Handler mAvailablHandler;

	/**
	 * Set when the auto-connect runs; elsewhere it is only logged.
	 */
	boolean bFirstConnect=false;
	/**
	 * Until init sets this, isWelvavexDevice returns false, so openWelvavexUsbEM refuses every
	 * device.
	 */
	boolean bInit=false;

	/**
	 * init must run before the other methods, because it sets sdmHandler and devListSingl, which
	 * addToDeviceManagerList and sendRawDataToClient use directly.
	 */
	WelvavexEM(Context context){
		mContext = context;
	}

	private void appendLine(String str) {
		String sstr = str+"\n";
		appendString(sstr);
	}

	private void appendString(String str) {
		SdmHandler.gLogger.putt("WelvavexEM:%s", str);
	}

	/**
	 * Writes nothing when e is null.
	 */
	private void fatalError(String message, Exception e) {
		if (e != null) {
			String msg = message + "\nException: " + e.getMessage();
			appendLine("fatalError: " + msg);
		}
	}

	/**
	 * RS3, OEM200 and NF4 map to 9600, RS4 maps to 115200 and NF2 to 19200; any other name, such
	 * as a raw device path, keeps the 9600 default.
	 */
	private int getBaudEM(String usbDevName) {
		int baud = 9600;
		if (usbDevName.equals(WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_RS3])
				|| usbDevName.equals(WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_OEM200])
				|| usbDevName.equals(WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_NF4])
		){
			baud = 9600;
		}else if (usbDevName.equals(WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_RS4])){
			baud = 115200;
		}
		else if (usbDevName.equals(WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_NF2])){
			baud = 19200;
		}
		SdmHandler.gLogger.putt("getBaudEM[%s]: %d\n",usbDevName,baud);
		return baud;
	}

	/**
	 * Set the current state and report it to the parse handler
	 */
	private synchronized void setState(int state,String usbDevName) {

		// With no parse handler set, the state is neither stored nor reported, so mState can lag
		// behind until openWelvavexUsbEM sets one.
		if (handler_parse!=null){
			Log.d(TAG, "setState() " + mState + " -> " + state);
			SdmHandler.gLogger.putt("WelvavexEM.setState %d -> %d\n", mState, state);
			mState = state;
			// Give the new state to the Handler
			Message msg = handler_parse.obtainMessage(113, state,0);
			Bundle bundle = new Bundle();
			if (usbDevName!=null) {
				bundle.putString("address", usbDevName);
			}
			msg.setData(bundle);
			msg.sendToTarget();
		}
	}

	/**
	 * Gives the device an assigned name from its PID/VID address, falling back to the system
	 * device path. For example, sNomadAddrRS4 becomes "idChamp EM-RS4". It then creates or
	 * reactivates the SioDevice keyed by the address and broadcasts a list update.
	 */
	void addToDeviceManagerList(UsbDevice usbDevice) {
		if (usbDevice==null){
			return;
		}
		String usbDeviceName = SioUSBUtils.getUSBDeviceAddress(usbDevice);
		String debt = usbDevice.getDeviceName();

		SdmHandler.gLogger.putt("WelvavexEM.addToDeviceManagerList [%s]%s \n",usbDeviceName, debt);

		String BLEname = debt;
		if(usbDeviceName.equals(WelvavexEM.sNomadAddrRS3)){
			BLEname = WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_RS3];
		}else if(usbDeviceName.equals(WelvavexEM.sNomadAddrRS4)){
			BLEname = WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_RS4];
		}else if(usbDeviceName.equals(WelvavexEM.sNomadAddrNF2)){
			BLEname = WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_NF2];
		}else if(usbDeviceName.equals(WelvavexEM.sNomadAddrOEM200)){
			BLEname = WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_OEM200];
		}else if(usbDeviceName.equals(WelvavexEM.sNomadAddrNF4)){
			BLEname = WelvavexEM.ASSIGNED_USB_DEVICE_NAMES_EM[WelvavexEM.ASSIGNED_USB_DEVICE_NF4];
		}

		SioDevice device = devListSingl.getDevice(usbDeviceName);
		if(device == null){
			String sn="";
			// The serial number is read only on API 21 and above, and on API 29 and above only
			// when USB permission is already held; otherwise sn stays empty.
			if (Build.VERSION.SDK_INT>=21) {
				boolean permission = false;
				if (Build.VERSION.SDK_INT>=29){
					UsbManager usbManager;
					usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
					if (null != usbManager && usbManager.hasPermission(usbDevice)) {
						permission = true;
					}
				}else{
					permission = true;
				}
				if (permission) {
					sn=usbDevice.getSerialNumber();
				}
			}
			device = new SioDevice(BLEname, usbDeviceName,sn,4, -1, true, -1);
			device.setActive(true);
			devListSingl.addDevice(device);
			SdmHandler.gLogger.putt("WelvavexEM.addToDeviceManagerList: added\n");
		}else{
			if (!device.getActive()){
				device.setActive(true);
			}
			device.setDeviceName(BLEname);
			SdmHandler.gLogger.putt("WelvavexEM.addToDeviceManagerList: updated\n");
		}

		// The BleName field stores the system device path, and it is overwritten whenever that
		// path differs.
		String oldBleName=device.getBleName();
		if (!oldBleName.equals(debt)) {
			SdmHandler.gLogger.putt("WelvavexEM.Update device UsbName[%s]:\nold:%s\nnew:%s \n",usbDeviceName, oldBleName,debt);
			device.setBleName(debt);
		}

		// Runs for both new and existing entries, after all fields are set.
		devListSingl.updateDeviceMainValue(device);

		sdmHandler.updateUsbAdress(usbDevice);

		CallbacksSender.getInstance().sendUpdateDeviceList(usbDeviceName);
	}

	/**
	 * Closes the device first, then interrupts the read thread and joins it, so the caller blocks
	 * until readLoop returns. The manager is released last. The availability callback is
	 * unregistered only when a device is open.
	 */
	public void deinit(){
		SdmHandler.gLogger.putt("WelvavexEM.UartManager.releaseInstance\n");
		if (mUartDevice != null)
		{
			try {
				mUartManager.unregisterAvailabilityCallback(mAvailabilityCallback);
				mUartDevice.close();
			}
			catch (UartException ex)
			{
				ex.printStackTrace();
			}
		}
		if (mReadThread != null) {
			mReadThread.interrupt();
			try {
				mReadThread.join();
			} catch (final InterruptedException ex) {
			}
			mReadThread = null;
		}
		mUartDevice = null;
		UartManager.releaseInstance(mApiCallback);
	}

	/**
	 * acquireInstance completes later through ApiCallback.onUartApiConnected. The no-argument
	 * Handler binds to the calling thread's Looper, so init has to run on a thread that has one.
	 */
	public void init() {
		bInit=true;
		mAvailabilityCallback = new AvailablCallback();
		mAvailablHandler = new Handler();
		SdmHandler.gLogger.putt("WelvavexEM.UartManager.acquireInstance\n");
		UartManager.acquireInstance(mContext.getApplicationContext(), mApiCallback);
		sdmHandler = SdmSingleton.getInstance();
		devListSingl =DeviceListSingleton.getInstance();
	}

	public boolean isWelvavexDevice(String Addr) {
		if (!bInit){
			SdmHandler.gLogger.putt("isWelvavexDevice. Not Inited. return\n");
			return false;
		}
		boolean ret=false;
		// Only these five address strings count as supported devices.
		if(Addr.equals(sNomadAddrRS3) || Addr.equals(sNomadAddrRS4) || Addr.equals(sNomadAddrNF2) || Addr.equals(sNomadAddrOEM200) || Addr.equals(sNomadAddrNF4) ){
			ret=true;
		}
		if (SdmHandler.gLogger != null) {
			SdmHandler.gLogger.putt("isWelvavexDevice[%s].ret:%B\n", Addr, ret);
		}
		return ret;
	}

	/**
	 * uUsbName is the PID/VID address used to find the device, and usbDevName is the assigned name
	 * used only to choose the baud. Returns false when the address is unsupported or no scanned
	 * device matches it. Reports state 1 when the open fails.
	 */
	public boolean openWelvavexUsbEM(Handler writer, final String usbFriendlyName, String uUsbName,String usbDevName) {
		SdmHandler.gLogger.putt("openWelvavexUsbEM\n");
		boolean ret=false;
		if(!isWelvavexDevice(uUsbName)){
			return false;
		}
		// Rescanning first lets devices attached since the last scan be matched.
		updateUartDeviceList();
		int len = 0;
		if(mUartDeviceInfo != null){len=mUartDeviceInfo.length;}
		SdmHandler.gLogger.putt("openWelvavexUsbEM[cnt:%d]:%s [%s] %s\n",len,usbFriendlyName,uUsbName,usbDevName);

		// Assigned before opening, so the setState(3) call inside openUARTdevice has a target.
		handler_parse = writer;
		if(mUartDeviceInfo != null) {
		for(UartDeviceInfo itm:mUartDeviceInfo) {
			String usbDeviceName = SioUSBUtils.getUSBDeviceAddress(itm.getUsbDevice());
			if (usbDeviceName.equals(uUsbName)) {
				int iret = openUARTdevice(itm, getBaudEM(usbDevName));
				if (iret == 0) {
					ret = true;
				} else {
					setState(1, SioUSBUtils.getUSBDeviceAddress(itm.getUsbDevice()));
				}
				break;
			}
		}
		}
		SdmHandler.gLogger.putt("openWelvavexUsbEM.ret:%B\n", ret);
		return ret;
	}

	/**
	 * Returns 0 on success, and also when isDeviceAvailable is false (then nothing is opened and
	 * no thread starts). Returns 1 when openDevice gives null, 2 when setBaudRate fails, and 3 on
	 * UartException.
	 */
	int openUARTdevice(UartDeviceInfo deviceInfo, final int baudRate)
	{
		try
		{
			appendLine(String.format("Opening UART device: %s", deviceInfo.getUsbDevice().getDeviceName()));
			final boolean isDevAvail = mUartManager.isDeviceAvailable(deviceInfo);

			appendLine(String.format("isDeviceAvailable: %B", isDevAvail));
			if (isDevAvail) {
				// 8 data bits, no parity, 1 stop bit and no flow control; the last two arguments
				// are passed as 0.
				mUartDevice = mUartManager.openDevice(
						deviceInfo, baudRate,
						UartDevice.DataBits.BITS_8,
						UartDevice.Parity.NONE,
						UartDevice.StopBits.BITS_1,
						UartDevice.FlowControl.NONE,
						0, 0);
				if (mUartDevice == null) {
					appendLine("failed to create UartDevice");
					return 1;
				} else {
					// The baud is applied again after opening, and the result decides whether the
					// open counts as successful.
					boolean bb = mUartDevice.setBaudRate(baudRate);
					if (!bb) {
						Log.e(TAG, "Failed to set baud rate: " + baudRate);
						appendLine("Failed  to set baud rate");
						return 2;
					}
					setState(3, SioUSBUtils.getUSBDeviceAddress(deviceInfo.getUsbDevice()));
					Handler handler = new Handler(Looper.getMainLooper());
					// The listener only logs line and modem status, since bytes are pulled by
					// readLoop rather than by onBytesAvailable; callbacks are posted on the main
					// looper.
					mUartDevice.setEventListener(new UartEventListener() {
						@Override
						public void onLineStatusChanged(int lineStatusBits) {
							appendLine("\nNotification: line status: " + String.format("0x%04x", lineStatusBits));
						}

						@Override
						public void onModemStatusChanged(int modemStatusBits) {
							appendLine("\nNotification: modem status: " + String.format("0x%04x", modemStatusBits));
						}

						@Override
						public void onBytesAvailable(int numBytes) {
						}
					}, 7, handler);

					appendLine("Successfully opened UART device");

					// The read thread starts only after state 3 has been reported, so the receiver
					// sees the connection before any data arrives.
					mReadThread = new Thread(new Runnable() {
						@Override
						public void run() {
							readLoop();
						}
					});
					mReadThread.start();
				}
			}
		}
		catch (UartException ex)
		{
			Log.e(TAG, "Failed to open UART device", ex);
			appendLine("Failed to open UART device: "+ex.getMessage() );
			return 3;
		}
		return 0;
	}

	/**
	 * Drops data for a known device whose state is 0 or 2, while addresses missing from the list
	 * still pass through. Synchronized on the same monitor as setState, so a state message and a
	 * data message are never built at the same time.
	 */
	public synchronized void sendRawDataToClient(final byte[] data, String usbDevName, int len) {
		Log.d(TAG, "WelvavexEM.sendRawDataToClient");
		SioDevice device = devListSingl.getDevice(usbDevName);
		if (device!=null) {
			if ((device.getDeviceState() == 0) || (device.getDeviceState() == 2)) {
				SdmHandler.gLogger.putt("WelvavexEM.sendRawDataToClient[%s] state=%s. Data ignored !!!\n", usbDevName,SioDevice.getDeviceTypeString(device.getDeviceState()) );
				return;
			}
		}
		// readLoop reuses its 128-byte buffer for the next read, so the message needs its own
		// copy; arg1=len tells the receiver how many leading bytes are valid.
		byte[] data_cl = data.clone();
		Message msg = Message.obtain(handler_parse, 112, len, -1);
		Bundle bundle = new Bundle();
		bundle.putString("address", usbDevName);
		bundle.putByteArray("data", data_cl);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	/**
	 * If getDeviceInfoList throws, the previous mUartDeviceInfo is kept. Every listed device is
	 * added to the device list, whether or not it reports as available.
	 */
	void updateUartDeviceList() {
		appendLine("updateUartDeviceListd\n");
		if (mUartManager != null) {
			try {
				mUartDeviceInfo = mUartManager.getDeviceInfoList();
			} catch (UartException ex) {
				Log.e(TAG, "Failed to get device infos");
				fatalError("Failed to get device infos", ex);
				return;
			}
			if (mUartDeviceInfo != null) {
				SdmHandler.gLogger.putt("updateUartDeviceList.mUartDeviceInfo.length: %d\n", mUartDeviceInfo.length);

				if (mUartDeviceInfo.length > 0) {
					for (int i = 0; i < mUartDeviceInfo.length; i++) {
						boolean isDevAvail=false;
						try {
							isDevAvail = mUartManager.isDeviceAvailable(mUartDeviceInfo[i]);
						} catch (UartException ex) {
							ex.printStackTrace();
						}
						UsbDevice uDev = mUartDeviceInfo[i].getUsbDevice();
						appendLine(String.format("DevInfoList[%d] [isDeviceAvailable:%B]: Pid:%s Vid:%s Sn:%s Name:%s",i,isDevAvail,uDev.getProductId(),uDev.getVendorId(),uDev.getSerialNumber(),uDev.getDeviceName() ));
						addToDeviceManagerList(uDev);
					}
				}

			}
		}
	}

	/**
	 * usbDevName is used only in the log; bytes always go to the single open mUartDevice. The call
	 * does nothing when no device is open or outBytes is null.
	 */
	public void writeWelvavex(String usbDevName, byte[] outBytes)
	{
		if ((mUartDevice != null) && (outBytes != null)) {
			try {
				final int numBytes = mUartDevice.write(outBytes, outBytes.length, false);
				SdmHandler.gLogger.putt("WelvavexEM.writeWelvavex[%s] [written: %d]: %d bytes\n", usbDevName, numBytes, outBytes.length);
				SdmHandler.gLogger.put(new String(outBytes)+"\n");
				SdmHandler.gLogger.putHex(outBytes);
			}
			catch (UartException ex)
			{
				ex.printStackTrace();
				SdmHandler.gLogger.putt("WelvavexEM.writeWelvavex exception: %s\n",ex.getMessage());
			}
		}
	}

//Listener methods
	private void readLoop() {
			// Runs on mReadThread until it is interrupted, a read returns a negative count, or a
			// UartException occurs.
			byte[] inputBuffer = new byte[128];
			if (D) {
				Log.d(TAG, "readLoop() started");
				SdmHandler.gLogger.putt("readLoop() started\n");
			}
			String usbDeviceName="";

			try {
				// The address is resolved once, and stays empty if getInfo throws, so later
				// messages then carry an empty address.
				usbDeviceName = SioUSBUtils.getUSBDeviceAddress(mUartDevice.getInfo().getUsbDevice());
			}catch (UartException e){
				e.printStackTrace();
			}
			while (!Thread.interrupted())
			{
				try {
					int numBytesRead = mUartDevice.read(inputBuffer, 0, inputBuffer.length);
					if (numBytesRead < 0)
					{
						Log.d(TAG, "Encountered end of stream when reading.");
						SdmHandler.gLogger.putt("Encountered end of stream when reading.\n");
						break;
					}
					if (numBytesRead>0) {
						Log.d(TAG, "Welvavex Raw data length: "+ numBytesRead);
						SdmHandler.gLogger.putt("WelvavexEM.Raw data [%s]: %d bytes\n",usbDeviceName,numBytesRead);
						sendRawDataToClient(inputBuffer,usbDeviceName, numBytesRead);
					}
				}
				catch (UartException ex)
				{
					// Thread.interrupted clears the flag, so it is set again to keep the interrupt
					// visible to deinit's join.
					if (!Thread.interrupted())
					{
						fatalError("Error while reading from UART", ex);
					}
					else
					{
						Thread.currentThread().interrupt();
					}
					setState(1, usbDeviceName);
					break;
				}
			}
		}

	/**
	 * For each rate, drains the line until 500 ms pass with no input, raises DTR, then reads
	 * single bytes until a '>' arrives or 500 ms of silence pass. Returns the first rate that
	 * produced '>', or 0 when none does or setBaudRate or read fails. For example, a device
	 * answering at 19200 is found only after six earlier rates, about a second each.
	 */
	private int findbaud()
	{
		int found_baud = 0;
		byte[] inputBuffer = new byte[128];
		for (int baudRate : mSupportedBauds)
		{
			if (Thread.interrupted())
			{
				break;
			}
			try
			{
				Log.d(TAG, "Setting baud rate: "+baudRate);
				appendLine("Trying baud rate: " + baudRate);
				if (!mUartDevice.setBaudRate(baudRate))
				{
					Log.e(TAG, "Failed to set baud rate: "+baudRate);
					return 0;
				}
				long ts = System.currentTimeMillis();
				Log.d(TAG, "Waiting for purge");
				SdmHandler.gLogger.putt("Waiting for purge.\n");
				while (true)
				{
					int numBytesAvailable = mUartDevice.bytesAvailable();
					if (numBytesAvailable == 0)
					{
						if ((System.currentTimeMillis() - ts) > 500)
						{
							break;
						}
						Thread.sleep(5);
					}
					else
					{
						mUartDevice.purge(UartDevice.PurgeType.TX_AND_RX_BUFS);
						// The timer restarts after every purge, so the drain ends only after 500
						// quiet milliseconds.
						ts = System.currentTimeMillis();
					}
				}

				Log.d(TAG, "UART purge complete");
				mUartDevice.setDtr();
				ts = System.currentTimeMillis();

				// Wait up to 500 ms of silence for a '>' prompt at this baud rate
				boolean found = false;
				while (!found)
				{
					int numBytesAvailable = mUartDevice.bytesAvailable();
					if (numBytesAvailable == 0)
					{
						// The timeout is checked only while nothing is waiting, so a steady stream
						// of bytes other than '>' keeps this loop reading.
						if ((System.currentTimeMillis() - ts) > 500)
						{
							break;
						}
						Thread.sleep(5);
					}
					else
					{
						int numBytesRead = mUartDevice.read(inputBuffer, 0, 1);
						if (numBytesRead < 0)
						{
							Log.d(TAG, "read returned error: "+numBytesAvailable);
							return 0;
						}
						if (numBytesRead > 0)
						{
							found = (inputBuffer[0] == '>');
							if (found)
							{
								Log.d(TAG, "Found '" + (char) inputBuffer[0] + "'");
								found_baud = baudRate;
							}
						}
					}
				}
				mUartDevice.clearDtr();
				if (found)
				{
					appendLine("Communication successful at baud: " + baudRate);
					break;
				}
			}
			catch (InterruptedException | UartException ex)
			{
				// A failure at one rate is logged and the loop moves on to the next rate.
				fatalError("Failed to establish baud rate", ex);
			}
			finally
			{
				try
				{
					// DTR is cleared on every path, including exceptions, and any error doing so
					// is ignored.
					mUartDevice.clearDtr();
				}
				catch (UartException ex)
				{
				}
			}
		}
		appendLine("Device ready");
		return found_baud;
	}

	private class ApiCallback implements UartApiStatusCallback {
		@Override
		public void onUartApiConnected(final UartManager manager) {
			// Stored first, because updateUartDeviceList and openUARTdevice read mUartManager.
			mUartManager = manager;
			Log.d(TAG, "onUartApiConnected()");
			appendLine("Connected to UART API");
			try {
				mUartManager.registerAvailabilityCallback(mAvailabilityCallback, mAvailablHandler);
			}
			catch (UartException ex)
			{
				ex.printStackTrace();
				appendLine("registerAvailabilityCallback: "+ex.getMessage() );
			}
			updateUartDeviceList();

			// Auto-connect the first device after a 500 ms delay
			Handler handler = new Handler();
			Runnable runnable = new Runnable() {
				public void run() {
					if (mUartDeviceInfo.length>0) {
						bFirstConnect=true;
						UsbDevice uDev = mUartDeviceInfo[0].getUsbDevice();
						SdmHandler.gLogger.putt("Timeout 500ms. Try to auto-connect\n");
						sdmHandler.tryReconnectUsbDevice(uDev);
					}
				}
			};

			handler.postDelayed(runnable, 500);

		}

		@Override
		public void onUartApiDisconnected()
		{
			// With both cleared, updateUartDeviceList does nothing and openWelvavexUsbEM finds no
			// device until the API connects again.
			mUartDeviceInfo = null;
			mUartManager = null;
			appendLine("Disconnected from UART API");
		}
	}
	private class AvailablCallback implements UartManager.AvailabilityCallback
	{
		@Override
		public void onUartDeviceAvailable(UartDeviceInfo deviceInfo) {
			SdmHandler.gLogger.putt("WelvavexEM.onUartDeviceAvailable[bFirstConnect=%B]: %s\n",bFirstConnect,deviceInfo.getUsbDevice().getDeviceName());

			UsbDevice d = deviceInfo.getUsbDevice();
			SdmHandler.gLogger.putt("AvailablCallback.onUartDeviceAvailable.tryReconnectUsbDevice\n");
			// Every device that becomes available goes to the reconnect path; bFirstConnect only
			// appears in the log.
			if (d!=null){
				sdmHandler.tryReconnectUsbDevice(d);
			}

		}

		@Override
		public void onUartDeviceUnavailable(UartDeviceInfo deviceInfo) {
			// Unavailable and removed events are only logged; device list entries are left as they
			// are.
			SdmHandler.gLogger.putt("WelvavexEM.onUartDeviceUnavailable: %s\n",deviceInfo.getUsbDevice().getDeviceName());
		}

		@Override
		public void onUartDeviceRemoved(UartDeviceInfo deviceInfo) {
			SdmHandler.gLogger.putt("WelvavexEM.onUartDeviceRemoved:  %s\n",deviceInfo.getUsbDevice().getDeviceName());
		}
	}
}
