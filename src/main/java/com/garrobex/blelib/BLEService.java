/*
 * Runs an Android bound service that takes numbered commands from one client through IncomingProc.
 * Connect, disconnect, notify, read and write requests become entries in a per-device
 * BLEQueueHandler, and results go back through one BleServiceCmdHandlerInterface. Each
 * BLEConnection in mConnList reports GATT events to OnBLEData, which advances the queue with
 * processNextCommandWpar, while new requests start it with triggerNextCommandWpar. DeviceMap holds
 * the addresses a client asked to connect and feeds both the reconnect scan in FindAndTryToConnect
 * and the connected-device list that showNotification sends. initialize must run before any
 * command, because the lists, queue and DeviceMap it creates are used without null checks in
 * several places, and releaseResource tears them down by nulling mConnList.
 */
package com.garrobex.blelib;

import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.garrobex.loggerlib.Logger;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

//Service for managing connection and data communication with a GATT server hosted on a
//given Bluetooth LE device.
public class BLEService extends Service implements BLEConnection.iBLEConnection, iBLEScanner {
	private final static String TAG = BLEService.class.getSimpleName();

	/**
	 * Static, so one logger is shared by every instance and is replaced for all of them by
	 * setLogger; every log line in the service goes through it.
	 */
	public static Logger gLogger = new Logger();           //for debugging
	public static int iLogMode = 1;
	
	/**
	 * Command codes accepted by IncomingProc in msg.what; each value is also the index of its name
	 * in STRING_SERVICE_CMD.
	 */
	static final int CMD_REGISTER_CLIENT     = 1;
	static final int CMD_UNREGISTER_CLIENT   = 2;
	static final int CMD_CONNECT             = 3;
	static final int CMD_DISCONNECT          = 4;
	static final int CMD_CHATACTERISTICS_LIST =5;
	static final int CMD_SET_NOTIFY          = 6;
	static final int CMD_READ_CHARACTERISTIC = 7;
	static final int CMD_WRITE_DATA_STRING   = 8;
	static final int CMD_WRITE_DATA_BINARY   = 9;

	static final int CMD_LOGGING             = 10;
	static final int CMD_STOP_SERVICE        = 11;
	static final int CMD_AUTO_RECONNECT      = 12;
	static final int CMD_WRITE_TIMEOUT       = 13;

	/**
	 * Indexed directly by msg.what in IncomingProc, so entry i must name command i, and any code
	 * outside 0..13 throws ArrayIndexOutOfBoundsException before the switch runs; slot 0 has no
	 * command.
	 */
	static final String[] STRING_SERVICE_CMD = new String[]{
		"0", 
		"CMD_REGISTER_CLIENT",
		"CMD_UNREGISTER_CLIENT",
		"CMD_CONNECT",
		"CMD_DISCONNECT",
		"CMD_CHATACTERISTICS_LIST",
		"CMD_SET_NOTIFY",
		"CMD_READ_CHARACTERISTIC",
		"CMD_WRITE_DATA_STRING",
		"CMD_WRITE_DATA_BINARY",
		"CMD_LOGGING",
		"CMD_STOP_SERVICE",
		"CMD_AUTO_RECONNECT",
		"CMD_WRITE_TIMEOUT"
	};
	
	/*incoming and outcoming messages*/
	static final int MSG_ACTION_GATT_ERROR                 = 103;  
	/**
	 * Codes of messages sent to the client: SendMessageToLibHandlerFromConnection maps connection
	 * action strings to this group, while characteristic lists, command results and
	 * connected-device summaries use 111, 113 and 115.
	 */
	static final int MSG_ACTION_GATT_SERVICES_DISCOVERED   = 106;
	static final int MSG_ACTION_DATA_AVAILABLE_READ        = 107;
	static final int MSG_ACTION_DATA_AVAILABLE_CHANGED     = 108;
	static final int MSG_ACTION_GATT_CHARACTERISTIC_WRITE  = 109;
	static final int MSG_ACTION_DATA_DESCRIPTION_WRITE     = 110;
	static final int MSG_ON_READ_CHARACTERISTICS           = 111;
	static final int MSG_CONNECTION_ERROR                  = 112;
	static final int MSG_RESULT_OF_COMMAND                 = 113;
	static final int MSG_ACTION_STATE                      = 114;
	static final int MSG_NOTIFICATION_OF_CONNECT           = 115;

	/**
	 * Id passed to NotificationManager.cancel in showNotification and releaseResource.
	 */
	private static final int NOTIFY_ID                     = 1234;

	BLEBinder             binder = new BLEBinder();
	/**
	 * CMD_REGISTER_CLIENT keeps this list at one entry at most; outgoing messages go through
	 * mBleServInterface, not through these Messengers.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();    // Keeps registered addressees of our messages.

	/**
	 * Created in initialize and set to null by CloseConnections; most methods check it for null,
	 * which turns them into no-ops after release.
	 */
	BLEConnectionList   mConnList  = null;
	private BluetoothAdapter mBluetoothAdapter;
	BLEDevicesScanner   mDeviceScanner  = null;
	BLEDeviceList       mScanList;
	BLEQueueHandler      mQueueHandler;
	/**
	 * Maps address to device name for every device a client asked to connect; connectToQueue fills
	 * it, CMD_DISCONNECT removes single addresses, and FindAndTryToConnect and showNotification
	 * read it.
	 */
	HashMap<String, String> DeviceMap;
	NotificationManager mNM;

	/**
	 * Timer and task created by doTimerReconnect; stopTimerReconnect cancels and clears both.
	 */
	Timer         ReconnectTimer     = null;
	TimerTask     task_timer_reconnect;
	/**
	 * Built with the constructing thread's looper, so the scan start posted from the timer thread
	 * runs on that thread instead.
	 */
	final Handler handler_timer_reconnect = new Handler();
	
	/**
	 * Stamped under the key "id" into every message SendMessToClient delivers.
	 */
	long CurClientID = 0L;

	BleServiceCmdHandlerInterface mBleServInterface;
	
	//Distributes work depend on query command
	public void IncomingProc(Message msg) {       
		//processing message from client
		String addr = "null";
		// Every command reads its arguments from this data bundle; the address read here only
		// feeds the log line.
		Bundle bundle = msg.getData();
		if (bundle != null) {
			addr = bundle.getString("DeviceAddress", "null");
		}
		gLogger.putt("BLEService:handleMessage [addr=%s] [cmd=%d]: %s\n",addr, msg.what, STRING_SERVICE_CMD[msg.what]);
		switch (msg.what) {
			case CMD_REGISTER_CLIENT:                //register client
			{
				Log.d(TAG,"IncomingProc.CMD_REGISTER_CLIENT: " + mClients.size());
				// for simple, keep only one addressed for message
				if (mClients.size()>0) {
					gLogger.putt("BLEService:CMD_REGISTER_CLIENT. size=%d\n",mClients.size());
					mClients.remove(msg.replyTo);  
					mClients.clear();
				}
				// A new registration replaces any earlier one: with client A registered,
				// registering B leaves the list as [B].
				mClients.add(msg.replyTo); 
				gLogger.putt("BLEService:handleMessage CMD_REGISTER_CLIENT: %d\n",mClients.size());
				// The reply carries no bundle of its own; SendMessToClient adds the client id.
				SendMessToClient( Message.obtain(null, CMD_REGISTER_CLIENT) );
			}
			break;	
			case CMD_UNREGISTER_CLIENT:             //unregister client  
			{
				Log.d(TAG,"CMD_UNREGISTER_CLIENT");
				mClients.remove(msg.replyTo);
				gLogger.putt("BLEService:handleMessage CMD_UNREGISTER_CLIENT: %d\n",mClients.size());
				SendMessToClient(Message.obtain(null, CMD_UNREGISTER_CLIENT));
			}
			break;
			case CMD_CONNECT: {

				// A command without a bundle is dropped silently here and in the other cases that
				// take arguments.
				if (bundle != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					boolean autoReconnect = bundle.getBoolean("autoReconnect");
					Log.d(TAG,"IncomingProc.CMD_CONNECT. Address:"+deviceAddr + "  autoReconnect:"+autoReconnect);

					// connectToQueue replaces any existing connection for the address and queues a
					// CONNECT command.
					connectToQueue(deviceAddr,autoReconnect);
				}
			}
			break;
			case CMD_DISCONNECT: {
				if (bundle != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					Log.d(TAG,"IncomingProc.CMD_DISCONNECT. Address: " + deviceAddr);
					// The value stored under "disableTxNotification" is passed unchanged as the
					// DISCONNECT command's boolean argument.
					boolean enableTxNotification = bundle.getBoolean("disableTxNotification");

					if (mConnList != null) {
						BLEConnection mConn = mConnList.findConnection(deviceAddr);
						if (mConn != null) {
							final int connectionState = mConn.getConnectionStatus();

							// if we think we're connected or connecting - issue a disconnect command
							if (connectionState == 2 ||
									connectionState == 3) {
								// Queued only for status 2 or 3; in any other state the disconnect
								// request only logs.
								mQueueHandler.addCommand(deviceAddr, BLEcmdType.DISCONNECT, enableTxNotification);
								triggerNextCommandWpar();
							}
							else
								gLogger.putt("BLEService:CMD_DISCONNECT not connected");
						}
						else {
							gLogger.putt("BLEService:CMD_DISCONNECT mConn=null\n");
						}
					}
					else {
						gLogger.putt("BLEService:CMD_DISCONNECT mConnList=null\n");
					}

					// Removed even when nothing was queued, so the address leaves the reconnect
					// scan and the connected-device list at once.
					DeviceMap.remove(deviceAddr);
				}
				else {
					gLogger.putt("BLEService:CMD_DISCONNECT bundle=null\n");
				}
			}
			break;
			case CMD_SET_NOTIFY: {     
				if (bundle != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					String Serv = bundle.getString("Service");
					String Characteristic = bundle.getString("Characteristic");
					boolean bEnable = bundle.getBoolean("bEnable");
					gLogger.putt("BLEService:handleMessage CMD_SET_NOTIFY: [%B] %s\n", bEnable, BLEGattAttributes.lookup(Characteristic, Characteristic));

					// The queue operation will safely decide if it can insert the command now or not
					mQueueHandler.addCommand(deviceAddr, BLEcmdType.NOTIFY, Serv, Characteristic,bEnable);


					// The command is always queued first and is started now only when the
					// connection has no pending operation; while operations are pending,
					// isOperationComplete returns true and the command waits until OnBLEData or
					// OnBleOperationTimeout calls processNextCommandWpar.
					if (!isOperationComplete(deviceAddr)) {
						triggerNextCommandWpar();
					}
					else {
						gLogger.putt("BLEService:CMD_SET_NOTIFY - waiting ***** (%s)\n",deviceAddr);
					}
				}
			}
			break;
			case CMD_READ_CHARACTERISTIC: {
				if (bundle != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					String Characteristic = bundle.getString("Characteristic");
					String Serv = bundle.getString("Service");
					// The queue operation will safely decide if it can insert the command now or not
					mQueueHandler.addCommand(deviceAddr, BLEcmdType.READ, Serv,Characteristic,"");

					// An empty string is the data argument for a read; the same queue-then-start
					// rule as CMD_SET_NOTIFY applies.
					if (!isOperationComplete(deviceAddr)) {
						triggerNextCommandWpar();
					}
					else {
						gLogger.putt("BLEService:CMD_READ_CHARACTERISTIC - waiting ***** (%s)\n",deviceAddr);
					}
				}
			}
			break;
			case CMD_WRITE_DATA_STRING: {
				if (bundle != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					String Characteristic = bundle.getString("Characteristic");
					String Serv = bundle.getString("Service");
					String txData = bundle.getString("data");
					
					// The string payload is queued as is; the start condition matches
					// CMD_SET_NOTIFY.
					mQueueHandler.addCommand(deviceAddr, BLEcmdType.WRITE_STRING,Serv,Characteristic,txData);
					if (!isOperationComplete(deviceAddr)) {
						triggerNextCommandWpar();
					}
					else {
						gLogger.putt("BLEService:CMD_WRITE_DATA_STRING - waiting ***** (%s)\n",deviceAddr);
					}
				}
			}
			break;
			case CMD_WRITE_DATA_BINARY: {
				if (bundle != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					String Serv = bundle.getString("Service");
					String Characteristic = bundle.getString("Characteristic");
					byte[] data = bundle.getByteArray("data");
					// The "data" byte array is required here: ByteBuffer.wrap shares the array
					// instead of copying it, and a missing array throws NullPointerException.
					ByteBuffer byteData = ByteBuffer.wrap(data);
					
					mQueueHandler.addCommand(deviceAddr, BLEcmdType.WRITE_BYTES,Serv,Characteristic,byteData);
					if (!isOperationComplete(deviceAddr)) {
						triggerNextCommandWpar();
					}
					else {
						gLogger.putt("BLEService:CMD_WRITE_DATA_BINARY - waiting ***** (%s)\n",deviceAddr);
					}
				}
			}
			break;
			case CMD_LOGGING: {
				if (bundle != null) {
					boolean enable = bundle.getBoolean("enable");
					String filename = bundle.getString("filename");
					gLogger.putt("BLEService:Logging: %B (%s)\n", enable, filename);
					if (enable) {
						// Closing first lets a new filename take effect while logging is already
						// on.
						gLogger.close();
						boolean bRes = gLogger.open(filename, true);                 // try open or create log file 
						gLogger.putt("LIBHandler:gLogger.isOpened() result=%B\n",bRes);
					} else {
						if (gLogger.isOpened()) {
							gLogger.close();
						}
					}
					gLogger.putt("BLEService:Logging1: %B (%s)\n", enable, filename);
				}
			}
			break;
			case CMD_STOP_SERVICE: {
				
				gLogger.putt("BLEService:MSG_STOP_SERVICE.stopSelf\n");
				// The stop message goes out before releaseResource, so the client still gets it;
				// releaseResource calls stopSelf itself, and showNotification(-1) only cancels the
				// notification id.
				SendMessToClient(Message.obtain(null, CMD_STOP_SERVICE));
				releaseResource();
				showNotification(-1,""); 
				stopSelf();
			}
			break;
			case CMD_AUTO_RECONNECT:
			{
				if (bundle != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					boolean autoReconnect = bundle.getBoolean("autoReconnect");
					// An address of "all" sets the flag on every connection; see setAutoConnect.
					setAutoConnect(deviceAddr,autoReconnect);
				}
			}
			break;
			case CMD_WRITE_TIMEOUT: {
				if (bundle!=null && mQueueHandler != null) {
					String deviceAddr = bundle.getString("DeviceAddress");
					long writeTimeout = bundle.getLong("WriteTimeout");
					// Ignored while the queue handler does not exist yet.
					mQueueHandler.setWriteTimeout(deviceAddr,writeTimeout);
				}
			}
			break;
		}

	}

	//handles various events fired by the connection.
	//ACTION_GATT_CONNECTED: connected to a GATT server.
	//ACTION_GATT_DISCONNECTED: disconnected from a GATT server.
	//ACTION_GATT_SERVICES_DISCOVERED: discovered GATT services.
	//ACTION_DATA_AVAILABLE_READ / _CHANGED: received data from the device.  This can be a result of read
	//                        or notification operations.
	@Override
	public void OnBLEData(String deviceAddr,final String action,String deviceName,int status, byte[] data) {
		gLogger.putt("BLEService.OnBLEData:[%s] Action:%s:  %s\n", deviceAddr, action, deviceName);
		if ("com.garrobex.bluetooth.le.ACTION_GATT_CONNECTED".equals(action)) {
			gLogger.putt("BLEService:ACTION_GATT_CONNECTED\n");
			// Advances the queue once the link is up and rebuilds the client notification with
			// status 2.
			processNextCommandWpar();
			CheckTimerReconnect();
			showNotification(2,deviceAddr); 
		} else if ("com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED".equals(action) || 
			       "com.garrobex.bluetooth.le.ACTION_GATT_ERROR".equals(action)||
			       "com.garrobex.bluetooth.le.ACTION_GATT_FAIL".equals(action)||
			       "com.garrobex.bluetooth.le.ACTION_GATT_LOST".equals(action)) {

			// reset queue handler and immediately process next command
			mQueueHandler.clearQueue(deviceAddr);
			CheckTimerReconnect();
			// ACTION_GATT_LOST matches neither FAIL nor ERROR in the chain below, so it also
			// reaches the final else: a lost link sends notification 5 and then notification 3.
			if ("com.garrobex.bluetooth.le.ACTION_GATT_LOST".equals(action)) {
				gLogger.putt("BLEService:ACTION_GATT_LOST\n");
				showNotification(5,deviceAddr);    
			}

			if ("com.garrobex.bluetooth.le.ACTION_GATT_FAIL".equals(action)) {
				gLogger.putt("BLEService:ACTION_GATT_FAIL\n");
				showNotification(4,deviceAddr);    
			}
			else 
			if ("com.garrobex.bluetooth.le.ACTION_GATT_ERROR".equals(action)) {
			  gLogger.putt("BLEService:ACTION_GATT_ERROR\n");
			  showNotification(6,deviceAddr);    
			}
			else
			{
			   gLogger.putt("BLEService:ACTION_GATT_DISCONNECTED\n");
			   showNotification(3,deviceAddr);    
			}
			
			processNextCommandWpar();
		} else if ("com.garrobex.bluetooth.le.ACTION_GATT_CONNECTING".equals(action)) {
			gLogger.putt("BLEService:ACTION_GATT_CONNECTING\n");
		}  
		else if ("com.garrobex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			gLogger.putt("BLEService:ACTION_GATT_SERVICES_DISCOVERED\n");
			// Stays null when the connection list or the connection is missing, and the null is
			// still sent to the client.
			ArrayList<ServiceCharacteristic> a = null;
			if (mConnList != null) {
				BLEConnection mConn = mConnList.findConnection(deviceAddr);
				if (mConn != null) {
                    // The list is taken from gatt before refreshDeviceCache runs, so the client
                    // gets the services as discovered in this pass.
                    BluetoothGatt gatt = mConn.getGatt();
					 a = mConn.collectServiceCharacteristics(gatt);
					 
					 // At this point we have the list of services & characteristics.
			         // Just in case the service cache is stale, try to clear the cache and retrieve the data again
					 BLEConnection.refreshDeviceCache(gatt);
					 
					 if (a != null) {
						int n = a.size();
						gLogger.putt("BLEService:getServices : %d\n", n);
					} else { 
						gLogger.putt("BLEService:getServices : NULL\n");
					}
				}
			}
			// Sent in addition to the MSG_ACTION_GATT_SERVICES_DISCOVERED message forwarded at the
			// end of this method, so one discovery gives the client two messages.
			Message  message = Message.obtain(null, MSG_ON_READ_CHARACTERISTICS);
			Bundle bundle = new Bundle();
			bundle.putString("address", deviceAddr);
			bundle.putSerializable("CharacteristicsList", a);
			message.setData(bundle);
			SendMessToClient(message);
		} else if ("com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_READ".equals(action)) {
			gLogger.putt("BLEService:DATA_AVAILABLE_READ\n");
       		// Read, changed, write and descriptor callbacks all end an operation; the queue
       		// advances only when the connection reports no pending operations.
       		if (!isOperationComplete(deviceAddr)) {
				processNextCommandWpar();
			}
		}
		else if ("com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_CHANGED".equals(action)) {
			if (!isOperationComplete(deviceAddr)) {
				processNextCommandWpar();
			}
		}
		else if ("com.garrobex.bluetooth.le.ACTION_GATT_CHARACTERISTIC_WRITE".equals(action)) {
			// data must be non-null for this action, because its length is logged.
			gLogger.putt("BLEService:WRITE CHARACTERISTIC END. status: %s, L=%d\n", status,data.length);
			if (!isOperationComplete(deviceAddr)) {
				processNextCommandWpar();
			}
		}
		else if ("com.garrobex.le.ACTION_DATA_DESCRIPTION_WRITE".equals(action)) {
			// This action string must match exactly the one checked in
			// SendMessageToLibHandlerFromConnection, including its shorter prefix.
			gLogger.putt("BLEService:WRITE DESCRIPTION END. action: %s\n", action);
       		if (!isOperationComplete(deviceAddr)) {
				processNextCommandWpar();
			}
		}

		// Every action is passed on, but only the ones mapped in
		// SendMessageToLibHandlerFromConnection become messages; connected, disconnected,
		// connecting, fail and lost produce none there and reach the client only through the
		// notification messages.
		SendMessageToLibHandlerFromConnection(deviceAddr, action, deviceName, status,data);
	}

	@Override
	public void OnBleConnectionStatus(String deviceAddr, String deviceName, int status) {
		Log.d(TAG, "OnBleConnectionStatus: addr: " + deviceAddr + "  status:[" + status + "] name: " + deviceName);
		gLogger.putt("BLEService:OnBleConnectionStatus: %s\n", ConstBleLib.getStateString(status));
		// State changes reach the client as MSG_ACTION_STATE, with the raw status and no data.
		SendMessageToLibHandlerFromConnection(deviceAddr, "com.garrobex.ACTION_GATT_STATE", deviceName, status, null);
	}

	@Override
	public void OnBleOperationTimeout(String deviceAddr) {
		gLogger.putt("BLEService:OnBleOperationTimeout: %s\n", deviceAddr);
		// A timed-out operation is treated as finished, so later commands in the queue are not
		// held behind it.
		processNextCommandWpar();
	}

	@Override
	public void onSFoundBLEDevice(BluetoothDevice device,int rssi) {
		// Any scanned device triggers the reconnect check; FindAndTryToConnect uses the found
		// address only for logging.
		String deviceAddr = device.getAddress();
		FindAndTryToConnect(deviceAddr);
	}

	@Override
	public void onSFoundBLEDevice(ScanResult result)
	{

	}

	@Override
	public void onSFinishedScann() {
	}
	@Override
	public void onSError(int id, String error) {
	}

	//Service
	@Override
	public IBinder onBind(Intent intent)
	{
		Log.d(TAG, "onBind");
		gLogger.putt("BLEService:onBind\n");
		return binder;
	}

	@Override
	public void onRebind(Intent intent)
	{
		super.onRebind(intent);
		Log.d(TAG, "onRebind");
		gLogger.putt("BLEService:onRebind\n");
	}

	@Override
	public boolean onUnbind(Intent intent)
	{
		Log.d(TAG, "onUnbind");
		gLogger.putt("BLEService:onUnbind\n");
		return super.onUnbind(intent);
	}

	@Override
	public void onCreate()
	{
		Log.d(TAG, "onCreate");
		gLogger.putt("BLEService:onCreate\n");
		// initialize must run before showNotification, because showNotification iterates
		// DeviceMap, which initialize creates.
		initialize();
		mNM       = (NotificationManager) getSystemService(NOTIFICATION_SERVICE); 
		showNotification(0,"");     //Notification Create
	}

	@Override
	public int onStartCommand(Intent intent , int flags, int startId)
	{
		Log.d(TAG, "onStartCommand. flags: " + flags);
		// START_NOT_STICKY means that if the process is killed, the system does not recreate the
		// service unless new start intents arrive.
		return Service.START_NOT_STICKY;
	}

	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		gLogger.putt("BLEService:onDestroy\n");
		// If CMD_STOP_SERVICE has already released everything, mConnList is null and only stopSelf
		// runs again.
		releaseResource();
	}

	// Currently does nothing.
	private void CheckTimerReconnect() {
	}

	public boolean initialize() {
		Log.d(TAG, "initialize");

	   // mQueueHandler is built on the same mConnList instance that holds the connections added
	   // later.
	   mConnList       = new BLEConnectionList(new SearchableList<BLEConnection>());
	   mScanList       = new BLEDeviceList(new SearchableList<BluetoothDevice>());
	   mQueueHandler   = new BLEQueueHandler(mConnList);
	   DeviceMap       = new HashMap<String, String>();
	   
	   final IntentFilter intentFilter = new IntentFilter();
	   intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
	   try {
		   // Registration errors are swallowed; if unregistering later throws, deinitialize logs
		   // it.
		   registerReceiver(mBTReceiver, intentFilter);
	   } catch (Exception e) {      
	   }
	   
	   // Get a reference to BluetoothAdapter from BluetoothManager
	   android.bluetooth.BluetoothManager mBluetoothManager = null;
       try {
    	   mBluetoothManager = (android.bluetooth.BluetoothManager) this.getApplicationContext().getSystemService(Context.BLUETOOTH_SERVICE);
	   } catch (Exception e) {
		   mBluetoothManager = null;       
	   }
       
	   if (mBluetoothManager != null) 
	       mBluetoothAdapter = mBluetoothManager.getAdapter();

        // Without an adapter the method returns false before a scanner exists, so mDeviceScanner
        // stays null and connectToQueue refuses every address.
        if (mBluetoothAdapter == null) {
            return false;
        }
		// A scanner created by an earlier call is kept.
		if (mDeviceScanner == null)  {
			mDeviceScanner = new BLEDevicesScanner(mBluetoothAdapter, mScanList, this);
		}
		return true;
	}

	public void releaseResource()  {
		// mConnList doubles as the released marker: CloseConnections nulls it, so a second call,
		// such as onDestroy after CMD_STOP_SERVICE, skips straight to stopSelf.
		if (mConnList != null) {
			Log.d(TAG, "releaseResource()");
			gLogger.putt("BLEService:releaseResource()\n");
			if (mNM != null) {
				mNM.cancel(NOTIFY_ID);
			}
			
			CloseConnections();
			deinitialize();
			
			// Runs after mConnList was nulled, so this message reports zero connected devices.
			showNotification(1,"");       //release resource notification
		}
	  stopSelf();
    }

	void CloseConnections() {
		if (mConnList != null) {
			gLogger.putt("BLEService:Close. n=%d\n", mConnList.size()); 

			// Each connection is released before the list is cleared; afterwards every method
			// guarded on mConnList does nothing until initialize runs again.
			for (int i=mConnList.size()-1; i>=0; i--) {
				BLEConnection mConn = mConnList.getConnectionAt(i);
				mConn.release();
			}
			mConnList.clear();
			mConnList = null;
		}
	}
	
	public void deinitialize() {
		Log.d(TAG, "deinitialize");
		gLogger.putt("BLEService:try to unregister BTReceiver\n");
		// Stopping the reconnect timer also ends any scan in progress.
		stopTimerReconnect();
		try {
			if (mBTReceiver != null) {
			   // unregisterReceiver throws IllegalArgumentException for a receiver that is not
			   // registered, for example when registration failed in initialize; the catch logs
			   // it.
			   unregisterReceiver(mBTReceiver);
			}
		} catch (Exception e) {
			gLogger.putt("BLEService:could not release receiver: %s\n", e.toString());
		};
		
		gLogger.putt("BLEService:deinitialize end\n");
	}

	//BluetoothState - Broadcast Receiver
	//‘Bluetooth adapter state change’ event handler
	private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
            // ACTION_STATE_CHANGED is the only action registered for this receiver, so EXTRA_STATE
            // is read from every intent it gets.
            final int state = intent.getExtras().getInt(BluetoothAdapter.EXTRA_STATE);
			if (state == BluetoothAdapter.STATE_OFF) {
				gLogger.putt("BLEService:BluetoothAdapter.STATE_OFF\n");
				// When the adapter turns off, the scan stops and each connection is told its link
				// is lost.
				stopTimerReconnect();
				if (mConnList != null) {
					for (int j=0; j<mConnList.size(); j++) {
						BLEConnection mConn = mConnList.getConnectionAt(j); 
						mConn.onConnectionLost();
					}
				}
			} else if (state == BluetoothAdapter.STATE_ON) {
				gLogger.putt("BLEService:BluetoothAdapter.STATE_ON\n");
				if (mConnList != null) {
					for (int j=0; j<mConnList.size(); j++) {
						BLEConnection mConn =  mConnList.getConnectionAt(j);
						if (mConn != null) {
						    if (mConn.isAutoReconnect()) {  
								// When the adapter turns on, auto-reconnect connections lose their
								// in-progress flag, because FindAndTryToConnect skips connections
								// that still have it.
								mConn.clearConnectInProgress();
							}
						}
					}
				}
				CheckTimerReconnect();
			  }
		    }
      };

	//Scanner
	private void FindAndTryToConnect(String deviceAddr) {

		// Taken before the loop and checked at the end, so an empty DeviceMap stops the reconnect
		// timer and scan.
		int size_devices = DeviceMap.size();

		gLogger.putt("BLEService:FindAndTryToConnect.[size devices = %d] addr:%s\n", size_devices, deviceAddr);
		if (mConnList != null) {

			// At most one connection is reconnected per call: the first address, in HashMap
			// iteration order, whose connection has auto-reconnect on, no connect in progress and
			// a status other than 3.
			for (String key_address : DeviceMap.keySet()) {
				BLEConnection mConn = mConnList.findConnection(key_address);
				if (mConn != null) {
					if (mConn.isAutoReconnect() && !mConn.isConnectInProgress() && mConn.getConnectionStatus()!= 3) {
						gLogger.putt("BLEService:reconnect. addr:%s\n", mConn.getDeviceAddress());
						mConn.reconnect();
						return;
					}
				}
			}
		}

		// either we didn't find any devices, or there were no devices that met the
		// criteria to issue a connection - stop the scan if we don't have any devices left
		if  (size_devices < 1 ) {
			stopTimerReconnect();
		}
	}

	/**
	 * nTimeout is the period in milliseconds and the first run happens at once; each run starts a
	 * 7000 ms scan unless one is already running. Timer.schedule rejects a period of zero or less
	 * with IllegalArgumentException, which is caught and logged.
	 */
	public void doTimerReconnect(int nTimeout) {
		gLogger.putt("BLEService:doTimerTask_reconnect begin\n");

		task_timer_reconnect = new TimerTask() {
			public void run() {
				// The TimerTask runs on the timer thread; posting hands the scan call to the
				// thread of handler_timer_reconnect.
				handler_timer_reconnect.post(new Runnable() {
					public void run() {
						if (!mDeviceScanner.isScanning()) {
							mDeviceScanner.scanLeDevice(true, 7000L );
						}
					}
				});
			}
		};

		try {
			gLogger.putt("BLEService:Reconnect doTimerTask_reconnect: period=%d\n",nTimeout);
			ReconnectTimer = new Timer();
			ReconnectTimer.schedule(task_timer_reconnect, 0, nTimeout);
		} catch (Exception e) {
			gLogger.putt("Reconnect doTimerTask_reconnect: Exception: %s\n",e.getMessage());
		}
	}
	
	public void stopTimerReconnect() {
		gLogger.putt("BLEService:Reconnect stopTaskTimerMode\n");
		// Task and timer are both cancelled and nulled, so a repeated call only logs and checks
		// the scanner.
		if (task_timer_reconnect != null) {
			task_timer_reconnect.cancel();
			task_timer_reconnect = null;
		}
		if (ReconnectTimer != null) {
			ReconnectTimer.cancel();
			ReconnectTimer=null;
		}
		
		if (mDeviceScanner != null) {
			if (mDeviceScanner.isScanning()) {
				mDeviceScanner.scanLeDevice(false);
			}
		}
	}
	
	public void setLogger(Logger logger) {
		Log.d(TAG, "setLogger");
		// The logger must be non-null, because it is used on the next line; the static field
		// changes for every instance.
		gLogger=logger;
		gLogger.putt("BLEService.Logging: %B (%s)\n", (gLogger != null), gLogger.getFilename());
	}

	public void setLoggingMode(int mode) {
		// Only stores the mode in the static field.
		iLogMode = mode;
	}
	
	public void setDevScannerParams(boolean allInPeriod) {
		if (mDeviceScanner != null) {
		   gLogger.putt("BLEService:setScannerParams: %B\n",allInPeriod);
		   // Skipped when initialize found no adapter and created no scanner.
		   mDeviceScanner.seScanFilter(allInPeriod);
		}
	}
	
	/**
	 * Binder returned by onBind; getService gives clients in the same process the service object
	 * itself.
	 */
	public class BLEBinder extends Binder {
        BLEService getService() 
		{
		  return BLEService.this;
        }
    }
	
	/**
	 * Leaves at most one BLEConnection per address. The address goes into DeviceMap before
	 * addConnection is tried, so it stays there even when adding fails.
	 */
	public void	connectToQueue(String deviceAddress,boolean autoReconnect) {
		if (mConnList != null) {
			BLEConnection mConn = mConnList.findConnection(deviceAddress);
			if (mConn != null) {
				// An existing connection for the address is released, removed from the list and
				// replaced by a new BLEConnection.
				mConn.release();
				mConnList.removeByName(deviceAddress);
			}
			
			// A missing adapter or a malformed address leaves device null, which is handled below.
			final BluetoothDevice device = (mBluetoothAdapter != null && BluetoothAdapter.checkBluetoothAddress(deviceAddress))
					? mBluetoothAdapter.getRemoteDevice(deviceAddress) : null;
			if (device == null) {
				gLogger.putt("BLEService:Device not found.  Unable to connect.\n");  
				return;
			}
			
			DeviceMap.put(deviceAddress, device.getName());
			// The service is passed as both middle constructor arguments, next to the device and
			// the auto-reconnect flag.
			mConn = new BLEConnection(device,this,this,autoReconnect);
			if (mConnList.addConnection(mConn)) {  
				
				//Clear queue of similar commands
				mQueueHandler.clearQueue(deviceAddress);
				
				// Resetting the in-progress flag keeps a command left over from the replaced
				// connection from holding back the new CONNECT.
				mQueueHandler.setCommandInProgress(false);

				mQueueHandler.addCommand(deviceAddress, BLEcmdType.CONNECT,autoReconnect);
				// Example: connectToQueue(addr, true) while an old READ for addr is queued leaves
				// only CONNECT queued, which triggerNextCommandWpar then starts.
				triggerNextCommandWpar();
			} else {
				gLogger.putt("BLEService:mConnList.add = false\n");
			}
		}
	}
			

	//Returns a BLEConnection object located in the list
	//or null if not found.
	BLEConnection getConnection(String deviceAddr) {
		if (deviceAddr       == null) return null;
		if (mConnList == null)        return null;
		return(mConnList.findConnection(deviceAddr));
	}

	public void setAutoConnect(String deviceAddr, boolean autoConnect) {
		gLogger.putt("BLEService:setAutoConnect. Addr=%s, Reconnect=%B\n",deviceAddr,autoConnect);
		if (mConnList != null) {
			// deviceAddr must be non-null; the literal "all" selects every connection, any other
			// value selects one matching connection, and no match changes nothing.
			if (deviceAddr.equals("all")) {  
				for (int j=0; j<mConnList.size(); j++) {
					BLEConnection mConn = mConnList.getConnectionAt(j); 
					if (mConn != null) {
						mConn.setAutoReconnect(autoConnect);
					}
				}
			} else {
				BLEConnection mConn = mConnList.findConnection(deviceAddr);
				if (mConn != null) {                                   
					mConn.setAutoReconnect(autoConnect);
				}
			}
		}
	}

	// Disconnects an existing connection or cancel a pending connection.
	public void disconnect(String deviceAddress) {
		if (mConnList != null) {
			BLEConnection mConn = mConnList.findConnection(deviceAddress);
			if (mConn != null) {
				// Calls the connection directly, outside mQueueHandler, so it does not wait for
				// pending queued operations; the read, write, notification and battery methods
				// below work the same way.
				mConn.disconnect(); 
			} 
		}
	}

	public void readCharacteristic(String deviceAddress, BluetoothGattCharacteristic characteristic) {
		if (mConnList != null) {
			BLEConnection mConn = mConnList.findConnection(deviceAddress);
			if (mConn != null) {
				mConn.readCharacteristic(characteristic);
			}
		}
	}
	
	public void writeCharacteristicValue(String deviceAddress, BluetoothGattCharacteristic characteristic)  {
		if (mConnList != null) {
			BLEConnection mConn = mConnList.findConnection(deviceAddress);
			if (mConn != null) {
				mConn.writeCharacteristic(characteristic);	
			} 
		}
	}

	// Enables or disables notification on a give characteristic.
	public boolean setCharacteristicNotification(String deviceAddress, 
	                                BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mConnList != null) {
			BLEConnection mConn = mConnList.findConnection(deviceAddress);
			if (mConn != null) {
				return (mConn.enableNotification(characteristic, enabled));
			}
		}
		return false;
	}
     
	public void getBattery(String deviceAddress) {
		
		gLogger.putt("=== BLEService:getBattery===.[%s]\n",deviceAddress);
		if (mConnList != null) {
			BLEConnection mConn = mConnList.findConnection(deviceAddress);
			if (mConn != null) {
	            mConn.readBatteryLevel();
			}
		}
	}

	/**
	 * Sets the single receiver of every outgoing message and the id stamped into each one; a later
	 * call replaces both.
	 */
	public void SetDeviceHandlerInterface(BleServiceCmdHandlerInterface bleDevInterface, long Id) {
		mBleServInterface = bleDevInterface;
		CurClientID       = Id;
	}

	private void SendMessToClient(Message msg) {
		// getData creates an empty bundle when none is set, so the id can always be added.
		msg.getData().putLong("id",CurClientID);
		if (mBleServInterface != null) {
			mBleServInterface.BleCmdProcData(msg);
		} else 
		{    
			gLogger.putt("BLEService:SendMessToClient.msg.recycle()\n");
			// With no receiver set, the message goes back to the Message pool and is not
			// delivered.
			msg.recycle();
		}
	}

	//Send command result to the client
	void SendCommandResult(BLECommand new_cmd) {
		if (new_cmd != null) {
			Message msg = Message.obtain(null, MSG_RESULT_OF_COMMAND);
			if (msg != null) {
				Bundle data = new Bundle();
				// Result fields are copied out of the command; string and byte data are added only
				// when present, so the receiver must allow for missing "data_str" and "data_bytes"
				// keys.
				data.putString("address", new_cmd.getAddr());
				data.putInt("status", new_cmd.getStatus());
				data.putString("error_message", new_cmd.getErrorMessage());
				data.putString("characteristic", new_cmd.getCharacteristic());
				data.putString("service", new_cmd.getService());

				String s = new_cmd.getStringData();
				if (s != null) {
					data.putString("data_str", s);
				}

				ByteBuffer byte_buf = new_cmd.getBinaryData();
				if (byte_buf != null) {
					// array() returns the whole backing array, ignoring the buffer's position and
					// limit.
					data.putByteArray("data_bytes", byte_buf.array());
				}

				boolean bValue = new_cmd.getBoolean();
				data.putBoolean("data_bool", bValue);

				BLEcmdType cmdType = new_cmd.getType();
				// Sent as the enum ordinal, so the receiver decodes it with the same BLEcmdType
				// order; reordering the enum changes the numbers.
				data.putInt("cmd_type", cmdType.ordinal());

				msg.setData(data);
				SendMessToClient(msg);
			}
		}
	}
  
	//Send message from BLE Gatt callback to the client
	private void SendMessageToLibHandlerFromConnection(String address,String action,
			                                        String deviceName,int status, byte[] data) {
		Message  msg = null;
		// Only these seven action strings map to a message code; any other leaves msg null and is
		// only logged.
		if ("com.garrobex.bluetooth.le.ACTION_GATT_ERROR".equals(action)) {
			msg = Message.obtain(null, MSG_ACTION_GATT_ERROR);
		}
		else if("com.garrobex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED".equals(action)) {
			msg = Message.obtain(null, MSG_ACTION_GATT_SERVICES_DISCOVERED);
		} else if ("com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_READ".equals(action)) {
			msg = Message.obtain(null, MSG_ACTION_DATA_AVAILABLE_READ);
		} else if ("com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_CHANGED".equals(action)) {
			msg = Message.obtain(null,MSG_ACTION_DATA_AVAILABLE_CHANGED);
		} else if ("com.garrobex.bluetooth.le.ACTION_GATT_CHARACTERISTIC_WRITE".equals(action)) {
			msg = Message.obtain(null, MSG_ACTION_GATT_CHARACTERISTIC_WRITE);
		} else if ("com.garrobex.le.ACTION_DATA_DESCRIPTION_WRITE".equals(action)) {
			msg = Message.obtain(null, MSG_ACTION_DATA_DESCRIPTION_WRITE);
		} else if ("com.garrobex.ACTION_GATT_STATE".equals(action)) {
			msg = Message.obtain(null, MSG_ACTION_STATE);
		}
		
		if (msg != null) {
  		   Bundle bundle = new Bundle();
  		   bundle.putString("address", address);
  		   bundle.putString("action", action);
  		   bundle.putString("info", deviceName);
  		   bundle.putInt("status",status);
  		   // data can be null, as in the state messages from OnBleConnectionStatus.
  		   bundle.putByteArray("data",data);
  		   msg.setData(bundle);
  		   SendMessToClient(msg);
  	    }
   	  else {
  		  gLogger.putt("BLEService:SendMessageToLibHandlerFromConnection: msg == null\n");
  	    }
	}

	// Process next command in the queue and trigger it
	void triggerNextCommandWpar() {
		
		boolean bRepeatCmd = false;
		gLogger.putt("BLEService:triggerNextCommandWpar - Start. \n");
		// triggerNextCommand is called again while it returns a command with a positive status, so
		// a run of such commands is handled in one pass; status 0 or no command ends the loop.
		// Example: statuses 4 and then 0 send two results and stop.
		do {
				bRepeatCmd = false;

				BLECommand new_cmd = mQueueHandler.triggerNextCommand();
				if (new_cmd != null) {
						gLogger.putt("BLEService:triggerNextCommandWpar. cmd.status=%d\n", new_cmd.getStatus());
						int nStat = new_cmd.getStatus();
						if (nStat > 0) {  
							bRepeatCmd = true;
						}
						
						//next command in queue 
						if (nStat==8 || nStat==9) {
							if (BLEQueueHandler.mRetryCount==2) {     
								SendCommandResult(new_cmd);
							}
						} else {
							 SendCommandResult(new_cmd);    
						}   
 
				} else {
				    gLogger.putt("BLEService:triggerNextCommandWpar. cmd=null\n"); 
				    if (mQueueHandler.isCommandInProgress()) {
					    gLogger.putt("BLEService:triggerNextCommandWpar.cmd=null InProgress\n");   
				    }    
		 	    }
	     } while (bRepeatCmd);
	     gLogger.putt("BLEService:triggerNextCommandWpar - End. \n");
}
	
	// Process next command in the queue but do not trigger it yet
	void processNextCommandWpar() {
		
		boolean bRepeatCmd = false;
		gLogger.putt("BLEService:process NextCommandWpar - Start. \n");
		
		int cnt = 0;
		// Unlike triggerNextCommandWpar, the result of every returned command is sent, with no
		// filter on statuses 8 and 9; cnt only feeds the closing log line.
		do {
			cnt++;
			bRepeatCmd = false;

			BLECommand new_cmd = mQueueHandler.processNextCommand();
			if (new_cmd != null) {
					gLogger.putt("BLEService:process NextCommandWpar.cmd.status=%d\n", new_cmd.getStatus());
					SendCommandResult(new_cmd);   

					if (new_cmd.getStatus() > 0) {
						bRepeatCmd = true; 
					}

					} else {
						if (mQueueHandler.isCommandInProgress()) {
							gLogger.putt("BLEService:processNextCommandWpar.cmd=null. InProgress\n");
						}
					}
		} while (bRepeatCmd);
		gLogger.putt("BLEService:process NextCommandWpar - End [cnt: %d]. \n",cnt);
	}
	
	//Return true if there is an command in progress
	private boolean isOperationComplete(String deviceAddr) {
		// True only when the connection exists and reports more than zero pending operations; the
		// callers start or advance the queue when this is false.
		boolean bWaiting = false;
		BLEConnection mConn = getConnection(deviceAddr);
		if (mConn  != null) {
			if (mConn.getPendingOperations() > 0)  {
				bWaiting = true;						
			}
		}
		if (bWaiting) {
			gLogger.putt("BLEService:isOperationWaiting: %B\n",bWaiting);	
		}
		
		return bWaiting;
	}

	private boolean TruConnectRemoteCommandMode(String deviceAddr) {
		BLEConnection mConn = getConnection(deviceAddr);
		// False when no connection exists for the address, otherwise the connection's status flag.
		return mConn != null ? mConn.isStatusFlagSet() : false;
	}

	private void sendMessageToClients(Messenger messenger, int what, int arg1, int arg2, Object obj, Bundle bundle) {
		// A null Messenger is ignored and a RemoteException is logged, so a client whose process
		// has died does not break the caller.
		if (messenger == null) {
			return;
		}
		try {
			Message msg = Message.obtain(null, what, arg1, arg2, obj);
			msg.setData(bundle);
			messenger.send(msg);
		} catch (RemoteException e) {
			gLogger.putt("BLEService:sendmessagetoclients exception: %s\n", e.toString());
		}
	}
		
	public int getResourseIdByName(String packageName, String className, String name) {
		Class r = null;
		int id = 0;
		try{
			// Each nested class of packageName.R has a binary name like packageName.R$string; the
			// part after $ is compared with className, and then the static int field name of the
			// matching class is read.
			for (int n=0; n< Class.forName(packageName+".R").getClasses().length; n++ ) {
				r = null;
				String className1 = "";
				className1 = Class.forName(packageName+".R").getClasses()[n].getName().split("\\$")[1];
				if (className1.equals(className)) {
					r = Class.forName(packageName+".R").getClasses()[n];
					break;
				}
			}
			if(r!=null){
				id = r.getField(name).getInt(r);
				gLogger.putt(String.format("+++ getResourseIdByName :%d\n",id)); 
			}
		}catch(ClassNotFoundException e){ 
		}catch(IllegalArgumentException e){
			gLogger.putt("getResourseIdByName.IllegalArgumentException: %s\n",e.getMessage()); 
		} catch (SecurityException e) {
			gLogger.putt("getResourseIdByName.SecurityException: %s\n",e.getMessage()); 
		} catch (IllegalAccessException e) {
			gLogger.putt("getResourseIdByName.IllegalAccessException: %s\n",e.getMessage()); 
		} catch (NoSuchFieldException e) {
			gLogger.putt("getResourseIdByName.NoSuchFieldException: %s\n",e.getMessage()); 
		}

		// Returns 0 when the R class, the nested class or the field is missing; Context.getString
		// throws for 0, and showNotification's catch absorbs that, leaving strMSG empty.
		return id;
	}
	
	public void showNotification(int status, String address) {
	    
		// Any notification with NOTIFY_ID is cancelled first; the rest of the method builds a
		// message for the client rather than posting a new notification.
		if (mNM != null) {
			try {
		        mNM.cancel(NOTIFY_ID);                         //if exist -cancel last notification
			} catch (Exception e) {
				             
			} 
		}
		
		// Status -1 only cancels and returns.
		if (status == -1)  {
			gLogger.putt(String.format("BLEService:showNotification stopSelf\n")); 
			return;
		}
			
		String strTitle1 = "";                        //Title of notification

		String strMSG    = "";                        //Content to be included in notification

		Context cctxContext = getApplicationContext(); 
		// Statuses outside -1..6 leave the title empty; the title appears only in the log line.
		switch(status) {
		case -1:
			strTitle1 = "sioBLE: stopSelf service";
			break;
		case 0:
			strTitle1 = "sioBLE started!";		
			break;
		case 1:
			strTitle1 = "sioBLE stopped!";		
			break;
		case 2:
			strTitle1 = "sioBLE: connected device";
			break;
		case 3:
			strTitle1 = "sioBLE: disconnected device";
			break;
        case 4:
			strTitle1 = "sioBLE: connection failed";
			break;

        case 5:
			strTitle1 = "sioBLE: connection lost";
			break;

        case 6:
			strTitle1 = "sioBLE: gatt_error";
			break;
		}

		ArrayList<DeviceSerializable> army = new ArrayList<DeviceSerializable>();
		String strDetailMessage = "";
		// Lists only the addresses in DeviceMap whose connection has status 3. Example: two such
		// devices give army a size of 2 and a detail text of "[addr1] name1" and "[addr2] name2"
		// joined by a newline.
		for (String key_address : DeviceMap.keySet()) {
			if (mConnList != null) {
				BLEConnection mConn = mConnList.findConnection(key_address);
				if (mConn != null) {
					if (mConn.getConnectionStatus() == 3) {
						String name = mConn.getDeviceName();
						army.add(new DeviceSerializable(key_address, name));
						// The newline goes in before each entry after the first.
						if (army.size()>1) {
							strDetailMessage = strDetailMessage + "\n";
						}
						String strTTT = String.format("[%s] %s", key_address, name);
						strDetailMessage = strDetailMessage + strTTT;
					}
				}
			}
		}

		if (cctxContext != null) {
			try {
				String.format("%d %s", army.size(), cctxContext.getString(getResourseIdByName("com.garrobex.blelib", "string", "devices_connected")));
			} catch (Exception e) {
			}
		}

		int n = army.size();
		// The text comes from string resources looked up by name; with n = 3 it reads "sioBLE: 3 "
		// followed by the connected_devices string.
		if (cctxContext != null) {
			try {
				if (n == 0) {
					strMSG =  "sioBLE: " + cctxContext.getString(getResourseIdByName("com.garrobex.blelib", "string", "no_connected_devices"));
				} else if (n == 1) {
					strMSG =  "sioBLE: " + cctxContext.getString(getResourseIdByName("com.garrobex.blelib", "string", "one_connected_device"));
				} else if (n > 1) {
					strMSG =  String.format("sioBLE: %d %s", n,cctxContext.getString(getResourseIdByName("com.garrobex.blelib", "string", "connected_devices")));
				}
			} catch (Exception e) {
			}
		}   else
		{
			// The fixed English texts are used only when there is no application context.
			if (n == 0) {
				strMSG = "sioBLE: no connected device";
			} else if (n == 1) {
				strMSG = "sioBLE: 1 connected device";
			} else if (n > 1) {
				strMSG = String.format("sioBLE: %d connected devices",n);
			}
		}


		gLogger.putt(String.format("BLEService.showNotification:%s (%s)\n%s\n",strTitle1, strMSG, strDetailMessage));
	  
		Message  message = Message.obtain(null, MSG_NOTIFICATION_OF_CONNECT);
		Bundle bundle = new Bundle();
		bundle.putString("address",address);
		bundle.putInt("status",status);
		// The receiver must read these exact keys: "cound_device" holds the count and "devices"
		// the serialized list.
		bundle.putInt("cound_device",army.size());

		bundle.putSerializable("devices", army);
		
	    message.setData(bundle);
	    SendMessToClient(message);
	}
}
