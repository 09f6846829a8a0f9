/*
 * Opens a USB serial device and streams its incoming bytes to SioUSB from a background thread.
 * openDevice picks a baud rate from the attached device name, tries the FTDI D2xx library first
 * and falls back to a raw Android USB connection; either way it starts one UsbThread, kept in
 * m_thread. That thread reads in a loop and hands each chunk to SioUSB.sendRawDataToClient tagged
 * with the device address, while write sends bytes through the same thread object. closeDevice
 * ends the read loop by closing and clearing the handle that loop polls.
 */
package com.garrobex.siousblib;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Handler;
import android.util.Log;

import com.welvavex.ftdi.j2xx.D2xxManager;
import com.welvavex.ftdi.j2xx.FT_Device;

import java.util.Arrays;

public class SioUsbDevice {
	private static final String TAG = "SioUsbDevice";
	UsbManager m_usbManager;
	UsbDevice usbDevice;
	D2xxManager ftdid2xx;
	String m_strDeviceName;
	String m_strDeviceAddress;
	/**
	 * Worker for the open device; null before openDevice succeeds, after a failed Android-path
	 * open and after closeDevice.
	 */
	UsbThread m_thread;
	Handler handler;
	String attachedUSBDeviceName;
	private static final boolean D = true;
	Context context;
	int attemptToReconnect = 1;

	public SioUsbDevice(Context context) {
		if (D) android.util.Log.d(TAG, "create SioUsbDevice()");
		// Kept as the application context; both read loops pass it to SioUSB.getInstance when
		// forwarding data.
		this.context = context.getApplicationContext();
		m_usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		try{
			// If this throws, ftdid2xx stays null and openDevice uses only the Android API.
			ftdid2xx = D2xxManager.getInstance(context);
		} catch (D2xxManager.D2xxException ex) {
			android.util.Log.d(TAG, "create SioUsbDevice() D2xxManager.D2xxException");
			SioUSB.gLogger.putt("SioUsbDevice.unable to get FTDI instance: %s\n", ex.toString());
		}
	}
	
	public void closeDevice(){
		if (D) android.util.Log.d(TAG, "closeDevice");
		SioUSB.gLogger.putt("SioUsbDevice.closeDevice\n");
		// The null check makes a second close, or a close after a failed open, do nothing.
		if (m_thread != null){
			m_thread.cancel2();
			m_thread = null;
		}
	}
	
	public String getDeviceName() {
		// Null until openDevice has run.
		return m_strDeviceName;
	}
	
	public boolean openDevice(Handler handler, UsbDevice usbDevice, String attachedUSBDeviceName) {
		this.handler = handler;
		this.usbDevice = usbDevice;
		this.attachedUSBDeviceName = attachedUSBDeviceName;

		if(D) android.util.Log.d(TAG, "openDevice()" + usbDevice.getDeviceName());
		SioUSB.gLogger.putt("SioUsbDevice.openDevice %s [%s]\n", usbDevice.getDeviceName(), attachedUSBDeviceName);

		int vid = usbDevice.getVendorId();
		int pid = usbDevice.getProductId();
		// Result is only logged; it is false whenever the D2xx manager could not be created in the
		// constructor.
		boolean vidpidAssigned = ftdid2xx != null && ftdid2xx.addSupportedVidPid(vid, pid);
		SioUSB.gLogger.putt("*** SioUsbDevice. ftdid2xx.setVIDPID(0x%04X, 0x%04X). Result:%B ***\n", vid, pid, vidpidAssigned);

		final String[] EM_NF3_NAMES = {"idChamp EM-RS3" , "idChamp EM-RS4" , "idChamp EM-NF2" , "idChamp EM-NF3","idChamp EM-NF4","idChamp NF4"};
		// The baud rate is used only on the FTDI path; the Android API path below never configures
		// one. It stays 115200 for a null name or for a name no branch matches.
		int usbBaudRate = 115200;
		if (null != attachedUSBDeviceName) {
			// Branches are tested in order and the first match wins, so a name equal to entry 5, 6
			// or 7 gets 38400 even if it also contains a substring tested further down.
			if (attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[5]) || attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[6]) || attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[7])) {
				usbBaudRate = 38400;
				android.util.Log.d(TAG, "baudRate 38400" + usbDevice.getDeviceName());
				SioUSB.gLogger.putt("SioUsbDevice.openDevice baudRate 38400\n");
			} else if(
					attachedUSBDeviceName.equals(EM_NF3_NAMES[0]) ||
							attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[2]) ||
							attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[9]) ||
							attachedUSBDeviceName.equals(EM_NF3_NAMES[3])||
							(attachedUSBDeviceName.indexOf("OEM200") >= 0)||
							(attachedUSBDeviceName.indexOf("NF3") >= 0)||
							(attachedUSBDeviceName.indexOf("RS3") >= 0)||
							(attachedUSBDeviceName.indexOf("NF4") >= 0)
			) {
				// The substring tests catch variants: a name such as idChamp EM-NF4 that is not
				// caught above contains NF4 and lands here at 9600.
				usbBaudRate = 9600;
				android.util.Log.d(TAG, "baudRate 9600" + usbDevice.getDeviceName());
				SioUSB.gLogger.putt("SioUsbDevice.openDevice baudRate 9600\n");
			} else if(
					attachedUSBDeviceName.equals(EM_NF3_NAMES[2]) ||
							attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[1]) ||
							(attachedUSBDeviceName.indexOf("NF2") >= 0)
			){
				// Reached only by names that miss every 9600 test; idChamp EM-NF2, for example,
				// contains none of OEM200, NF3, RS3 or NF4.
				usbBaudRate = 19200;
				android.util.Log.d(TAG, "baudRate 19200" + usbDevice.getDeviceName());
				SioUSB.gLogger.putt("SioUsbDevice.openDevice baudRate 19200\n");
			} else if(
					attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[12]) ||
							attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[3])||
							attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[13]) ||
							attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[14]) ||
							attachedUSBDeviceName.equals(ConstantsUSB.ASSIGNED_USB_DEVICE_NAMES[15])
			) {
				usbBaudRate = 57600;
				android.util.Log.d(TAG, "baudRate 57600" + usbDevice.getDeviceName());
				SioUSB.gLogger.putt("SioUsbDevice.openDevice baudRate 57600\n");
			}else{
				String szDefault = String.format("default baudRate: %d DeviceName: %s", usbBaudRate, usbDevice.getDeviceName());
				android.util.Log.d(TAG, szDefault);
				SioUSB.gLogger.putt("SioUsbDevice.openDevice: %s\n", szDefault);
			}
		} else{
			android.util.Log.d(TAG, "baudRate 115200" + usbDevice.getDeviceName());
			SioUSB.gLogger.putt("SioUsbDevice.openDevice baudRate 115200\n");
		}

		m_strDeviceName = SioUSBUtils.getUSBDeviceName(usbDevice);
		m_strDeviceAddress = SioUSBUtils.getUSBDeviceAddress(usbDevice);
		// Skipped when the D2xx manager is absent, in which case the FTDI checks below are skipped
		// too.
		if (ftdid2xx != null) ftdid2xx.createDeviceInfoList(context);

		// FTDI path first; a device the library does not report as FTDI, or a null from
		// openByUsbDevice, falls through to the Android API below.
		if (ftdid2xx != null && ftdid2xx.isFtDevice(usbDevice)) {
			android.util.Log.d(TAG, "FTDI device is detected. use FTDI lib");
			SioUSB.gLogger.putt("SioUsbDevice.FTDI device is detected. use FTDI lib\n");
			FT_Device ftDev;
			ftDev = ftdid2xx.openByUsbDevice(context, usbDevice);
			if (ftDev != null) {
				ftDev.restartInTask();
				android.util.Log.d(TAG, "FTDI device opened:" + ftDev.isOpen());
				SioUSB.gLogger.putt("SioUsbDevice.FTDI device opened: %B\n", ftDev.isOpen());
				// This constructor leaves connection null and sets ftDevice, so run selects
				// runFtdiApi.
				m_thread = new UsbThread(ftDev, usbBaudRate);
				m_thread.start();
				return true;
			} else {
				android.util.Log.d(TAG, "unable to open FTDI device");
				SioUSB.gLogger.putt("SioUsbDevice.unable to open FTDI device\n");
			}
		}
		android.util.Log.d(TAG, "Try to use Android API");
		SioUSB.gLogger.putt("SioUsbDevice.Try to use Android API\n");
		// Android API
		UsbDeviceConnection connection;
		// A null connection here makes openDevice return false.
		connection = m_usbManager.openDevice(usbDevice);
		if (connection != null){
			if(D) android.util.Log.d(TAG, "create SioUsbDevice()");
			m_thread = new UsbThread(connection, usbDevice);
			// No interface with subclass 0 and protocol 0 was found; the connection is closed here
			// because no thread will own it.
			if (null == m_thread.usbInterface) {
				connection.close();
				m_thread = null;
				return false;
			}
			m_thread.start();
			return true;
		}
		return false;
	}
	
	public void write(byte[] szData) {
		if(D) android.util.Log.d(TAG, "SioUsbDevice.write");
		SioUSB.gLogger.putt("SioUsbDevice.write: ");
		SioUSB.gLogger.putHex(szData);
		m_thread.write2(szData);
	}
	
	private class UsbThread extends Thread {
		/**
		 * Volatile because cancel2, called from another thread, clears it to stop the
		 * runAndroidApi2 loop.
		 */
		volatile UsbInterface usbInterface; 
	    UsbDeviceConnection connection;

	    UsbEndpoint inEndpoint;
	    UsbEndpoint outEndpoint;

	    /**
	     * Non-null only when built by the FTDI constructor; run uses it to pick the read loop, and
	     * cancel2 clears it to end runFtdiApi.
	     */
	    FT_Device ftDevice = null;
		int baudRate = 115200;

	    public UsbThread(UsbDeviceConnection connection, UsbDevice device) {
	    	if(D) android.util.Log.d(TAG, "UsbThread");
			SioUSB.gLogger.putt("SioUsbDevice.UsbThread\n");
    		this.connection = connection;
    	    // findInterface can return null; the constructor then stops early and the caller
    	    // closes the connection.
    	    usbInterface = findInterface(device);
    	    if (null == usbInterface) return;

    	    int endpointCounts = usbInterface.getEndpointCount();
    		if(D) android.util.Log.d(TAG, "number of end points found:" + endpointCounts);
			SioUSB.gLogger.putt("SioUsbDevice.number of end points found: %d\n", endpointCounts);
    		
    	    // If several endpoints share a direction, the last one found is the one kept.
    	    for (int i = 0; i < endpointCounts; i++) {
    	        UsbEndpoint ep = usbInterface.getEndpoint(i);
        	    if (ep.getDirection() == UsbConstants.USB_DIR_IN) { 
        	    	if(D) android.util.Log.d(TAG, "IN endpoint found");
					SioUSB.gLogger.putt("SioUsbDevice.IN endpoint found\n");
        	    	inEndpoint = ep;
        	    }
        	    
        	    if (ep.getDirection() == UsbConstants.USB_DIR_OUT) {
        	    	if(D) android.util.Log.d(TAG, "OUT endpoint found");
					SioUSB.gLogger.putt("SioUsbDevice.OUT endpoint found\n");
        	    	outEndpoint = ep;
        	    }
    	    }
    		// Claims with force set, so a kernel driver bound to the interface is disconnected
    		// first.
    		connection.claimInterface(usbInterface, true);
	    }

	    private UsbInterface findInterface(UsbDevice usbDevice) {
	    	if(null == usbDevice) return null;
	    	UsbInterface readerInterface = null;
	    	boolean interfaceFound = false;
	    	int interfaceCounts = usbDevice.getInterfaceCount();
	    	android.util.Log.d(TAG, "interfaceCounts : " + interfaceCounts);
	    	for(int ind =0; ind < interfaceCounts; ind++){
	    		UsbInterface usbIf = usbDevice.getInterface(ind);
	    		// Takes the first interface whose subclass and protocol are both 0; the interface
	    		// class is not checked.
	    		if(0 == usbIf.getInterfaceSubclass() &&	0 == usbIf.getInterfaceProtocol())
	    		{
	    			android.util.Log.d(TAG, "findInterface: Found Reader");
					SioUSB.gLogger.putt("findInterface[Cnt:%d][ind:%d]: Found Reader\n", interfaceCounts, ind);
	    			readerInterface = usbIf;
	    			interfaceFound = true;
	    			break;
	    		}    			
	    	}
	    	if(false == interfaceFound){
    			android.util.Log.d(TAG, "findInterface: No Reader");
				SioUSB.gLogger.putt("findInterface[%d]: No Reader\n", interfaceCounts);
	    	}
	    	return readerInterface;
		}
		
		/**
		 * True when an Android connection exists or the FTDI device is open; write2 uses it to
		 * gate the FTDI branch.
		 */
		public boolean isConnected() {
			if (connection == null &&
					!(ftDevice != null && ftDevice.isOpen())
			     ) {
				return false;
			} else {
				return true;
			}
		}

		void runAndroidApi2(){
			android.util.Log.d(TAG, "runAndroidApi()");
			SioUSB.gLogger.putt("SioUsbDevice.UsbThread.runAndroidApi\n");
			byte[] readBuf = new byte[2048];

			// Runs until cancel2 clears usbInterface; the 50 ms sleep limits polling between reads.
			while(null != usbInterface){
				// Blocks up to 1000 ms; a timeout or error gives a count of 0 or less and nothing
				// is forwarded.
				int readCount = connection.bulkTransfer(inEndpoint, readBuf, readBuf.length, 1000);
				if(readCount > 0){
					android.util.Log.d(TAG, "\"Raw data length: " + readCount);
					SioUSB.gLogger.putt("SioUsbDevice.Raw data (%d)\n", readCount);
					// readBuf is reused on every pass, so readCount marks how much of it is valid.
					SioUSB.getInstance(context).sendRawDataToClient(readBuf,m_strDeviceAddress, readCount);
				}
				try {
					Thread.sleep(50); //sleep
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	    /**
	     * Runs on the thread started by openDevice; which constructor built this object decides
	     * the loop.
	     */
	    public void run() {
			if (null != ftDevice) {
				runFtdiApi(baudRate);
			} else {
				runAndroidApi2();
			}
	    }


		void runFtdiApi(int iBaudRate) {
			if(D) android.util.Log.d(TAG, "UsbThread.runFtdiApi()");
			SioUSB.gLogger.putt("SioUsbDevice.UsbThread.runFtdiApi\n");
			byte[] readBuf = new byte[2048];
			// Asks for 8 data bits, stop-bit value 1 (which setConfig maps to 0), no parity and no
			// flow control.
			setConfig(iBaudRate, (byte) 8, (byte) 1, (byte) 0, (byte) 0);
			setRts(true);

			while(true) {
				// Local copy because cancel2 may clear the field between this check and taking the
				// lock.
				FT_Device device = ftDevice;
				if (null == device) {
					return;
				}
				// Same lock that cancel2 holds while closing, so a close never happens in the
				// middle of a queue check or read.
				synchronized (device){
					try {
						int queueCount = ftDevice.getQueueStatus();
						if(queueCount > 0){
							if(D) android.util.Log.d(TAG, "available data in queue, length" + queueCount);
							SioUSB.gLogger.putt("available data in queue (%d)\n", queueCount);

							// Caps the read at the buffer size: with 3000 bytes queued, 2048 are
							// read now and the other 952 on a later pass.
							if(queueCount > 2048) queueCount = 2048;
							int readCount = ftDevice.read(readBuf, queueCount);
							if(readCount > 0){
								if(D) android.util.Log.d(TAG, "Raw data length: " + readCount);
								SioUSB.gLogger.putt("SioUsbDevice.Raw data (%d)\n", readCount);
								SioUSB.getInstance(context).sendRawDataToClient(readBuf,m_strDeviceAddress,readCount);
							}
						}
					} catch (NullPointerException e) {
						// A null field left by cancel2 racing this loop ends the thread.
						return;
					}
				}
			}
		}

		public UsbThread(FT_Device ftDev, int baudRate2) {
			if(D) android.util.Log.d(TAG, "create SioUsbDevice()");
			SioUSB.gLogger.putt("SioUsbDevice.UsbThread - FTDI version\n");
			ftDev.purge((byte) 1);
			ftDev.purge((byte) 2);
			this.ftDevice = ftDev;
			ftDev.isOpen();
			this.baudRate = baudRate2;
		}
		
		 public void write2(byte[] szData){
			 if(D) android.util.Log.d(TAG, "write()" + Arrays.toString(szData));
				 SioUSB.gLogger.putt("SioUsbDevice.Send raw data (%d)\n", szData.length);
			 // only the FTDI path writes through the FTDI device
			 if (null != ftDevice && isConnected()){
				 if(D) android.util.Log.d(TAG, "try to send data to FTDI device" + szData.length);
				 SioUSB.gLogger.putt("SioUsbDevice.try to send data to FTDI device (%d)\n", szData.length);
				 int writedBytes = 0;
				 try {
                     if (ftDevice.isOpen()) {
                         writedBytes = ftDevice.write(szData, szData.length, false);
                     } else {
						 SioUSB.gLogger.putt("SioUsbDevice.write ftDev closed!\n");
                     }
				 }
				 catch(Exception ex)
				 {
					 SioUSB.gLogger.putt("SioUsbDevice.write exception: %s\n", ex.getMessage());
					 if(D) android.util.Log.d(TAG,"written bytes Exception! "+ ex.getMessage());
				 }

				 SioUSB.gLogger.putt("SioUsbDevice.written bytes %d\n", writedBytes);
				 if(D) android.util.Log.d(TAG,"written bytes "+ writedBytes);
			 }
			 else if (null == connection || null == outEndpoint) {
				// Without a connection or an OUT endpoint the data is dropped without logging.
				return;
			 } else{ // Android API, one byte per transfer
				 // Sends each byte as its own transfer with a 100 ms timeout followed by a 50 ms
				 // pause, so 10 bytes hold the caller for at least 500 ms.
				 for(int i=0; i< szData.length; i++)
				 {
					final byte[] singleData= {szData[i]};
					if(D) android.util.Log.d(TAG, "try to send data " + 1);
					SioUSB.gLogger.putt("SioUsbDevice.try to send data (%d)\n", 1);
					int bytesWritten = connection.bulkTransfer(outEndpoint,singleData,1,100);
					if (bytesWritten > 0){
						if(D) android.util.Log.d(TAG, "create SioUsbDevice()");
						SioUSB.gLogger.putt("SioUsbDevice.Sent data (%d)\n", bytesWritten);
					}
					try {
						Thread.sleep(50); //sleep
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				 }
			 }
		 }

		public void cancel2() {
			if(D) android.util.Log.d(TAG, "cancel()");
			SioUSB.gLogger.putt("SioUsbDevice.UsbThread.cancel\n");
			// Closes under the ftDevice lock so runFtdiApi is never inside a read at that moment.
			if(null != ftDevice) {
				synchronized (ftDevice){
					if(true == ftDevice.isOpen()){
						try{
							ftDevice.close();
						} catch(Exception ex){
							SioUSB.gLogger.putt("SioUsbDevice.UsbThread.cancel %s\n", ex.getMessage());
						}
					}
				} // synchronized
				// With the field cleared, runFtdiApi returns on its next pass.
				ftDevice = null;
			}

			// Clearing usbInterface ends the runAndroidApi2 loop once its current transfer
			// returns.
			if(null != usbInterface) {
				connection.releaseInterface(usbInterface);
				connection.close();
				usbInterface = null;
			}
		}

		public void setConfig(int baud, byte dataBits, byte stopBits, byte parity, byte flowControl) {
			if (!ftDevice.isOpen()) {
				android.util.Log.e("j2xx", "SetConfig: device not open");
				return;
			}

			// configure our port
			ftDevice.setBitMode((byte) 0, (byte) 0);
			ftDevice.setBaudRate(baud);
			// Any data-bits value other than 7 or 8 becomes 8.
			switch (dataBits) {
				case 7:
					dataBits = 7;
					break;
				case 8:
					dataBits = 8;
					break;
				default:
					dataBits = 8;
					break;
			}
			// Parity values 1 to 4 pass through; anything else becomes 0.
			switch (parity) {
				case 0x01:
					parity = 1;
					break;
				case 0x02:
					parity = 2;
					break;
				case 0x03:
					parity = 3;
					break;
				case 0x04:
					parity = 4;
					break;
				default:
					parity = 0;
					break;
			}
			// Only 2 survives; every other stop-bit value, including the 1 passed by runFtdiApi,
			// becomes 0.
			switch (stopBits) {
				case 0x02:
					stopBits = 2;
					break;
				default:
					stopBits = 0;
					break;
			}
			ftDevice.setDataCharacteristics(dataBits, stopBits, parity);
			short flowCtrlSetting;
			// Maps 1, 2 and 3 to 0x100, 0x200 and 0x400; 0 and unknown values give 0.
			switch (flowControl) {
				case 0:
					flowCtrlSetting = 0;
					break;
				case 0x01:
					flowCtrlSetting = 0x100;
					break;
				case 0x02:
					flowCtrlSetting = 0x200;
					break;
				case 0x03:
					flowCtrlSetting = 0x400;
					break;
				default:
					flowCtrlSetting = 0;
					break;
			}
			ftDevice.setFlowControl(flowCtrlSetting, (byte) 0x0b, (byte) 0x0d);
		}

		public void setRts(boolean enable) {
			if (enable) {
				ftDevice.purge((byte) 2);
				ftDevice.setRts();
			} else {
				ftDevice.clrRts();
			}
		}
	} //UsbThread
}
