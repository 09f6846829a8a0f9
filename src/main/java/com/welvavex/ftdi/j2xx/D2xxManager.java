package com.welvavex.ftdi.j2xx;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/** Brief Description. This singleton class maintains a list of available FTDI devices attached to the USB bus. 
 * A call to {@link #createDeviceInfoList(Context)} builds the list of devices. While automatic detection
 * is enabled the list is updated every time a device is attached to or detached from the bus.
 *   <p>
 * Open a specific device by calling one of:
 * <li> {@link #openByDescription(Context, String)}
 * <li> {@link #openByIndex(Context, int)}
 * <li> {@link #openByLocation(Context, int)}  
 * <li> {@link #openBySerialNumber(Context, String)}
 * <li> {@link #openByUsbDevice(Context, UsbDevice)}
 * <p>
 * Once a call is successful it returns an open device {@link FT_Device}, otherwise null.
 */
public class D2xxManager {

	//----------------------------------------------------------------------------
	//
	//	DATA
	//
	//----------------------------------------------------------------------------

	/**
	 * The version of the Android D2XX library.
	 */
	private static final int D2XX_VERSION = 0x20500000;

	public static final int FTDI_BREAK_OFF = 0x0000;

	public static final int FTDI_BREAK_ON = 0x4000;

	public static final byte FT_BI = 0x10;

	public static final int FT_BITMODE_ASYNC_BITBANG = 0x01;

	public static final int FT_BITMODE_CBUS_BITBANG = 0x20;

	public static final int FT_BITMODE_FAST_SERIAL = 0x10;

	public static final int FT_BITMODE_MCU_HOST = 0x08;

	public static final int FT_BITMODE_MPSSE = 0x02;

	public static final int FT_BITMODE_RESET = 0x00;

	public static final int FT_BITMODE_SYNC_BITBANG = 0x04;

    public static final int FT_BITMODE_SYNC_FIFO = 0x40;

	public static final byte FT_CTS = 0x10;

	public static final int FT_DATA_BITS_7 = 7;
	public static final int FT_DATA_BITS_8 = 8;

	public static final byte FT_DCD = (byte) 0x80;

	public static final int FT_DEVICE_232B = 0;
	public static final int FT_DEVICE_8U232AM = 1;
	public static final int FT_DEVICE_UNKNOWN = 3;
	public static final int FT_DEVICE_2232 = 4;
	public static final int FT_DEVICE_232R = 5;
	public static final int FT_DEVICE_245R = 5;
	public static final int FT_DEVICE_2232H = 6;
	public static final int FT_DEVICE_4232H = 7;
	public static final int FT_DEVICE_232H = 8;
	public static final int FT_DEVICE_X_SERIES =9 ;
	public static final int FT_DEVICE_4222_0 = 10;
	public static final int FT_DEVICE_4222_1_2 = 11;
	public static final int FT_DEVICE_4222_3 = 12;


	public static final byte FT_DSR = 0x20;

	public static final int FT_EVENT_RXCHAR = 0x0001;

	public static final int FT_EVENT_MODEM_STATUS = 0x0002;

	public static final int FT_EVENT_LINE_STATUS = 0x0004;

	public static final String ACTION_EVENT_RXCHAR = "FT_EVENT_RXCHAR";

	public static final String ACTION_EVENT_MODEM_STATUS = "FT_EVENT_MODEM_STATUS";

	public static final String ACTION_EVENT_LINE_STATUS = "FT_EVENT_LINE_STATUS";

	private static final String ACTION_USB_PERMISSION = "com.welvavex.ftdi.j2xx.USB_PERMISSION";

	public static final byte FT_FE = 0x08;

	public static final byte FT_FLAGS_OPENED = 0x01;

	public static final byte FT_FLAGS_HI_SPEED = 0x02;

	public static final int FT_FLOW_NONE = 0x0000;

	public static final int FT_FLOW_RTS_CTS = 0x0100;

	public static final int FT_FLOW_DTR_DSR = 0x0200;

	public static final int FT_FLOW_XON_XOFF = 0x0400;

	public static final byte FT_OE = 0x02;

	public static final int FT_PARITY_NONE = 0x00;
	public static final int FT_PARITY_ODD = 0x01;
	public static final int FT_PARITY_EVEN = 0x02;
	public static final int FT_PARITY_MARK = 0x03;
	public static final int FT_PARITY_SPACE = 0x04;

	public static final byte FT_PE = 0x04;

	public static final int FT_PURGE_RX = 0x01;
	public static final int FT_PURGE_TX = 0x02;

	public static final byte FT_RI = 0x40;

	public static final int FT_STOP_BITS_1 = 0x00;
	public static final int FT_STOP_BITS_2 = 0x02;

	private static final String TAG = "D2xx";

	private static D2xxManager mInstance = null;
	private static final Object mInstanceLock = new Object();

	private final UsbManager mUsbManager ;

	/// The complete list of VID/PID combinations we support
	private final List<FtVidPid> mSupportedDevices =  new ArrayList<FtVidPid>(Arrays.asList(
		new FtVidPid(0x0403, 0x6001),
		new FtVidPid(0x0403, 0x6006),
		new FtVidPid(0x0403, 0x6010),
		new FtVidPid(0x0403, 0x6011),
		new FtVidPid(0x0403, 0x6012),
		new FtVidPid(0x0403, 0x6014),
		new FtVidPid(0x0403, 0x6015),
		new FtVidPid(0x0403, 0x6017),
		new FtVidPid(0x0403, 0x601C),
	    new FtVidPid(0x0403, 0xFAC1),
		new FtVidPid(0x0403, 0xFAC2),
		new FtVidPid(0x0403, 0xFAC3),
		new FtVidPid(0x0403, 0xFAC4),
		new FtVidPid(0x0403, 0xFAC5),
		new FtVidPid(0x0403, 0xFAC6),
		new FtVidPid(0x08AC, 0x1025),
		new FtVidPid(0x15D6, 0x0001)
	));
	
    /// Filter for the USB permission broadcast sent through mPendingIntent.
    private final IntentFilter mPermissionFilter = new IntentFilter( ACTION_USB_PERMISSION );
    private PendingIntent mPendingIntent = null;

	/// Tells whether we are to automatically track D2XX devices that are
	/// attached or removed, and whether USB permission is requested automatically.
    /// Both flags are guarded by mConfigLock.
	private final Object mConfigLock = new Object();
	private boolean mAutoDetectUsbDevices = true;
	private boolean mAutoRequestUsbPermission = true;

	/// The list of currently discovered devices
    private final Object mDeviceListLock = new Object();
	private ArrayList<FT_Device> mFtdiDevices = new ArrayList<FT_Device>();
	private final Object mContextLock = new Object();
    private Context mContext = null;

	/// Serializes open calls.
	private final Object mOpenLock = new Object();

	/// Handles USB plugin / plug out events
    private final IntentFilter mPlugEventsFilter;
    /**
     * Registered in the constructor and unregistered only when automatic detection is turned off.
     * While registered, attach and detach broadcasts keep mFtdiDevices current.
     */
    private final BroadcastReceiver mUsbPlugEvents = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                // Each interface of a multi-interface chip is tracked separately, so every
                // interface entry is closed and dropped. The lock is taken per interface.
                for (int i = 0; i < device.getInterfaceCount(); i++) {
                    synchronized (mDeviceListLock) {
                        FT_Device d = findDevice(device, device.getInterface(i));
                        if (d != null) {
                        	d.close();
                        	mFtdiDevices.remove(d);
                        }
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                final UsbDevice device = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                try {
                    addUsbDevice(device);
                } catch (D2xxException e) {
                    Log.d(TAG, "Failed to add USB device to list: " +
                            String.format("VID: 0x%04x", device.getVendorId()) +
                            String.format(" PID: 0x%04x", device.getProductId()), e);
                }
            }
        }
    };

    /// Handles USB permission grants.
    private final BroadcastReceiver mUsbDevicePermissions = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_USB_PERMISSION.equals(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                boolean granted = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (!granted) {
                    /* User did not grant this application permission. */
                    Log.d(TAG, "permission denied for device " + usbDevice);
                }
            }
        }
    };
    
    public static class DriverParameters {
    	/**
    	 * Defaults are 16 buffers, 16384-byte (0x4000) transfer and buffer sizes, and a read
    	 * timeout of 5000.
    	 */
    	private int mNrBuffers = 16;
    	private int mMaxTransferSize = 0x00004000;
    	private int mBufferSize = 0x00004000;
    	private int mRxTimeout = 5000;
    	
    	public int getBufferNumber() {
    		return mNrBuffers;
    	}
    	public int getMaxBufferSize() {
    		return mBufferSize;
    	}
    	public int getMaxTransferSize() {
    		return mMaxTransferSize;
    	}
    	public int getReadTimeout() {
    		return mRxTimeout;
    	}
    	public boolean setBufferNumber(int nrBuffers) {
    		// Accepts 2 to 16 buffers inclusive. Out-of-range values are logged and leave the old
    		// value unchanged.
    		if(nrBuffers < 0x2 || nrBuffers > 0x10) {
    			Log.e(TAG, "***nrBuffers Out of correct range***");
    			return false;
    		} else
    			mNrBuffers = nrBuffers;
    		
    		return true;
    	}
    	public boolean setMaxBufferSize(int bufferSize) {
    		// Accepts 64 (0x40) to 262144 (0x40000) bytes inclusive. Otherwise the old value is
    		// kept.
    		if(bufferSize < 0x40 || bufferSize > 0x40000) {
    			Log.e(TAG, "***bufferSize Out of correct range***");
    			return false;
    		} else
    			mBufferSize = bufferSize;
    		
    		return true;
    	}
    	public boolean setMaxTransferSize(int maxTransferSize) {
    		// Same 64 to 262144 byte range as the buffer size.
    		if(maxTransferSize < 0x40 || maxTransferSize > 0x40000) {
    			Log.e(TAG, "***maxTransferSize Out of correct range***");
    			return false;
    		} else
    			mMaxTransferSize = maxTransferSize;
    		
    		return true;
    	}

        public boolean setReadTimeout(int rxTimeout) {
            // Zero is accepted; only negative timeouts are rejected.
            if(rxTimeout < 0){
                return false;
            } else{
                mRxTimeout = rxTimeout;
            }

            return true;
        }
    }
    
    /** public Exception class */
    public static class D2xxException extends IOException {
        private static final long serialVersionUID = 1L;

        public D2xxException() {
            super();
        }
 
        public D2xxException(String detailMessage) {
            super(detailMessage);
        }
    }

    /** See  {@link #getDeviceInfoList(int, FtDeviceInfoListNode[])} {@link #getDeviceInfoListDetail(int)}	 */
	public static class FtDeviceInfoListNode {
		public int flags;
		public int breakOnParam;
		public int type;
		public int id;
		public int lineStatus;
		public int modemStatus;
		public int handle;
		public int bcdDevice;
		public int iSerialNumber;
		public String description;
		public String serialNumber;
		public int location;
    }

	/**
	 * Entries are removed without being closed. Callers that still hold a device can keep using
	 * it.
	 */
	private void clearDevices() {
        synchronized (mDeviceListLock) {
            int listSize = mFtdiDevices.size();
            for (int i = 0; i < listSize; i++) {
            	mFtdiDevices.remove(0);
            }
        }
	}
	
	/**
	 * With a null interface, the first tracked entry for the device matches, whatever its
	 * interface. Java monitors are reentrant, so callers already holding mDeviceListLock can call
	 * this.
	 */
	private FT_Device findDevice(UsbDevice dev, UsbInterface iface) {
        synchronized (mDeviceListLock) {
            int listSize = mFtdiDevices.size();
			for (int i = 0; i < listSize; i++) {
			    FT_Device d = mFtdiDevices.get(i);
                if (d.getUsbDevice().equals(dev)) {
                    if (iface == null) {
                        return d;
                    } else {
                        if (iface.getId() == d.mUsbInterface.getId()) {
                            return d;
                        }
                    }
                }
		    }
            return null;
        }
	}

	private Context getContext() {
	    synchronized (mContextLock) {
	        return mContext;
	    }
	}

	static public int getLibraryVersion() {
		return D2XX_VERSION;
	}

	/**
	 * A later call with a different context rebinds the existing instance to that context. It does
	 * not create a new manager.
	 */
	public static D2xxManager getInstance(Context ctx) throws D2xxException {
		if (ctx == null)
			throw new IllegalArgumentException("context is null!");

		synchronized (mInstanceLock) {
            if (mInstance == null) {
                mInstance = new D2xxManager(ctx);
            } else {
                mInstance.updateContext(ctx);
            }
			return mInstance;
		}
	}

    /**
	 * This method is status report for USB device connection. If granted is false, request the permission may be Needed.
	 * @return true if we have permission to communicate with the device and false
	 * if we don't (or we don't know about the device at all).
	 */
	private boolean isPermitted(UsbDevice d) {
		// requestPermission only asks; the grant arrives later through mUsbDevicePermissions. The
		// recheck below therefore reflects only permission already held, and a newly granted
		// device must be added again.
		if (!mUsbManager.hasPermission(d)) {
            synchronized (mConfigLock) {
                if (mAutoRequestUsbPermission == false) {
                    Log.w("D2xxManager", "We don't have permission to access " + d.getDeviceName());
                    return false;
                }
                mUsbManager.requestPermission(d, mPendingIntent);
            }
		}

		return mUsbManager.hasPermission(d);
	}

	/**
	 * A null device yields false rather than an exception, so the open methods return null when no
	 * match was found.
	 */
	private boolean tryOpen(Context context, FT_Device ft_dev, DriverParameters dp) {
		synchronized (mOpenLock) {
            if (context == null) {
				throw new IllegalArgumentException("context is null!");
			}

			if (ft_dev == null) {
				return false;
			}

            // The previous context is remembered. If the open fails, the manager is not left bound
            // to the caller's context.
            Context savedContext = getContext();
            updateContext(context);
			ft_dev.setContext(context);

			if (dp != null) {
				ft_dev.setDriverParameters(dp);
			}

			if(!ft_dev.openDevice(mUsbManager) || !ft_dev.isOpen()) {
                updateContext(savedContext);
				return false;
			}
		}

        return true;
	}
	
    /**
     * Passing the current context again is a no-op. Otherwise the permission PendingIntent is
     * rebuilt and the permission receiver moves from the old application context to the new one.
     */
    private boolean updateContext(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null!");
        }

        synchronized (mContextLock) {
            Context oldContext = mContext;
            if (oldContext == context) {
                return true;       // no change
            }

            mContext = context;

            /// Create receiver for permissions requests and set the pending intent
            mPendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                        new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_UPDATE_CURRENT);
            // Unregistering first keeps mUsbDevicePermissions registered on only one context at a
            // time.
            if (oldContext != null)
                oldContext.getApplicationContext().unregisterReceiver(mUsbDevicePermissions);
            mContext.getApplicationContext().registerReceiver(mUsbDevicePermissions, mPermissionFilter);
        }

        return true;
    }

	/**
	 * This is a method for D2XX devices that do not have default USB VID/PIDs programmed into them to be programmed
     * Adds the VID and PID pair to the list of supported devices
     * @return \b true if completed successfully
	 */
	public boolean addSupportedVidPid(int vendorId, int productId) {
        // Both IDs must fit in 16 bits; for example, 0x10403 is rejected. Product ID 0 is allowed
        // but vendor ID 0 is not.
        if ((vendorId & 0xffff0000) != 0 || (productId & 0xffff0000) != 0) {
            throw new IllegalArgumentException("vendorId or productId is too large to be valid");
        }
        if (vendorId == 0) {
            throw new IllegalArgumentException("vendorId is invalid: " + vendorId);
        }

        FtVidPid vendor_product_id = new FtVidPid(vendorId, productId);
        // A duplicate pair is reported as success without adding a second entry.
        synchronized (mSupportedDevices) {
            if (mSupportedDevices.contains(vendor_product_id)) {
                return true;
            }
            if (mSupportedDevices.add(vendor_product_id)) {
                return true;
            }

            Log.d(TAG, "Failed to add VID/PID combination to list.");
            return false;
        }
	}

	/**
	 * Adds every interface of the specified device to the list of tracked devices.
	 * Interfaces that are already tracked are moved to the end of the list.
	 * @param dev The device to add to the list of tracked devices.
	 * @return The number of interfaces that were added.
	 */
	public int addUsbDevice(UsbDevice dev) throws D2xxException {
		// Counts both new and already-tracked interfaces. Permission is checked once per
		// interface, so a refused device adds nothing.
		int count = 0;
		if (isFtDevice(dev)) {
			for (int i = 0; i < dev.getInterfaceCount(); i++) {
				if (isPermitted(dev)) {
					synchronized (mDeviceListLock) {
					    FT_Device d = findDevice(dev, dev.getInterface(i));
					    Context context = getContext();
					    if (d == null) {
					        // Construction can throw D2xxException, which propagates out of this
					        // method. Interfaces added before it remain in the list.
					        d = new FT_Device(context, mUsbManager, dev, dev.getInterface(i));
					    } else {
					        d.setContext(context);
					        mFtdiDevices.remove(d);
					    }
					    mFtdiDevices.add(d);
					    count++;
					}
				}
			}
		}
		return count;
	}

	/**
	 * This method should ONLY be called manually if automatic attaching and detaching is disabled.
	 * Adds the specified device and specific interface (for an IC with multiple interfaces)
	 * to the list of tracked devices. If the device has already been added to our list, the existing
	 * reference will be overwritten.
	 * @param dev The device to add to the list of tracked devices.
	 * @param intf The interface on this device to treat like a serial device and track.
	 * @return 1 if the device is supported and we were able to add it to the list.
	 * If the device is not supported or we could not obtain permission to access the device this
	 * method will return 0.
	 */
	public int addUsbDevice(UsbDevice dev, UsbInterface intf) throws D2xxException {
		if (isFtDevice(dev) && isPermitted(dev)) {
			synchronized (mFtdiDevices) {
			    FT_Device d = findDevice(dev, intf);
			    if (d == null) {
			        d = new FT_Device(mContext, mUsbManager, dev, intf);
			    } else {
			        d.setContext(mContext);
			        mFtdiDevices.remove(d);
			    }
			    mFtdiDevices.add(d);
				return 1;
			}
		}
		return 0;
	}

	/**
	 * This method goes through all of the attached devices and adds them to the list of tracked
	 * serial devices. For each device, all of its interfaces will be tracked. The call to this
	 * method will overwrite any previous set of configured devices.
         * @return Returns the number of device interfaces now in our list.
	 */
	public int createDeviceInfoList(Context context) {
		// A fresh list is built and swapped in at the end. Interfaces no longer attached drop out,
		// and interfaces already tracked keep their existing FT_Device object.
		HashMap<String, UsbDevice> devlist = mUsbManager.getDeviceList();
		Iterator<UsbDevice> iter = devlist.values().iterator();
		UsbDevice device;
		ArrayList<FT_Device> temp_list = new ArrayList<>();

        updateContext(context);

		while (iter.hasNext()) {
			device = iter.next();
			if (isFtDevice(device)) {
				for (int i = 0; i < device.getInterfaceCount(); i++) {
					if (isPermitted(device)) {
					    synchronized (mDeviceListLock) {
					        FT_Device ft_dev = findDevice(device, device.getInterface(i));
                            try {
                                if (ft_dev == null) {
                                     ft_dev = new FT_Device(context, mUsbManager, device, device.getInterface(i));
                                } else {
                                    // Removing the reused entry from the old list means
                                    // clearDevices below discards only entries that are not
                                    // carried over.
                                    mFtdiDevices.remove(ft_dev);
                                    ft_dev.setContext(context);
                                }
                                temp_list.add(ft_dev);
                            } catch (D2xxException e) {
                                Log.e(TAG, "Failed to access device: VID: " + String.format("0x%04x", device.getVendorId()) +
                                        " PID: " + String.format("0x%04x", device.getProductId()) +
                                        " Ifc: " + i);
                            }
					    }
					}
				}
			}
		}

        synchronized (mDeviceListLock) {
            // Dropped entries are not closed here.
            clearDevices();
            mFtdiDevices = temp_list;
            return temp_list.size();
        }
	}

	/**
	 * Copies the info nodes of up to numDevs tracked devices into devInfolist.
	 * @param numDevs The number of nodes requested.
	 * @param devInfolist The array that receives the nodes.
	 * @return The number of nodes that were copied.
	 */
	public int getDeviceInfoList(int numDevs, FtDeviceInfoListNode[] devInfolist) {
		if (numDevs < 0)
			throw new IllegalArgumentException("numDevs cannot be less than zero");
		if (devInfolist == null)
			throw new IllegalArgumentException("deviceList is null");
		// numDevs may exceed the number of tracked devices; it is clamped below. Only the first
		// numDevs slots are written.
		if (numDevs > devInfolist.length)
			throw new IllegalArgumentException("numDevs is larger than the length of the device list");

		synchronized (mDeviceListLock) {
            if (numDevs > mFtdiDevices.size()) {
                numDevs = mFtdiDevices.size();
            }

            for (int i = 0; i < numDevs; i++) {
                // Stores the device's own node object, so later changes to that node are visible
                // through the array.
                devInfolist[i] = mFtdiDevices.get(i).mDeviceInfoNode;
            }
            return numDevs;
		}
	}
	
	public FtDeviceInfoListNode getDeviceInfoListDetail(int index) {
		if (index < 0)
			throw new IllegalArgumentException("index cannot be less than zero");

        synchronized (mDeviceListLock) {
            if (index < mFtdiDevices.size()) {
                // An index past the end returns null rather than throwing.
                return mFtdiDevices.get(index).mDeviceInfoNode;
            }
        }
        return null;
	}

	/**
	 * This method is a getter for the list of supported VID/PID combinations.
	 * @return A two dimensional array containing all of the VID/PID pairs
	 * that this manager considers as supported by its consumer.
	 */
	public int[][] getSupportedVidPids() {
        synchronized (mSupportedDevices) {
            int n = mSupportedDevices.size();
            // Shape is [2][n]: column i holds pair i across the two rows. With the 17 built-in
            // pairs, n is 17.
            int[][] vidpids = new int[2][n];
            for (int i = 0; i < n; i++) {
                FtVidPid fvp = mSupportedDevices.get(i);
                vidpids[0][i] = fvp.b();
                vidpids[1][i] = fvp.a();
            }
            return vidpids;
        }
	}

	/**
	 * This method is status report for is to automatically add USB devices to the list
	 * of tracked devices whenever they are connected to the system.
	 * @return A boolean that indicates whether the device list is configured in automatic
	 * or manual mode.
	 */
	public boolean isAutoAddUsbDevicesEnabled() {
        synchronized (mConfigLock) {
            return mAutoDetectUsbDevices;
        }
	}

	/**
	 * @return true if USB permission is requested automatically for devices we cannot access.
	 */
	public boolean isAutoRequestUsbPermissionEnabled() {
        synchronized (mConfigLock) {
            return mAutoRequestUsbPermission;
        }
	}

	/**
	 * This method is enable / disable real time tracking of USB devices.
	 * @param auto A boolean value that indicates whether the list should be configured in
	 * an automatic mode or manual mode.
	 */
	public void setAutoAddUsbDevices(boolean auto) {
        synchronized (mConfigLock) {
            // Returning early when nothing changes keeps mUsbPlugEvents from being registered or
            // unregistered twice.
            if (auto == mAutoDetectUsbDevices) {
                return;
            }
            mAutoDetectUsbDevices = auto;
            Context context = getContext();

            if (auto) {
                context.getApplicationContext().registerReceiver(mUsbPlugEvents, mPlugEventsFilter);
                // Re-enabling rescans the bus, because attach events were missed while disabled.
                createDeviceInfoList(context);
            } else {
                context.getApplicationContext().unregisterReceiver(mUsbPlugEvents);
                // Disabling empties the tracked list without closing devices.
                clearDevices();
            }
        }
	}

    /**
     * This method is to enable / disable automatic requesting of USB permissions
     * for devices we do not have access to.
     * @param auto A boolean value that indicates whether permissions are requested automatically.
     */
    public void setAutoRequestUsbPermission(boolean auto) {
        synchronized (mConfigLock) {
            mAutoRequestUsbPermission = auto;
        }
    }

    /**
     * This is a method determines whether or not we consider the device identified
	 * by the input parameter dev as a supported device (one that looks like an FTDI FT_Device).
	 * @param dev The UsbDevice whose information we should check
	 * @return true if the device is an FTDI device
	 */
	public boolean isFtDevice(UsbDevice dev) {
		// Returns false until a context has been set, as well as for a null device.
		if (getContext() == null || dev == null) {
			return false;
		}

		FtVidPid vidpid = new FtVidPid(dev.getVendorId(), dev.getProductId());
        synchronized (mSupportedDevices) {
            return mSupportedDevices.contains(vidpid);
        }
	}

	public FT_Device openByDescription(Context context, String desc, DriverParameters dp) {
		FT_Device ft_dev = null;

		synchronized (mDeviceListLock) {
            for (int i = 0; i < mFtdiDevices.size(); i++) {
                FT_Device d = mFtdiDevices.get(i);
			    if (d != null) {
			        FtDeviceInfoListNode fdeviNode = d.mDeviceInfoNode;
                    if (fdeviNode == null) {
                        Log.w(TAG, "Unexpected null device info node");
                    } else if (fdeviNode.description.equals(desc)) {
                        ft_dev = d;
                        break;
			        }
                }
			}
        }

		// When nothing matched, ft_dev is null, tryOpen returns false and the caller gets null.
		if (!tryOpen(context, ft_dev, dp)) {
			return null;
		}

		return ft_dev;
	}

	public FT_Device openByIndex(Context context, int index, DriverParameters dp) {
		FT_Device ft_dev = null;

		// A negative index throws; an index past the end returns null.
		if (index < 0) {
			throw new IllegalArgumentException("invalid index: " + index);
		}

        synchronized (mDeviceListLock) {
            if (index >= mFtdiDevices.size()) {
                return null;
            }
            ft_dev = mFtdiDevices.get(index);
        }

        if (!tryOpen(context, ft_dev, dp)) {
            return null;
        }

		return ft_dev;
	}

	public FT_Device openByLocation(Context context, int location, DriverParameters dp) {
		FT_Device ft_dev = null;

		synchronized (mDeviceListLock) {
            for (int i = 0; i < mFtdiDevices.size(); i++) {
                FT_Device d = mFtdiDevices.get(i);
                if (d != null) {
                    FtDeviceInfoListNode fdeviNode = d.mDeviceInfoNode;
                    if (fdeviNode == null) {
                        Log.w(TAG, "Unexpected null device info node");
                    } else if (fdeviNode.location == location) {
                        ft_dev = d;
                        break;
                    }
				}
			}
		}

		if (!tryOpen(context, ft_dev, dp)) {
			return null;
		}

		return ft_dev;
	}

	public FT_Device openBySerialNumber(Context context, String serialNum, DriverParameters dp) {
		FT_Device ft_dev = null;

		synchronized (mDeviceListLock) {
            for (int i = 0; i < mFtdiDevices.size(); i++) {
                FT_Device d = mFtdiDevices.get(i);
                if (d != null) {
                    FtDeviceInfoListNode fdeviNode = d.mDeviceInfoNode;
                    if (fdeviNode == null) {
                        Log.w(TAG, "Unexpected null device info node");
                    } else if (fdeviNode.serialNumber.equals(serialNum)) {
                        ft_dev = d;
                        break;
                    }
                }
            }
        }

		if (!tryOpen(context, ft_dev, dp)) {
			return null;
		}

		return ft_dev;
	}

	/**
	 * This is a method opens the specified UsbDevice and finds the appropriate
	 * interface from the list of devices that have been tracked by this class.
	 * @param d The USB device we should open, provided as part of an Intent when a new
	 * USB device is connected.
	 * @return If the interface associated with the USB device is part of our list of tracked
	 * devices and could be opened, the class associated with that will be returned.
	 * If the device is not part of our list of devices it will return null and will not be
     * added to our list of tracked devices.
	 */
	public FT_Device openByUsbDevice(Context context, UsbDevice d, DriverParameters dp) {
        return openByUsbDevice(context, d, null, dp);
	}

    public FT_Device openByUsbDevice(Context context, UsbDevice d, UsbInterface ui, DriverParameters dp) {
        FT_Device ft_dev = null;

        if (d == null) {
            throw new IllegalArgumentException("dev is null");
        }

        // A device that is not supported returns null without trying to open it.
        if (isFtDevice(d)) {
            // With a null interface, this opens the first tracked interface of the device.
            ft_dev = findDevice(d, ui);
            if (!tryOpen(context, ft_dev, dp)) {
                return null;
            }
        }

        return ft_dev;
    }

	/// Overload that uses default configuration
	public FT_Device openByDescription(Context context, String desc) {
		return openByDescription(context, desc, null);
	}

	/// Overload that uses default configuration
	public FT_Device openByIndex(Context context, int index) {
		return openByIndex(context, index, null);
    }

	/// Overload that uses default configuration
	public FT_Device openByLocation(Context context, int location) {
		return openByLocation(context, location, null);
	}

	/// Overload that uses default configuration
	public FT_Device openBySerialNumber(Context context, String serialNum) {
	    return openBySerialNumber(context, serialNum, null);
	}

	/// Overload that uses default configuration
	public FT_Device openByUsbDevice(Context context, UsbDevice d) {
	    return openByUsbDevice(context, d, (DriverParameters) null);
	}

    public FT_Device openByUsbDevice(Context context, UsbDevice ud, UsbInterface ui) {
        return openByUsbDevice(context, ud, ui, null);
    }

	/**
	 * This private constructor enforces the singleton pattern
	 * @param context The context used to access the USB manager and register receivers.
	 */
	private D2xxManager(Context context) throws D2xxException {
		Log.v(TAG, "Start constructor");

        if (context == null) {
            throw new D2xxException("D2xx init failed: Can not find context!");
        }

		// Retrieve a handle to USB manager
		mUsbManager = (UsbManager)context.getApplicationContext().getSystemService(Context.USB_SERVICE);
        // Called before the plug receiver is registered, so the permission PendingIntent exists
        // before any attach event reaches isPermitted.
        updateContext(context);

        // Register the broadcast receiver that handles plug in/out events for USB devices
        mPlugEventsFilter = new IntentFilter();
        mPlugEventsFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        mPlugEventsFilter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // Automatic detection starts enabled, matching the initial value of mAutoDetectUsbDevices.
        context.getApplicationContext().registerReceiver(mUsbPlugEvents, mPlugEventsFilter);
		Log.v(TAG, "End constructor");
	}
}
