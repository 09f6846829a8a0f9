/*
 * Tracks the USB devices opened through Android's UsbManager and reports their state to a client
 * Handler. getInstance creates one shared object, and init must run before methods that use the
 * opened-device list. connect finds a device by its system name and requests permission; once
 * permission is granted, openDevice wraps it in a SioUsbDevice, adds it to the list and sends a
 * MSG_CONNECTION_STATUS message. Devices are matched case-insensitively by
 * UsbDevice.getDeviceName. State messages carry a PID/VID string, and incoming data goes to the
 * same handler as MSG_RECEIVE_DATA. A discovery listener, when set, is told of found and lost
 * devices.
 */
package com.garrobex.siousblib;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garrobex.loggerlib.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages USB devices and reports their state and data through a Handler
 */

public class SioUSB {
	
	/*
	 * Entering point for the library.
	 * Client obtains it via getInstance()
	 * 
	 */

	private static final String TAG = "SioUSB";
       /**
        * Gates only the Log.d calls; gLogger output is written whatever its value.
        */
       private static final boolean D = true;
       
       
       // Context
       Context m_context;
      
       /**
        * Created on the first getInstance call and kept for the process; later calls return it
        * unchanged.
        */
       static SioUSB instance = null;       
       
       /**
        * Starts as a default Logger; init swaps it for the caller's logger, so messages before
        * init go to this default one.
        */
       static Logger gLogger = new Logger(); // logger 
       
       // Handler to deliver events
       Handler handler;
       
       // Discovery listener
       iSDMCallbackDiscoverUSB listener;       
       
       // Devices
       ArrayList<SioUsbDevice> m_devices;               
       
       /**
        * Filled by connect with address as key; openDevice reads it with
        * usbdevice.getDeviceName(), so the assigned name reaches SioUsbDevice only when address is
        * that system name, and otherwise null is passed.
        */
       private Map<String, String> mapOfDeviceWithAssignedName = new HashMap<String, String>();
       
        /*
         * Maps an attached device to a timestamp
         */
        public Map<String, Long> attachedDeviceWithTime = new HashMap<String, Long>();
        
        /*
         * Maps a detached device to a timestamp
         */
        public Map<String, Long> detachedDeviceWithTime = new HashMap<String, Long>();      
       
       // UsbManager
       UsbManager m_usbManager;
       
       /**
        * Constructor. 
        * @param context  Context whose application context is kept
        */
	   private SioUSB (Context context) {
		   // Keeping the application context rather than the caller's context stops this
		   // long-lived object from holding an Activity.
		   m_context = context.getApplicationContext();
		   m_usbManager = (UsbManager)m_context.getSystemService(Context.USB_SERVICE);
	   }
	   
	   /**
	    * Only the first caller's context is used; the context argument is ignored once the
	    * instance exists.
	    */
	   public static SioUSB getInstance(Context context) {
		   if(instance == null) {
			   instance = new SioUSB(context);
		   }
		   return instance;
	   }	
	   
       
    // Constants that indicate the current connection state
    public static final int STATE_NONE = 0;       // we're doing nothing
    /**
     * These values travel as arg1 of MSG_CONNECTION_STATUS messages, so the client's handler
     * switches on them.
     */
    public static final int STATE_CONNECTION_FAIL = 1;
    public static final int STATE_CONNECTING = 2; // now initiating an outgoing connection
    public static final int STATE_CONNECTED = 3;  // now connected to a device
    public static final int STATE_CONNECTION_LOST = 4;
    public static final int STATE_DISCONNECTING = 5;     
    public static final int STATE_TRYING = 6;
        
    // Field to store the current state of the connection
    private int mState ;
    
    /** Set the current state of the connection
     * @param state  An integer defining the current connection state
     */
    private synchronized void setState(int state, String deviceAddress) {
        // Without a handler the change is dropped completely, and mState is not updated either.
        if(handler == null) return;

       if (D) Log.d(TAG, "setState() " + mState + " -> " + state);
       gLogger.putt("SioUSB.setState %d -> %d\n", mState, state);     
        mState = state;

        // Give the new state to the Handler so the right UI Activity can update
        Message msg = handler.obtainMessage(ConstantsUSB.MSG_CONNECTION_STATUS, state, 0);
        Bundle bundle = new Bundle();

        // The "address" key is left out of the bundle for a null address, so a receiver must cope
        // with its absence.
        if(deviceAddress != null)
        	bundle.putString("address", deviceAddress);
        
        msg.setData(bundle);

        msg.sendToTarget();
    }       
       
    
	/**
	 * Removes the wrapper from the list before closing it, so a later findDevice no longer returns
	 * it.
	 */
	public void closeDevice(UsbDevice usbdevice){
		if(D) Log.d(TAG, "closeDevice()");
		gLogger.putt("SioUSB.closeDevice %s\n",usbdevice.getDeviceName());
		
		SioUsbDevice dev = findDevice(usbdevice);
		
		if(dev != null) {
			if(D) Log.d(TAG, "closeDevice() siodevice not null");
			gLogger.putt("SioUSB.closeDevice OK %s\n",usbdevice.getDeviceName());
			m_devices.remove(dev);
			dev.closeDevice();
		}else{
			if(D) Log.d(TAG, "openDevice unable to close usb device (divice not found)");
			gLogger.putt("SioUSB.unable to close usb device: %s not found\n", usbdevice.getDeviceName());
		}
		
		// STATE_NONE is sent whether or not the device was found, e.g. with address
		// "PID:0x6001\nVID:0x403".
		setState(STATE_NONE, SioUSBUtils.getUSBDeviceAddress(usbdevice));
	}       
	
	/*
	 * Requests permission for the device with this name and opens it;
	 * reports a failed connection if the device is not found
	 */
    public void connect(Handler handler, String address, String pid, String deviceName) {
    	
    	if(D) Log.d(TAG, "connect() " + address);
    	gLogger.putt("SioUSB.connect %s\n", pid);
    	
    	// Stored before the lookup, so the assigned name stays recorded even when the connection
    	// fails.
    	mapOfDeviceWithAssignedName.put(address, deviceName);
    	
    	UsbDevice device = getUsbDeviceByName(address);
    	
        // The handler is replaced first, so the failure state below goes to the handler passed in
        // this call.
        this.handler = handler;
        if(device != null) {
        	
        	// With permission already granted this opens the device at once; otherwise the outcome
        	// arrives later as an ACTION_USB_PERMISSION broadcast.
        	requestPermission(device);
        }else{
        	// In this case the address field carries the pid argument, not the PID/VID string that
        	// openDevice sends.
        	setState(STATE_CONNECTION_FAIL, pid);        	
        }
    }
    
    /**
     * Closes every opened device and empties the list; no state messages are sent, and the handler
     * and listener are kept.
     */
    public void deinit(){
    	if(D) Log.d(TAG, "deinit() ");
    	gLogger.putt("SioUSB.deinit\n");
    	
    	for (SioUsbDevice dev: m_devices) {    	
    		dev.closeDevice();
    	}
    	m_devices.clear();
    }
    
    public void disconnect(Handler handler, String address, String pid) {
    	
    	if(D) Log.d(TAG, "disconnect() " + address);
    	gLogger.putt("SioUSB.disconnect %s\n", pid);
    	
    	UsbDevice device = getUsbDeviceByName(address);
    	
        this.handler = handler;
        if(device != null) {
        	
        	closeDevice(device);
        }else{
        	// No device by that name still reports STATE_NONE, with pid as the address.
        	setState(STATE_NONE, pid);        	
        }    	    	
    }
    
    /**
     * Returns system device names in the order the manager's map iterates; with no manager or no
     * attached devices the result is null, not an empty array.
     */
    public String[] enumDevices(){
    	gLogger.putt("SioUSB.enumDevices\n");
		UsbDevice usbdev = null;

		if (m_usbManager != null) {

			HashMap<String, UsbDevice> deviceList = m_usbManager.getDeviceList();
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

			String[] names = null;
			int i = 0;
			if (deviceList.size() > 0) {
				names = new String[deviceList.size()];
				while (deviceIterator.hasNext()) {

					usbdev = deviceIterator.next();
      				gLogger.putt("USB devID: %X\n", usbdev.getDeviceId());
      				gLogger.putt("USB prodID: %X\n", usbdev.getProductId());
      				gLogger.putt("USB name: %s\n", usbdev.getDeviceName());
					names[i] = usbdev.getDeviceName();
					i++;

				}
			}
			return names;
		}
		return null;
    }
    
    
    // Finds an opened device matching the given UsbDevice by its name
    public SioUsbDevice findDevice(UsbDevice usbdevice) {
		if(D) Log.d(TAG, "findDevice()");		    	
		gLogger.putt("SioUSB.findDevice %s\n", usbdevice.getDeviceName());
    	
    	// The first opened device whose name matches case-insensitively is returned; null means
    	// this device is not open through this object.
    	String DeviceName = SioUSBUtils.getUSBDeviceName(usbdevice);
    	String DeviceName2;
		
    	/*
    	 * FIND currently CONNECTED DEVICE
    	 */
    	for (SioUsbDevice dev : m_devices) {

    		DeviceName2 = dev.getDeviceName();

    		if(DeviceName2.equalsIgnoreCase(DeviceName)){    			
    			if(D) Log.d(TAG, "findDevice()" + dev.getDeviceName());
    			gLogger.putt("SioUSB.findDevice. Device found %s\n", usbdevice.getDeviceName());
    			return dev;
    		}
    	}		
    	if(D) Log.d(TAG, "findDevice() NOT FOUND");
    	gLogger.putt("SioUSB.findDevice. Device NOT found %s\n", usbdevice.getDeviceName());
    	return null;    	
    }

    
	/**
	 * Forwards a found device to the discovery listener, and does nothing when no listener is set.
	 */
	public void foundDevice(UsbDevice usbdevice){
		gLogger.putt("SioUSB.foundDevice\n");
    	
		if(listener != null)
			listener.onFoundUSBDevice(usbdevice);
		
  		return;
	}
    
	/**
	 * Queries UsbManager on each call, so only attached devices can match; comparison ignores
	 * case, and null means no match or no manager.
	 */
	public UsbDevice getUsbDeviceByName(String name) {
		gLogger.putt("SioUSB.getUsbDeviceByName (%s)\n", name);
		
		UsbDevice usbdev = null;
		
    	if(m_usbManager != null) {
    		    		
    		HashMap<String, UsbDevice> deviceList = m_usbManager.getDeviceList();
    		gLogger.putt("SioUSB.getUsbDeviceByName.UsbManager list size: %d\n", deviceList.size());    	    		

            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            if (deviceList.size() > 0){
                while(deviceIterator.hasNext()){
                    
                	usbdev = deviceIterator.next();                	                	

                	String name2 = SioUSBUtils.getUSBDeviceName(usbdev);
                	
                	if(name2.equalsIgnoreCase(name)) {
                		if(D) Log.d(TAG, "getUsbDeviceByName() "+ usbdev.getDeviceName());
                		gLogger.putt("SioUSB.getUsbDeviceByName.Found: %s\n", usbdev.getDeviceName());
                		return usbdev;
                	}
                	else {
                		// Logs each name that did not match, to show what was attached.
                		gLogger.putt("%s\n", SioUSBUtils.getUSBDeviceName(usbdev));                		
                	}
                }
            }            
    	}
    	
    	if(D) Log.d(TAG, "getUsbDeviceByName() not found");
    	gLogger.putt("SioUSB.getUsbDeviceByName. Device not found\n");
    	return null;    	
	}    
       
	/*
	 * Method that initializes the object
	 */
       public boolean init(Logger logger) {
   		if(D) Log.d(TAG, "init() ");   		
   		
   		// This line still goes to the previous logger, since the swap happens next.
   		gLogger.putt("SioUSB.init\n");   		   		
   		gLogger = logger;   	
   		
   		// Fetches the manager again and starts an empty device list; findDevice, deinit and
   		// openDevice all need this list.
   		m_usbManager = (UsbManager) m_context.getSystemService(Context.USB_SERVICE);
   		m_devices = new ArrayList<SioUsbDevice>();   		
   		
   		return true;
       }    

    /**
     * Returns false both when the device is already open (reporting STATE_CONNECTED) and when
     * opening fails (reporting STATE_CONNECTION_FAIL), so the state message tells the two cases
     * apart.
     */
    public boolean openDevice(UsbDevice usbdevice) {
    	
    	if(D) Log.d(TAG, "openDevice()");
    	gLogger.putt("SioUSB.openDevice %s\n",usbdevice.getDeviceName());
    	
    	// check if devices has already been opened
    	SioUsbDevice dev = findDevice(usbdevice); 	
    	if(dev != null) {
    		
        	if(D) Log.d(TAG, "openDevice()");
        	gLogger.putt("device %s is already opened\n",usbdevice.getDeviceName());
    		
    		setState(STATE_CONNECTED, SioUSBUtils.getUSBDeviceAddress(usbdevice));
    		return false;
    	}
    	
    	dev = new SioUsbDevice(m_context);
    		
    	// The assigned name may be null here when connect was given a different key, or when this
    	// is called without connect.
    	if(dev.openDevice(handler, usbdevice,
    			mapOfDeviceWithAssignedName.get(usbdevice.getDeviceName()))){
    		if(D) Log.d(TAG, "openDevice( siodevice opened)");
    		gLogger.putt("SioUSB.openDevice OK %s\n",usbdevice.getDeviceName());
    		
    		m_devices.add(dev);
    		
    		setState(STATE_CONNECTED, SioUSBUtils.getUSBDeviceAddress(usbdevice));
   		
    		return true;
    	}else{
    		if(D) Log.d(TAG, "openDevice() siodevice not opened");
    		gLogger.putt("SioUSB.openDevice CAN'T open %s\n",usbdevice.getDeviceName());
    		
    		setState(STATE_CONNECTION_FAIL, SioUSBUtils.getUSBDeviceAddress(usbdevice));
    		
    		return false;    		
    	}
    }
    
	/**
	 * Sends every attached device to the listener; it needs both a manager and a listener, and
	 * otherwise sends nothing.
	 */
	public void postListOfAttachedUSBDevices(){
    	gLogger.putt("SioUSB.postListOfAttachedUSBDevices\n");
    	
		UsbDevice usbdev;

		if (m_usbManager != null && listener != null) {
			// The enumDevices call only logs the devices when debugging is on; its result is
			// discarded.
			if(D) enumDevices();

			HashMap<String, UsbDevice> deviceList = m_usbManager.getDeviceList();
			Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();

			// Every device from the map reaches the listener; map order is not defined.
			while (deviceIterator.hasNext()) {

				usbdev = deviceIterator.next();
				listener.onFoundUSBDevice(usbdev);																				
			}
		}		
	}
    
    //  Method designed to request permission to use the USB device
    public void requestPermission(UsbDevice usbdevice) {
    	if(D) Log.d(TAG, "requestPermission()");
    	gLogger.putt("SioUSB.requestPermission\n");
    	
    	if(usbdevice != null) {
    		
    		// On API 12 and later, a device already allowed is opened directly, with no permission
    		// dialog or broadcast.
    		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
    			if(m_usbManager != null && m_usbManager.hasPermission(usbdevice)) {
    				
        			if(D) Log.d(TAG, "SioUSB.requestPermission.openDevice");
        			gLogger.putt("SioUSB.requestPermission.openDevice\n");    				
    				
    				openDevice(usbdevice);
    				
    				return;
    			}
    		}
    		
    		// Otherwise the system asks the user, and the answer comes back as a broadcast with
    		// the ACTION_USB_PERMISSION action, limited to this app's package.
    		if(D) Log.d(TAG, "SioUSB.requestPermission.PendingIntent");
			gLogger.putt("SioUSB.requestPermission.PendingIntent\n");    		
    		// FLAG_MUTABLE lets the system add the device and grant extras; the package keeps the intent explicit.
    		requestPermission(usbdevice, PendingIntent.getBroadcast(m_context, 0, new Intent(ConstantsUSB.ACTION_USB_PERMISSION).setPackage(m_context.getPackageName()), PendingIntent.FLAG_MUTABLE));
    	}
    }
    
    /**
     * Passes the caller's intent straight to UsbManager; the device must be non-null, since its
     * name is read for logging.
     */
    public void requestPermission(UsbDevice usbdevice, PendingIntent mPermissionIntent) {
    	if(D) Log.d(TAG, "requestPermission()" + usbdevice.getDeviceName());

    	m_usbManager.requestPermission(usbdevice, mPermissionIntent);
		
	}
    
    /**
     * Copies the bytes so later changes by the caller do not alter the queued message; arg1 holds
     * the service code and arg2 is -1, and the bundle keys are "address" and "data".
     */
    public synchronized void sendRawDataToClient(byte[] bytes, String nfcAddress, int iServiceCode){
    	if(D) Log.d(TAG, "sendRawDataToClient");
    	
         byte[] myByteArray = bytes.clone();
    	
         Message msg = Message.obtain(handler, ConstantsUSB.MSG_RECEIVE_DATA, iServiceCode, -1);
         Bundle bundle = new Bundle();

         bundle.putString("address", nfcAddress);
         bundle.putByteArray("data", myByteArray);
         msg.setData(bundle);
         msg.sendToTarget();    	
    }
    
    /**
     * Replaces any earlier listener; passing null stops the found and lost callbacks.
     */
    public void setCallbacksDiscover(iSDMCallbackDiscoverUSB _listener){
    	listener = _listener;
    }       
    
    public void setLostDevice(UsbDevice device) {
    	
    	if(device != null) {
    		gLogger.putt("SioUSB.setLostDevice %s\n", device.getDeviceName());
    	}else{
    		gLogger.putt("SioUSB.setLostDevice NULL\n");    
    	}
    	
    	// The state is sent before the listener runs; a null device is reported with the address
    	// "usb null".
    	setState(STATE_CONNECTION_LOST, SioUSBUtils.getUSBDeviceAddress(device));
    	
    	if(listener != null)
    	this.listener.onLostUSBDevice(device);
    }        
    
    /*
     * Method that tries to write to a device that has this name
     * @param USBDeviceName name of the Usb Device
     */
    public void write(String USBDeviceName, byte[] bytes ){
    	
    	// Sends the bytes to the open device whose name matches; nothing is returned, and a device
    	// that is not attached or not open is only logged.
    	if(D) Log.d(TAG, "write to" + USBDeviceName);
    	gLogger.putt("SioUSB.write to %s\n", USBDeviceName);
    	
    	gLogger.putHex(bytes);    	
    	
    	UsbDevice usbdev = getUsbDeviceByName(USBDeviceName);
    	    	
    	if(usbdev != null) {
    		SioUsbDevice dev = findDevice(usbdev);
    		   		
    		if(dev != null){
    			dev.write(bytes);
    		}else {
    			gLogger.putt("SioUSB.Unable to write: Usb device %s not found\n", SioUSBUtils.getUSBDeviceName(usbdev));
    		}
    	} else
    	{
    		gLogger.putt("SioUSB. can't write to %s. Device not fond by name\n", USBDeviceName);
    	}
    }    
    
}
