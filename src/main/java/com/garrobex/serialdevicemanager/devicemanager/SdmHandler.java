/*
 * Acts as the central facade of the device manager. init wires together the logger, device list,
 * data filter, BLE and classic Bluetooth handlers, the USB handler, the built-in reader manager
 * and the licence checker, then registers broadcast receivers. Calls that touch devices check that
 * DeviceHandler reports it is initialised, and otherwise return 23 or do nothing, so init must
 * come first. Public connect, command, write and settings calls check the Bluetooth state in
 * mBT_STATE and the target SioDevice looked up by address in DeviceListSingleton, then delegate to
 * DeviceHandler or BleHandler and return a numeric code that SdmError turns into text. Broadcasts
 * for Bluetooth state, bonding and USB attach, detach and permission keep that shared state
 * current, and deinit disconnects every connected device, releases the helpers and clears
 * SdmSingleton.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.media.MediaScannerConnection;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.Purchase;
import com.garrobex.genuine.SioGenuine;
import com.garrobex.loggerlib.Logger;
import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.loggerlib.iLogger;
import com.garrobex.scanners.RfidScanner;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.DeviceListActivity;
import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.DeviceSettingsActivity;
import com.garrobex.serialdevicemanager.GlobalExceptionHandler;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.SioLLRP;
import com.garrobex.serialdevicemanager.billing.IapManager;
import com.garrobex.serialdevicemanager.ble.BleHandler;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.ble.iHidModeCallback;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeBaseFormat;
import com.garrobex.serialdevicemanager.nf4credentialsprofile.Nf4CredTypeProfileEngine;
import com.garrobex.serialdevicemanager.pacsprofiles.BaseFormat;
import com.garrobex.serialdevicemanager.pacsprofiles.PACSProfileEngine;
import com.garrobex.serialdevicemanager.settings.CommonSettingsFragmentSDM;
import com.garrobex.serialdevicemanager.utilssio.CheckPermissionsBluetooth;
import com.garrobex.serialdevicemanager.utilssio.FileManager;
import com.garrobex.serialdevicemanager.utilssio.NotificationCustom;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.serialdevicemanager.utilssio.ToastSdm;
import com.garrobex.serialdevicemanager.utilssio.UtilsSDM;
import com.garrobex.serialdevicemanager.utilssio.androidprocesses.DeviceAbilityChecker;
import com.garrobex.siousblib.SioUSB;
import com.garrobex.siousblib.SioUSBUtils;
import com.garrobex.siousblib.iSDMCallbackDiscoverUSB;
import com.garrobex.siousblib.iSDMHandlerDiscoverUSB;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SdmHandler implements iSdmHandler, iSdmHandlerDiscoverBle, iSioUtils, iSdmHandlerDiscoverBluetooth, iSDMHandlerDiscoverUSB{
	public static final int LOG_OFF = 0;
	public static final int LOG_ON = 1;
	public static final int LOG_MORE = 2;
    /**
     * When false, the methods that open screens return 29, and showAutoDismissNotification sends
     * its text to the onShowDialog callback instead of posting a notification. The field is
     * static, so every instance shares it, and setShowSdmUI sets it.
     */
    public static boolean isShowUI = true;

	public static int iLogMode = LOG_ON;
	//1 - just on; 2- more info
	static public Logger		gLogger = null;
	/**
	 * Fixed notification IDs: a new notification of one kind replaces the previous one with the
	 * same ID, and each kind is cancelled through the same ID 6000 ms after it is posted.
	 */
	private static final int 	NOTIFY_ID_ = 102;
	private static final int 	NOTIFY_TOAST_ID = 103;
	public  static final int 	REQUEST_BT_SETTINGS = 15;
	/**
	 * Check state of the reconnect dialog's items, parallel to deviceItems and rebuilt on each
	 * showReconnectLastConnectedDialog call; the dialog's listener writes into it and the
	 * Reconnect button reads it.
	 */
	boolean []                  CheckedItems;
	/**
	 * Pending OneShotTask runnables posted on handler_reconnect; deinit removes each of them from
	 * the handler so no queued connect runs after shutdown.
	 */
	List <OneShotTask>			ReconnectTaskList;

	Context mContext;
	DeviceHandler deviceHandler;
	CallbacksSender callbacks;
	DataFilterSingleton dataFilterSingleton;
	DeviceListSingleton devListSingl;
	CollectScanData collectScanData;
	iLogger ilogger;
	File file;
	String dir;
	boolean bReadSettingsFromSDcardSdk30 = false;
	String[] deviceItems;
	/**
	 * Handler created in init and used to stagger reconnect attempts by posting OneShotTask
	 * runnables with delays.
	 */
	Handler handler_reconnect;
	BluetoothDeviceScannerSingleton BluetoothScanner;
	AutoReconnectLastDevices mAutoReconnectLastDevices;
	BlueSnapSetup mBSSetup;
	DevDbEncrypt mDevDbEncrypt;
	SearchableList<String> mLastConnectedAdresses;

	/**
	 * Task and timer of the status update started by startStatusUpdateTimer; both are null
	 * whenever no update is pending.
	 */
	TimerTask taskStatusUpdate = null;
	Timer 	  timerStatusUpdate = null;


	BuiltInReaderManager mBuiltInReader;
	SearchableList<BuiltInScannerSettings> mBuiltInScannersList;
	BleHandler bleHandler = null;
	SioUSB usbHandler = null;

	PartnerVerification mPartner;
	String m_strDeviceID = "";
	String m_strDeviceIDold = "";
	String m_strRegKey = "";
	WelvavexEM mWelvavexEM;

	// 0 - bluetooth off, 1 - bluetooth on
	int mBT_STATE = 0;
	/**
	 * Obtained in init and set to null in deinit; the posted notify and cancel runnables check it
	 * again when they run, so one that runs after deinit does nothing.
	 */
	NotificationManager mNotificationManager = null;
	Notification notification;
	Notification notification_message;

	/**
	 * Devices offered for reconnection; startReconnectLastConnected replaces the list, and the
	 * dialog built from it reads the same list when its button is pressed.
	 */
	SearchableList<SioDevice> reconnectList = new SearchableList<>();
	SioGenuine sioGenuine;
	public IapManager iapManager = null;
	DEXDB9AuditDownloadHandler.DexCallback dexCallbac;
	public DexDownloader dexDownloader = null;
	SioLLRP sioLLRP;
	boolean unusedFlag = false;
	/**
	 * The default uncaught exception handler as it was when init started, kept before
	 * GlobalExceptionHandler is installed.
	 */
	public static Thread.UncaughtExceptionHandler androidDefaultUEH;

    /**
     * Receives the system broadcasts registered in init: adapter state, the USB permission result,
     * USB attach and detach, and bond state changes.
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the settled OFF and ON states change mBT_STATE and notify the app. The
            // transitional states are only logged, so the connect gates keep their previous value
            // until the adapter finishes switching.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                    case BluetoothAdapter.STATE_OFF:
                        gLogger.putt("SdmHandler:Bluetooth STATE_OFF\n");
                        mBT_STATE = 0;
                        callbacks.onBluetoothState(mBT_STATE);
                        break;
                    case BluetoothAdapter.STATE_TURNING_OFF:
                        gLogger.putt("SdmHandler:Turning Bluetooth off...\n");
                        break;
                    case BluetoothAdapter.STATE_ON:
                        mBT_STATE = 1;
                        callbacks.onBluetoothState(mBT_STATE);
                        gLogger.putt("SdmHandler:Bluetooth STATE_ON\n");
                        break;
                    case BluetoothAdapter.STATE_TURNING_ON:
                        gLogger.putt("SdmHandler:Turning Bluetooth on...\n");
                        break;
                }
            } else if (action.equals("com.garrobex.siousblib.USB_PERMISSION")) {
                // Result of a USB permission request sent with this custom action. On grant the
                // device is opened and, on success, its stored serial number and name are
                // refreshed; on denial it is reported to SioUSB as lost.
                synchronized (this) {
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    // Devices recognised by mWelvavexEM are handled by that class, so each USB
                    // branch returns early for them.
                    if (usbDevice != null && isWelvavexDevice(SioUSBUtils.getUSBDeviceAddress(usbDevice))) {
                        gLogger.putt("USB detached. Nomad 5 return\n");
                        return;
                    }
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice != null) {
                            gLogger.putt("try to open USB device: %s\n", usbDevice.getDeviceName());
                            if (SioUSB.getInstance(context).openDevice(usbDevice)) {
                                gLogger.putt("Device USB opened\n");
                                updateUsbAdress(usbDevice);
                            }
                        }
                    } else {
                        if (usbDevice != null) {
                            gLogger.putt("Permission denied for device: %X\n", usbDevice.getDeviceId());
                        } else {
                            gLogger.putt("Permission denied for device: null\n");
                        }
                        // Reached on every denial, including when the intent carries no device, in
                        // which case null is passed on to SioUSB.
                        SioUSB.getInstance(context).setLostDevice(usbDevice);
                    }

                }
            } else if (action.equals(UsbManager.ACTION_USB_DEVICE_DETACHED)) {
                // Detach is debounced per device name using the timestamps kept in
                // SioUSB.detachedDeviceWithTime: a repeat within 1000 ms of the last handled one
                // is ignored. Example: handled at t=5000 ms, a repeat at 5400 is dropped, and one
                // at 6200 is handled and stores 6200.
                synchronized (this) {
                    gLogger.putt("USB detached\n");
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (isWelvavexDevice(SioUSBUtils.getUSBDeviceAddress(usbDevice))) {
                        gLogger.putt("USB detached. Nomad 5 return\n");
                        return;
                    }

                    if (usbDevice != null) {
                        Map<String, Long> deviceTime = SioUSB.getInstance(context).detachedDeviceWithTime;

                        if (!deviceTime.containsKey(usbDevice.getDeviceName())) {

                            gLogger.putt("USB detached. !detachedDeviceWithTime\n");
                            deviceTime.put(usbDevice.getDeviceName(), System.currentTimeMillis());

                            showToast(context.getString(R.string.usb_detached_sdm), null);

                            // The device is closed first, and only a device whose stored state is
                            // 3 is then reported as lost; a device missing from the list reads as
                            // 0 and is not reported.
                            SioUSB.getInstance(context).closeDevice(usbDevice);
                            if (getUsbDeviceState(usbDevice) == 3)
                                SioUSB.getInstance(context).setLostDevice(usbDevice);
                        } else {
                            long time = deviceTime.get(usbDevice.getDeviceName());

                            if (System.currentTimeMillis() - time > 1000) {
                                gLogger.putt("USB detached. detachedDeviceWithTime>1000\n");
                                deviceTime.put(usbDevice.getDeviceName(), System.currentTimeMillis());

                                showToast(context.getString(R.string.usb_detached_sdm), null);

                                SioUSB.getInstance(context).closeDevice(usbDevice);
                                if (getUsbDeviceState(usbDevice) == 3)
                                    SioUSB.getInstance(context).setLostDevice(usbDevice);
                            } else {
                                gLogger.putt("USB detached ignore broadcast (time is less then 1 sec)\n");
                            }
                        }
                    }
                }
            }// USB DEVICE ATTACHED
            else if (action.equals(UsbManager.ACTION_USB_DEVICE_ATTACHED) || action.equals("com.garrobex.serialdevicemanager.ACTION_USB_DEVICE_ATTACHED")) {
                // Same 1000 ms debounce as detach, but with attachedDeviceWithTime, so the system
                // broadcast and the app's own attach action for one plug-in lead to a single
                // foundDevice call.
                synchronized (this) {
                    gLogger.putt("USB attached\n");
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);

                    if (isWelvavexDevice(SioUSBUtils.getUSBDeviceAddress(usbDevice))) {
                        gLogger.putt("USB attached. Nomad 5 return\n");
                        return;
                    }

                    if (usbDevice != null) {

                        //check double broadcast for one device
                        Map<String, Long> deviceTime = SioUSB.getInstance(context).attachedDeviceWithTime;
                        if (!deviceTime.containsKey(usbDevice.getDeviceName())) {
                            gLogger.putt("USB attached.!attachedDeviceWithTime \n");
                            deviceTime.put(usbDevice.getDeviceName(), System.currentTimeMillis());

                            showToast(context.getString(R.string.usb_attached_sdm), null);

                            SioUSB.getInstance(context).foundDevice(usbDevice);
                            updateUsbAdress(usbDevice);
                        } else {
                            long time = deviceTime.get(usbDevice.getDeviceName());

                            if (System.currentTimeMillis() - time > 1000) {
                                gLogger.putt("USB attached.attachedDeviceWithTime >1000 \n");
                                deviceTime.put(usbDevice.getDeviceName(), System.currentTimeMillis());

                                showToast(context.getString(R.string.usb_attached_sdm), null);

                                SioUSB.getInstance(context).foundDevice(usbDevice);
                                updateUsbAdress(usbDevice);
                            } else {
                                gLogger.putt("USB attached ignore broadcast (time is less then 1 sec)\n");
                            }
                        }
                    }
                }
            } else if (action.equals(BluetoothDevice.ACTION_BOND_STATE_CHANGED)) {
                // The bond state is logged, handed to DeviceHandler and then to the app callbacks.
                // A missing device extra gives an empty address, and a missing state extra gives
                // -1, which is still passed on.
                int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String strDeviceAddr = "";
                if (device != null)
                    strDeviceAddr = device.getAddress();
                if (bondState == BluetoothDevice.BOND_BONDING) {
                    gLogger.putt("SdmHandler:ACTION_BOND_STATE_CHANGED.BOND_BONDING [%s]\n", strDeviceAddr);
                } else if (bondState == BluetoothDevice.BOND_BONDED) {
                    gLogger.putt("SdmHandler:ACTION_BOND_STATE_CHANGED.BOND_BONDED [%s]\n", strDeviceAddr);
                } else if (bondState == BluetoothDevice.BOND_NONE) {
                    gLogger.putt("SdmHandler:ACTION_BOND_STATE_CHANGED.BOND_NONE [%s]\n", strDeviceAddr);
                }
                deviceHandler.SetBoundState(bondState, strDeviceAddr);
                callbacks.onBondStateChanged(strDeviceAddr, bondState);
            }
        }//end of onReceive

    }; //end of mBTReceiver

    /**
     * Builds one BuiltInScannerSettings per present reader, loads each from preferences and then
     * forces constant read mode off. updateBuiltInSettings(i) reads element i of
     * mBuiltInScannersList, so the list must be empty when this starts for indexes to line up with
     * readers. onInitBuiltInFinished is sent only when mBuiltInReader exists.
     */
    private void FillBuiltInList() {
        if (mBuiltInReader != null) {
            gLogger.putt("SdmHandler.FillBuiltInList\n");
            int iNumOfReaderPresent = mBuiltInReader.CountBuildInReaderPresent();
            for (int i = 0; i < iNumOfReaderPresent; i++) {
                BuiltInScannerSettings builtInScannerSettings = new BuiltInScannerSettings(mContext);
                mBuiltInScannersList.add(builtInScannerSettings);
                updateBuiltInSettings(i);

                // Constant read is cleared at start-up, both in the reader and in the settings
                // object, so a reader does not begin scanning on its own. The preference is
                // rewritten only when it was set.
                if (builtInScannerSettings.constant_read_mode) {
                    SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("pref_buildin_constant_read_mode" + String.valueOf(i), false);
                    editor.commit();
                }
                builtInScannerSettings.constant_read_mode = false;
                mBuiltInReader.setConstantRead(i, false);
                callbacks.onBuilInSettings(mBuiltInReader.getBuiltInReaderType(i));
            }
            CallbacksSender.getInstance().onInitBuiltInFinished();
        }
    }

    /**
     * doInBackground does nothing, so the BuiltInReaderManager is created in onPostExecute on the
     * main thread once the task has passed through the executor. After that, a device without BLE
     * support whose handler is not yet initialised is marked finished, and onInitIsFinished is
     * posted 350 ms later, mirroring the same check near the end of init.
     */
    private void InitBuildInReader(){
        new AsyncTask<Void, Void, Void>() { // thread class for built-in reader init
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                gLogger.putt("SdmHandler.Init BuiltInReaderManager Satrt\n");
            }
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                gLogger.putt("SdmHandler.Init BuiltInReaderManager Finished\n");
                mBuiltInReader = new BuiltInReaderManager(mContext);
                if (mBuiltInReader != null && mBuiltInReader.CountBuildInReaderPresent() > 0) {
                    gLogger.putt("SdmHandler.Init BuiltInReaderManager Finished have builtIn\n");
                    FillBuiltInList();
                }

                if (!UtilsSDM.isBLEsupported(mContext) && !deviceHandler.isInit())
                {
                    deviceHandler.setInitFinished();
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gLogger.putt("DeviceHandler.postDelayed.run() onInitIsFinished. On device without BLE\n");
                            if (callbacks != null)
                                callbacks.onInitIsFinished();
                        }
                    }, 350);
                }
            }
        }.execute();
    }

	/**
	 * Opens the shared LoggerSinglton at ConstantsSdm.LOG_FULLPATH only when no open logger
	 * exists, and shows a toast if opening fails. The version and build header is written on every
	 * call, so calling setLogging twice logs it twice.
	 */
	private void activateLogging() {
		if (gLogger == null || gLogger.isOpened() == false) {
			gLogger = LoggerSinglton.getInstance();
			if (gLogger.isOpened() == false) {
				boolean openSucc = gLogger.open(ConstantsSdm.LOG_FULLPATH, true);
				if (openSucc) {
					gLogger.putt("=== SDM Start log ===\n");
				} else {
					Log.d("SerialDeviceManager", "activateLogging: failed");
					showToast(mContext.getResources().getString(R.string.log_not_created_sdm) + "Please check android permission.", null);
				}
			}
		}
		ConstantsSdm.VER_INFO = UtilsSDM.initVersionInfo();
		String str = "\nSDM-infos:\n  " + ConstantsSdm.VER_INFO;
		str += "\nDebug-infos:";

		str += "\n  OS Version: " + System.getProperty("os.version") + "(" + android.os.Build.VERSION.INCREMENTAL + ")";
		str += "\n  OS API Level: " + android.os.Build.VERSION.SDK_INT;
		str += "\n  Device: " + android.os.Build.DEVICE;
		str += "\n  Model (and Product): " + android.os.Build.MODEL + " (" + android.os.Build.PRODUCT + ")\n";

		gLogger.putt(str);
	}// End of activateLogging()

	/**
	 * Uses getPackageInfo as an existence test: NameNotFoundException means the package is not
	 * installed.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = mContext.getPackageManager();
		boolean app_installed;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed;
	}

	/**
	 * Acts only when the level is positive and the model has a built-in reader. It then looks at
	 * reader index 0 alone and initialises it unless it is already ready or
	 * isAuthenticationPostingBan reports a ban. Example: level 2, reader 0 not ready and no ban,
	 * so initReader(0) runs.
	 */
	private void licenseResultProcessing(int iLicenseLevel){
		gLogger.putt("SdmHandler.licenseResultProcessing[KeyCOde: %d]\n", iLicenseLevel);

		//do builtIn scanners init
		if (iLicenseLevel > 0 && isCurrentDeviceHasBuiltInScanner()) {
			if( mBuiltInReader !=null && mBuiltInReader.CountBuildInReaderPresent() > 0) { //only for one builtIn
				int i=0;
				int itype = getBuildInReaderManager().getBuiltInReaderType();
				String strReader = getBuildInReaderManager().getStringRepresentation(itype);
				boolean bReady = getBuildInReaderManager().isBuiltInReady(i); //check only for first Reader

                gLogger.putt("SdmHandler.licenseResultProcessing: iBuiltInReader:%d  Name:%s  isReady=%B\n", itype, strReader, bReady);

				if (!bReady &&
						!isAuthenticationPostingBan(strReader, itype)
				)
					getBuildInReaderManager().initReader(i);
			}
		}
	}

	/**
	 * DevDbEncrypt opens the device database under customPath; init calls this before
	 * DeviceListSingleton is created.
	 */
	private void preparePaths(String customPath)  {
		gLogger.putt("SDM.preparePaths\n");
		mDevDbEncrypt = new DevDbEncrypt(mContext, customPath);
		mDevDbEncrypt.initDatabaseDevices();
	}

	/**
	 * Toasts go through DeviceHandler, so before init they are silently dropped.
	 */
	private void showToast(String message, String address) {
		if (deviceHandler != null)
			deviceHandler.showToast(message, address);
	}

	/**
	 * Raises the system pairing screen for the passkey-confirmation variant with key 0. The
	 * new-task flag is needed because mContext need not be an Activity.
	 */
	private void startBluetoothPairing(BluetoothDevice device){
		gLogger.putt("SdmHandler:ACTION_BOND_STATE_CHANGED.startBluetoothPairing: %s\n", device.getAddress());
		Intent intent = new Intent(BluetoothDevice.ACTION_PAIRING_REQUEST);
		intent.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
		intent.putExtra(BluetoothDevice.EXTRA_PAIRING_VARIANT, BluetoothDevice.PAIRING_VARIANT_PASSKEY_CONFIRMATION);
		intent.putExtra(BluetoothDevice.EXTRA_PAIRING_KEY, 0);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_SINGLE_TOP);
		mContext.startActivity(intent);
	}

	/**
	 * Does nothing before init. Otherwise the content is shown for 5000 ms through the
	 * onShowDialog callback.
	 */
	private void updateStatusNotificationFilter(String strTitle, String strContent) {
		if(deviceHandler == null || !deviceHandler.isInit())
			return;

		gLogger.putt("SdmHandler:updateStatusNotificationFilter\n");
		gLogger.putt("SdmHandler:updateStatusNotificationFilter \n");

		callbacks.onShowDialog(strContent, 5000);
	}

	/**
	 * Returns the index of the first entry in ConstantsSdm.BlE_DEVICE_NAME_READ that prefixes the
	 * name, or -1 when none does. A set of fixed prefixes then override that result with fixed
	 * values, whatever the table gave. Example: a name starting with the third table entry gives
	 * 2, but "PX20-01" gives 41 even if the table matched earlier.
	 */
	public int BleNameToBleType(String bleName){
		int i = 0;
		for (i = 0; i < ConstantsSdm.BlE_DEVICE_NAME_READ.length; i++) {
			if (bleName.startsWith(ConstantsSdm.BlE_DEVICE_NAME_READ[i])) {
				break;
			}
		}
		if (i >= ConstantsSdm.BlE_DEVICE_NAME_READ.length)
			i = -1; // name not found in list

		if (bleName.startsWith("OPN2006")) {
			i = 4;
		} else if (bleName.startsWith("1862ULE") ||
				bleName.startsWith("idChamp-1862") ||
				bleName.startsWith("idC-1862")) {
			i = 7;
		} else if (bleName.startsWith("WiEx") ||
				bleName.startsWith("PosiTector")) {
			i = 19;
		}else if (bleName.startsWith("PX20")) {
			i = 41;
		}

		return i;
	}

	/**
	 * Connect to LLRP reader with specified address
	 */
	public int ConnectLLRP(String addr, String device_name) {
		// Keeps the stored name when the address is already known, so reconnecting does not rename
		// the device. It passes device type 5, the type detectDeviceType gives to addresses
		// without ':'.
		gLogger.putt("SdmHandler.ConnectLLRP:[%s] %s\n", addr, device_name);

		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;

		SioDevice existingDevice = devListSingl.getDevice(addr);

		if (existingDevice != null)
			device_name = existingDevice.getDeviceName();

		return connectDisconnect(addr, device_name, 1, 5);
	}//end of ConnectLLRP()

	/**
	 * Same as ConnectLLRP, but with device type 1 and the name "SPP device" for an unknown
	 * address.
	 */
	public int ConnectSPP(String address) {
		gLogger.putt("SdmHandler.ConnectSPP:[%s]\n", address);

		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;

		SioDevice existingDevice = devListSingl.getDevice(address);
		String devName = "SPP device";
		if(existingDevice != null)
			devName = existingDevice.getDeviceName();

		return connectDisconnect(address, devName, 1, 1);
	}//end of ConnectSPP()

	/**
	 * Sends a local broadcast whose action is the given string and whose extra "action" carries
	 * iInit; init sends 1 with "com.garrobex.init_deinit".
	 */
	protected void InitDeinitBroadcast(int iInit, String strAddress) {
		gLogger.putt("SdmHandler.InitDeinitBroadcast SDM: %d\n", iInit);
		Log.d("SDM", "BCAST_INIT_DEINIT SDM->"+strAddress);
		Intent returnIntent = new Intent(strAddress);
		returnIntent.putExtra("action", iInit);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(returnIntent);
	}//end of InitDeinitBroadcast()

	/**
	 * Carries a key code and key action in a local broadcast named "accessibility_service_event".
	 */
	void SendAccessibilityServiceEvent(int KeyCode, int iAction) {
		Intent returnIntent = new Intent("accessibility_service_event");

		returnIntent.putExtra("key_code", KeyCode);
		returnIntent.putExtra("key_action", iAction);

		LocalBroadcastManager.getInstance(mContext).sendBroadcast(returnIntent);
	}

	/**
	 * Key events from SdmAccessibilityService: a press of the trigger key chosen for a present
	 * built-in reader starts or stops its scan (0, no key, is never a trigger).
	 */
	final BroadcastReceiver mAccessibilityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			int keyCode = intent.getIntExtra("key_code", 0);
			if (mBuiltInReader == null || keyCode == 0 || intent.getIntExtra("key_action", -1) != KeyEvent.ACTION_DOWN)
				return;
			// Every present reader whose trigger key matches toggles, so two readers bound to one
			// key both react. The loop index is passed on as the reader index.
			for (int i = 0; i < mBuiltInReader.CountBuildInReaderPresent(); i++) {
				if (mBuiltInReader.getTriggerScanKeyCode(i) == keyCode)
					SendInventoryScanCommand(i);
			}
		}
	};

	/**
	 * Start/Stop inventory (depends on inventory state)
	 */
	public int SendInventoryScanCommand(int iBuiltInType) {
		// The argument is used as the reader index in BuiltInReaderManager. A running inventory is
		// stopped. Otherwise constant mode starts a continuous scan and marks the inventory
		// running, while normal mode starts one trigger scan without that mark, so the next call
		// starts another scan. Returns 0 whenever any reader is present, 1 otherwise.
		int iRes = 1;
		gLogger.putt("SdmHandler.SendInventoryScanCommand\n");
		if (mBuiltInReader != null && mBuiltInReader.CountBuildInReaderPresent() > 0) {
			gLogger.putt("SdmHandler.SendInventoryScanCommand [+++++ %d +++++]\n", iBuiltInType);

			if (mBuiltInReader.getProcInvetory(iBuiltInType)) { //if process then stop trigger
				gLogger.putt("SdmHandler.SendInventoryScanCommand stopTriggerScan\n");
				showToast("Stopped trigger scans", null);
				mBuiltInReader.setProcInvetory(iBuiltInType, false);
				mBuiltInReader.stopTriggerScan(iBuiltInType);
			} else {
				gLogger.putt("SdmHandler.SendInventoryScanCommand\n");

			if(mBuiltInReader.getConstantRead(iBuiltInType)){
				gLogger.putt("SdmHandler.SendInventoryScanCommand startConstantTriggerScan\n");

				showToast("Start constant trigger scans", null);
				mBuiltInReader.setProcInvetory(iBuiltInType, true);
				mBuiltInReader.startConstantTriggerScan(iBuiltInType);
			}else{
				gLogger.putt("SdmHandler.SendInventoryScanCommand startTriggerScan\n");
				showToast("Start trigger scan", null);
				mBuiltInReader.startTriggerScan(iBuiltInType);
			}
			}
			iRes = 0;
		}

		return iRes;
	}

	@Override
	public int cancelDexDownloading(String str) {

		int res = 0;

		res = 36;
		gLogger.putt("cancelDexDownloading[%s].RetCode: %s\n", str, SdmError.getErrorString(res));
		return res;
	}

	@Override
	public int checkRegistrationCode(String strRegKey) {
		// Returns 23 before init, because sioGenuine is created there. A null key is stored as
		// empty. The key is validated against the current device ID and, if that gives 0, against
		// the old ID, and the level found drives built-in reader start-up through
		// licenseResultProcessing. Example: the current ID gives 0 and the old ID gives 3, so 3 is
		// processed and returned.
		if (sioGenuine == null) {
			return 23;
		}
		int		iRegLevel = 0;

		if (strRegKey == null) {
			strRegKey = "";
		}

		setRegKey(strRegKey);

		String PhoneId = getDeviceID();

		int KeyCode = sioGenuine.validateCode(PhoneId, strRegKey);
		iRegLevel = KeyCode;
		gLogger.putt("SdmHandler.CheckRegistrationCode[ID:%s][Key:%s]: %d\n", PhoneId, strRegKey, KeyCode);

		if (iRegLevel == 0) {
            String oldPhoneId = getDeviceIDold();
            KeyCode = sioGenuine.validateCode(oldPhoneId, strRegKey);
            gLogger.putt("SdmHandler.CheckRegistrationCodeOld[ID:%s][Key:%s]: %d\n", oldPhoneId, strRegKey, KeyCode);
            iRegLevel = KeyCode;
		}
		licenseResultProcessing(iRegLevel);
		return iRegLevel;
	}

	@Override
	public void clearDataInDataFilterEngine() {
		if(deviceHandler == null || !deviceHandler.isInit())
			return;
		dataFilterSingleton.clearDataFilter();
	}

	/**
	 * Connect to device
	 *
	 * @param strAddress
	 * @param strDeviceName
	 * @return
	 */
	public int connect(String strAddress, String strDeviceName) {
		// Uses device type 0, so the type of an unknown device is guessed by detectDeviceType. The
		// init and Bluetooth checks happen inside connectDisconnect.
		gLogger.putt("SdmHandler.Connect:[%s - %s]\n", strAddress, strDeviceName);

		return connectDisconnect(strAddress, strDeviceName, 1);
	}

	/**
	 * Connect to device
	 *
	 * @param strAddress
	 * @param strDeviceName
	 * @return
	 */
	@Override
	public int connect(String strAddress, String strDeviceName, int iDetectedByHandler) {
		gLogger.putt("SdmHandler.Connect:[%s - %s] type:%d\n", strAddress, strDeviceName, iDetectedByHandler);

		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;

		return connectDisconnect(strAddress, strDeviceName, 1, iDetectedByHandler);
	}

	@Override
	public int connect(String strAddress, String strDeviceName, int iDetectedByHandler, ScannerParams params) {
		gLogger.putt("SdmHandler.Connect:[%s - %s] type:%d\n", strAddress, strDeviceName, iDetectedByHandler);

		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;

		return connectDisconnect(strAddress, strDeviceName, 1, iDetectedByHandler);
	}

	/**
	 *
	 * @param strAddress MAC adrdess in format XX:XX:XX:XX:XX:XX
	 * @return
	 */
	@Override
	public int connectBLE(String strAddress)  {
		gLogger.putt("SdmHandler.connectBLE:[%s]\n", strAddress);
		// The MAC is normalised by UtilsSDM.prepareValidateBluetoothMac. An empty result means the
		// address was rejected, and 1 is returned before the init check. Unknown devices get the
		// name "BLE device" and type 2.
		String validAddr = UtilsSDM.prepareValidateBluetoothMac(strAddress);
		if(validAddr.length() == 0 )
			return 1;
		strAddress = validAddr;


		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;

		SioDevice existingDevice = devListSingl.getDevice(strAddress);
		String strDeviceName = "BLE device";

		if (existingDevice != null)
			strDeviceName = existingDevice.getDeviceName();

		return connectDisconnect(strAddress, strDeviceName, 1, 2);
	}

	public int connectDisconnect(String strAddress, String strDeviceName, int iConnect, int iDeviceType, String iBleName, int iBLEtype, boolean bNeedReadBleName, boolean bGenuine )
	{
		// For a connect to an unknown address, creates the SioDevice with the caller's BLE name,
		// BLE type and name-read flag, loading LLRP parameters for type 5. It then hands whatever
		// the list holds for the address to DeviceHandler. Returns 22 when Bluetooth is off,
		// otherwise 0.
		int iRes = 0;
        if(deviceHandler == null || !deviceHandler.isInit())
            return 23;

		if (mBT_STATE == 1) {
            if (iConnect == 1 && devListSingl.getDevice(strAddress) == null) {
                SioDevice newDevice = new SioDevice(strDeviceName, strAddress, "", iDeviceType, iBLEtype, bNeedReadBleName, -1);
                newDevice.setBleName(iBleName);
                if(iDeviceType == 5)
                    sioLLRP.updateLlrpParams(newDevice.getLlrpReaderParams());

				devListSingl.addDevice(newDevice);
            }

			SioDevice selectedDevice = devListSingl.getDevice(strAddress);
			deviceHandler.connectDisconnect(selectedDevice, iConnect, mContext);

		} else {
			iRes = 22;
		}
		return iRes;
	}

	public int connectDisconnect(int iConnect, SioDevice device, Context context) {
		int iRes;
		if (deviceHandler != null && deviceHandler.isInit()) {
			if (device != null) {
				if (mBT_STATE != 1) {
					iRes = 22;
				} else {
					String deviceAddr = device.getDeviceAddr();
					int deviceType = device.getDeviceType();
					// MAC address, or network address for device types 3 and 5
					if (deviceAddr != null && (deviceAddr.contains(":")
							|| deviceAddr.contains(".") && (deviceType == 5 || deviceType == 3))) {
						if (iConnect == 1 && devListSingl.getDevice(deviceAddr) == null) {
							devListSingl.addDevice(device);
						}
						deviceHandler.connectDisconnect(device, iConnect, context);
						iRes = 0;
					} else {
						iRes = 1;
					}
				}
			} else {
				iRes = 1;
			}
		} else {
			iRes = 23;
		}
		gLogger.putt("SdmHandler.connectDisconnect[iConnect=%d]. Result:[%d] %s \n", iConnect, iRes, SdmError.getErrorString(iRes));
		return iRes;
	}

	public int connectDisconnect(int iConnect, SioDevice device) {
		return connectDisconnect(iConnect, device, mContext);
	}

	public int connectDisconnect(String strAddress, String strDeviceName, int iConnect) {
		return connectDisconnect(strAddress, strDeviceName, iConnect, 0);
	}

	public int connectDisconnect(String strAddress, String strDeviceName, int iConnect, int iDeviceType) {
		// Main address-based path. On connect, an unknown address becomes a new active device
		// saved through updateDeviceMainValue, and only type 2 devices are flagged to read their
		// BLE name. Returns 21 when nothing is stored for the address, which is how disconnecting
		// an unknown address ends.
		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;
		if (mBT_STATE != 1)
			return 22;

		if (iConnect == 1) {
			SioDevice existingDevice = devListSingl.getDevice(strAddress);
			if (existingDevice == null) {
				int iNewDeviceType;
				// Caller types 1 to 5 are kept; anything else goes to detectDeviceType. Example:
				// type 0 with "AA:BB:CC:DD:EE:FF" and an unrecognised name is detected as 2; type
				// 7 is out of range and is detected the same way.
				if (iDeviceType > 0 && iDeviceType <= 5)
					iNewDeviceType = iDeviceType;
				else
					iNewDeviceType = detectDeviceType(strAddress, strDeviceName);

				boolean bNeedReadBleName = iNewDeviceType == 2;
				gLogger.putt("SdmHandler. Added new device '%s' with MAC: %s [device_type:%d] need_read_bleName:%B\n",
						strDeviceName, strAddress, iNewDeviceType, bNeedReadBleName);
				SioDevice newDevice = new SioDevice(strDeviceName, strAddress, "", iNewDeviceType, -1, bNeedReadBleName, -1);
				if (iDeviceType == 5)
					sioLLRP.updateLlrpParams(newDevice.getLlrpReaderParams());
				newDevice.setActive(true);
				devListSingl.addDevice(newDevice);
				devListSingl.updateDeviceMainValue(newDevice);
			} else if (iDeviceType != 0 && existingDevice.getBLEtype() != iDeviceType) {
				gLogger.putt("SdmHandler.updated device type in db:addr:%s  name:%s  type: %d->%d\n",
						strAddress, strDeviceName, existingDevice.getDeviceType(), iDeviceType);
				existingDevice.setDeviceType(iDeviceType);
				devListSingl.updateDeviceMainValue(existingDevice);
			}
		}

		SioDevice selectedDevice = devListSingl.getDevice(strAddress);
		if (selectedDevice != null) {
			deviceHandler.connectDisconnect(selectedDevice, iConnect, mContext);
			return 0;
		}
		return 21;
	}

	public void connectLastDeviceTimer(boolean bEnable_timer, int iTimeout) {
		// true starts AutoReconnectLastDevices searching with iTimeout; false stops it.
		if (bEnable_timer) {
			startConnectLastDeviceTimer(iTimeout);
		} else {
			stopConnectLastDeviceTimer();
		}
	}

	void createSdmNotificationChannel_updateSoundOnOutOfRange() {
		// Makes sure the bundled disconnect sound exists in the alarms folder, then asks the media
		// scanner for its content URI. The scan completes asynchronously, and the three
		// notification channels are created in its callback with that URI, so they may not exist
		// yet when this method returns.
		gLogger.putt("SDM.updateSoundOnOutOfRange\n");
		if(UtilsSDM.pathAlarmsFileToUri(mContext, "BTDisconnect") == null)
			UtilsSDM.saveas(mContext, R.raw.disconnect, "BTDisconnect");

		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/media/alarms/";
		File fileSoundDir = new File(path, "BTDisconnect.mp3");

		MediaScannerConnection.scanFile(mContext, new String[] { fileSoundDir.toString() }, null, (path2, uri) -> {
			Log.i("ExternalStorage1", "Scanned " + path2 + ":");
			Log.i("ExternalStorage1", "-> uri=" + uri);

			String previousUri = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext()).getString(CommonSettingsFragmentSDM.PREF_SOUND_OUT_OF_RANGE, "");

			// The stored out-of-range sound is replaced by the scanned URI only when it already
			// names the bundled file; any other chosen sound is kept.
			if(previousUri.contains("BTDisconnect.mp3")){
				saveParamToPref(CommonSettingsFragmentSDM.PREF_SOUND_OUT_OF_RANGE, uri.toString());
				devListSingl.getCommonParams().strSoundOnOutOfRange = uri.toString();
			}

			NotificationChannel channelOutOfRange = UtilsSDM.createSdmNotificationChannel(mContext,"SDM_Channel_out_of_range", uri, devListSingl.getCommonParams().bOutOfRangeAlarmVibrate);
			NotificationChannel channelBattery = UtilsSDM.createSdmNotificationChannel(mContext,"SDM_Channel_low_battery", uri, false);
			NotificationChannel channelMessage = UtilsSDM.createSdmNotificationChannel(mContext,"SDM_Channel_messages", uri, false);

			gLogger.putt("SDM.createSdmNotificationChannel(serviceChannel_out_of_range): %B\n", channelOutOfRange != null);
			gLogger.putt("SDM.createSdmNotificationChannel(serviceChannel_battery): %B\n", channelBattery != null);
			gLogger.putt("SDM.createSdmNotificationChannel(serviceChannel_message): %B\n", channelMessage != null);
		});
	}

	@Override
	public void deinit() {
		// The status timer is stopped first, even when init never completed, and the method then
		// returns early if the handler is not initialised. Pending reconnect tasks are removed
		// before devices are disconnected, so none fires mid-shutdown. Each connected device is
		// disconnected and set to state 0 before the scanners, lists and DeviceHandler are torn
		// down.
		gLogger.putt("SdmHandler.deinit\n");

		stopStatusUpdateTimer();

		if(deviceHandler == null || !deviceHandler.isInit())
			return;
		if(mWelvavexEM!=null) mWelvavexEM.deinit();

		stopConnectLastDeviceTimer();

		//unregister one-shot-reconnect event
		if (ReconnectTaskList.size() > 0) {
			int i = 0;
			for (i = 0; i < ReconnectTaskList.size(); i++) {
				gLogger.putt("SdmHandler.removeCallbacks.ReconnectTaskList %d\n", i);
				handler_reconnect.removeCallbacks(ReconnectTaskList.get(i));
			}
		}

		ArrayList<SioDevice> activeDeviceList = devListSingl.getConnectedList();

		//close existing connections
		for (int j = 0; j < activeDeviceList.size(); j++) {
			final SioDevice cDevice = activeDeviceList.get(j);

			gLogger.putt("SdmHandler.deinit.Disconnect[%s]: %s \n", cDevice.getDeviceAddr(), cDevice.getDeviceName());

			// Type 2 devices are also disconnected directly in BleHandler, in addition to the
			// service request below.
			if (cDevice.getDeviceType() == 2) {
				if (bleHandler != null)
					bleHandler.ConnectDisconnect(cDevice.getDeviceAddr(), 0, false);
			}
			deviceHandler.SendConnectDisconnectToBTservice(cDevice, 0);

			cDevice.setDeviceState(0);
		}//end for-loop

		BluetoothScanner.deinit();

		devListSingl.deinit(mContext);
		deviceHandler.deinit();

		if (mBuiltInReader != null) {
			mBuiltInReader.releaseResource();
		}

		sioLLRP.deinit();
		// unregisterReceiver throws for a receiver that is not registered, so failures here are
		// caught and logged, and teardown continues.
		try {
			if (mBTReceiver != null)
				mContext.unregisterReceiver(mBTReceiver);
			LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mAccessibilityReceiver);
		} catch (Exception e) {
            gLogger.putt("SdmHandler:could not release receiver: %s\n",e.toString());
		}//end try() catch
		bleHandler.deinit();
		usbHandler.deinit();

		if (mNotificationManager != null) {
			mNotificationManager.cancelAll();
			mNotificationManager = null;
		}

		dataFilterSingleton.deinit();
		// The device database zip is refreshed after the other helpers are released, and
		// SdmSingleton is cleared last.
		mDevDbEncrypt.updateExternalDbDevZip();

		// restore the default uncaught exception handler
		UtilsSDM.resetDefaultExceptionHandler();

		SdmSingleton.clear();
	}

	int detectDeviceType(String address, String strDeviceName){
		int iDevType = 1;
		if(!address.contains(":")) //not contain ':' -> not MAC but ip
		{
			iDevType = 5;
			gLogger.putt("SdmHandler.DetectDeviceType:[%s - %s] Type: LLRP\n", address, strDeviceName);
			return iDevType;
		}

		if (ScannerHandler.isDeviceSNF(strDeviceName) ||
				ScannerHandler.isDeviceSUH(strDeviceName) ||
				ScannerHandler.isDeviceRS3(strDeviceName) ||
				ScannerHandler.isDeviceDB9(strDeviceName) ||
				ScannerHandler.isDeviceEUA(strDeviceName) ||
				ScannerHandler.isDeviceRS4(strDeviceName) ||
				ScannerHandler.isDeviceU1862(strDeviceName) ||
				ScannerHandler.isDeviceDISTO(strDeviceName) ||
				ScannerHandler.isDeviceDX1(strDeviceName) ||
				ScannerHandler.isDeviceNF2(strDeviceName) ||
				ScannerHandler.isDeviceNF4(strDeviceName) ||
				ScannerHandler.isDeviceEziWeighScale(strDeviceName)){
			iDevType = 2;
			gLogger.putt( "DetectDeviceType: BLE\n");
		} else if (ScannerHandler.isDeviceBlueSnap(strDeviceName) ||
				ScannerHandler.isDeviceUhf1128(strDeviceName) ||
				ScannerHandler.isDeviceScanfobUHF(strDeviceName) ||
				ScannerHandler.isDeviceScanfobHF(strDeviceName) ||
                ScannerHandler.isDeviceScanfob(strDeviceName)||
                ScannerHandler.isDeviceScanfobQID(strDeviceName)||
				ScannerHandler.isDeviceScanfob2Di(strDeviceName) ||
				ScannerHandler.isDeviceRestock(strDeviceName)||
				ScannerHandler.isDeviceKDC200(strDeviceName) ||
				ScannerHandler.isDeviceVWand(strDeviceName)
		) {
			iDevType = 1;
			gLogger.putt( "SdmHandler.DetectDeviceType: SPP\n");
		} else {
			gLogger.putt( "SdmHandler.DetectDeviceType: Default BLE\n");
			iDevType = 2;
		}

		gLogger.putt("SdmHandler.DetectDeviceType:[%s - %s] Type: %d\n", address, strDeviceName, iDevType);

		return  iDevType;
	}//End of detectDeviceType(String address, String name)

	@Override
	public int dexDownload(String str) {

		int res = 0;

		res = 36;
		gLogger.putt("dexDownload[%s].RetCode: %s\n", str, SdmError.getErrorString(res));
		return res;
	}

	@Override
	public int disconnect(String addr) {
		// Uses the stored name when the address is known; an unknown address ends as 21 from
		// connectDisconnect.
		gLogger.putt("SdmHandler.Disconnect:[%s]\n", addr);
		String strDeviceName = "";

		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		SioDevice existingDevice = devListSingl.getDevice(addr);

		if(existingDevice!=null)
			strDeviceName = existingDevice.getDeviceName();

		return connectDisconnect(addr, strDeviceName, 0);
	}

	@Override
	public void disconnectAll() {
		// Calls disconnect for every entry of the connected list, so each goes through the same
		// init and Bluetooth checks, and their return codes are discarded.
		ArrayList<SioDevice> connectedDevices = devListSingl.getConnectedList();
		int len =(devListSingl != null) ? connectedDevices.size():0;

		gLogger.putt("SdmHandler.disconnectAll: %s \n",len);
		for(int i=0; i<len; i++)
			disconnect(connectedDevices.get(i).getDeviceAddr());
	}

	@Override
	public int disconnectLost(String addr) {
		gLogger.putt("SdmHandler.disconnectLost:[%s]\n", addr);
		String strDeviceName = "";
		int iRes=0;

		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		SioDevice existingDevice = devListSingl.getDevice(addr);

		if(existingDevice!=null)
			strDeviceName = existingDevice.getDeviceName();

		iRes = connectDisconnect(addr, strDeviceName, 0); //first disconnect
		if(existingDevice!=null)
			existingDevice.setUserIntentState(4); //then set state to USER_DISCONNECTED

		return iRes;
	}

	@Override
	public int forgetDevice(String addr, boolean isRemoveFromDB) {
		if (isRemoveFromDB) {
			devListSingl.deleteDevice(addr);
		} else {
			devListSingl.setActiveDevice(addr,false);
		}

		CallbacksSender.getInstance().sendUpdateDeviceList(addr);

		return 0;

	}

	@Override
	public SearchableList<SioDevice> getActiveDeviceList(){
		// Returns a new list filled by FillActiveList on each call, or null before
		// DeviceListSingleton exists.
		if(devListSingl !=null) {
            SearchableList<SioDevice> tempList = new SearchableList<>();

            devListSingl.FillActiveList(tempList);
		return tempList;
        }
        return null;
    }

	public BlueSnapSetup getBSSutupClass() {
		return mBSSetup;
	};

	@Override
	public BluetoothAdapter getBluetoothAdapter(Context context) {
		return UtilsSDM.getBluetoothAdapter(context);
	}

	@Override
	public int getBluetoothState(Context context) {
		return UtilsSDM.getBluetoothState(context);
	}

	public BuiltInReaderManager getBuildInReaderManager(){ return  mBuiltInReader;}

	public BuiltInReaderManager getBuiltInManager(){ return  mBuiltInReader;}

	@Override
	public SearchableList<BuiltInScannerSettings> getBuiltInScannersSettingsList(){
		return  mBuiltInScannersList;
	}

	@Override
	public BuiltInScannerSettings getBuiltInSettings(int iBuiltinType) {
        if(deviceHandler == null || !deviceHandler.isInit())
            return null;

		BuiltInScannerSettings res = null;

		int i = 0;
		int len =mBuiltInScannersList.size();
		if(len>0){
			for(i=0; i<len;i++){
				if(mBuiltInScannersList.get(i).builtin_type == iBuiltinType)
				{
					res = mBuiltInScannersList.get(i);
					break;
				}
			}
		}
		gLogger.putt("SdmHandler.getBuiltInSettings[type:%d]: %B\n", iBuiltinType, res!=null);
		return res;
	}

	public CollectScanData getCollectScanData() {
		return collectScanData;
	}

	/**
	 * Get connected device list
	 *
	 * @return Connected device list
	 */
	@Override
	public final SearchableList<SioDevice> getConnectedDeviceList() {
		if (devListSingl != null)
			return devListSingl.getConnectedList();
		return null;
	}

	public DeviceHandler getDeviceHandler(){
		return deviceHandler;
	}

	public String getDeviceID(){
		return m_strDeviceID;
	}

	public String getDeviceIDold(){
		return m_strDeviceIDold;
	}

	@Override
	public int getFilterSize() {
		if (dataFilterSingleton  != null)
			return dataFilterSingleton.getFilterSize();
		return 0;
	}

	/**
	 * Get list of known devices
	 *
	 * @return device list
	 */
	@Override
	public final SearchableList<SioDevice> getKnownDeviceList() {
		if (devListSingl != null)
			return devListSingl.getDeviceList();
		return null;
	}

	/**
	 * Get addresses of last connected devices
	 *
	 * @return addresses
	 */
	public final SearchableList<String> getLastConnectedAddresses(){
		if(devListSingl!=null)
			return devListSingl.getAddressesLastConnectedList();
		return null;
	}

	/**
	 * Get list of devices connected in current session
	 *
	 * @return device list
	 */
	@Override
	public final SearchableList<SioDevice> getLastConnectedDeviceInCurSession() {
		 if(devListSingl!=null)
			 return devListSingl.getLastConnectedInCurrentSession();
		return null;
	}

	@Override
	public SearchableList<SioDevice>	getListLastConnected(){
		SearchableList<SioDevice> tmp_devList = new SearchableList<>();
		mLastConnectedAdresses = getLastConnectedAddresses();

		if (mLastConnectedAdresses != null) {
			gLogger.putt("SdmHandler:getListLastReconnect:%d \n", mLastConnectedAdresses.size());

			for (int i = 0; i < mLastConnectedAdresses.size(); i++) {
				gLogger.putt("%s \n", mLastConnectedAdresses.get(i));
			}

			boolean isInList = false;
			ArrayList<SioDevice> curSessionaddresses = getLastConnectedDeviceInCurSession();
			gLogger.putt("SdmHandler:getLastConnectedAddressesInCurSession:%d \n", curSessionaddresses.size());
			for (int i = 0; i < curSessionaddresses.size(); i++) {
				String address = curSessionaddresses.get(i).getDeviceAddr();
				isInList = mLastConnectedAdresses.get(address) != null;
				if (!isInList) {
					mLastConnectedAdresses.add(address);
					// The suffix changes only the logged text; the list has already received the
					// plain address.
					address += " is from cur session";
				}
				gLogger.putt("%s\n", address);
			}

			if (mLastConnectedAdresses.size() == 0)
				return tmp_devList;

			for (int i = 0; i < mLastConnectedAdresses.size(); i++) {
				String address = mLastConnectedAdresses.get(i);
				SioDevice device = devListSingl.getDevice(address);
				if (device != null) {
					int dev_state = device.getDeviceState();
					if ((dev_state == 4) || (dev_state == 0))
						tmp_devList.add(device);
				}
			}
		}

		return tmp_devList;
	}

	@Override
	public String getPhoneID() {
		return m_strDeviceID;
	}

	@Override
	public String getPhoneIDold() {
		return m_strDeviceIDold;
	}

	public String getRegKey(){
		return m_strRegKey;
	}

	public int getRegisterLevel(){
		// Same two-step validation as checkRegistrationCode using the stored key, but it stores
		// nothing and starts no readers. It needs init to have created sioGenuine.
		int  iRegLevel = 0;
		String PhoneId = getDeviceID();
		String oldPhoneId = getDeviceIDold();
		String strRegKey = getRegKey();

		iRegLevel = sioGenuine.validateCode(PhoneId, strRegKey);

		if (iRegLevel == 0) {
			iRegLevel = sioGenuine.validateCode(oldPhoneId, strRegKey);
		}

		gLogger.putt("SdmHandler.getRegisterLevel[ID:%s][Key:%s]: %d\n", PhoneId, oldPhoneId, iRegLevel);
		return iRegLevel;
	}

	@Override
	public ScannerCommonParams getScannerCommonSettings() {
		if (deviceHandler != null) {
			ScannerCommonParams commonSett = new ScannerCommonParams();
			commonSett.bVibrateOnScan = devListSingl.getCommonScanParams().bVibrateOnScan;
			commonSett.bSowBatt = devListSingl.getCommonScanParams().bSowBatt;
			commonSett.bAutoReconnect = devListSingl.getCommonScanParams().bAutoReconnect;
			commonSett.strSoundOnScan = devListSingl.getCommonScanParams().strSoundOnScan;
			commonSett.bSound_on_scan = devListSingl.getCommonScanParams().bSound_on_scan;

			gLogger.putt("SdmHandler.getScannerCommonSettings. VibrateOnScan=%B SowBatt=%B AutoReconnect=%B bSound_on_scan=%B strSoundOnScan=%s\n",
					commonSett.bVibrateOnScan, commonSett.bSowBatt,commonSett.bAutoReconnect, commonSett.bSound_on_scan, commonSett.strSoundOnScan);

			return commonSett;
		}
		return null;
	}

	@Override
	public ScannerParams getScannerSettings(String address) {
		// Returns a copy made with the ScannerParams copy constructor. A failure in that
		// constructor is swallowed and gives null, as do an unknown address and a handler that is
		// not initialised.
		gLogger.putt("SdmHandler.getScannerSettings[%s]\n", address);
		ScannerParams scanParams = null;

		if (deviceHandler != null && deviceHandler.isInit()) {

			SioDevice deviceFound = devListSingl.getDevice(address);

			if (deviceFound != null) {
				try {
					scanParams = new ScannerParams(deviceFound.getScannerParams());
				} catch (Exception ex) {

				}
			}
		}//end of if not null

		return scanParams;

	}

	int getUsbDeviceState(UsbDevice usbDevice) {
		// Maps a UsbDevice to its stored SioDevice through the address from SioUSBUtils; an
		// unknown device gives 0.
		int state = 0;

		String Address = SioUSBUtils.getUSBDeviceAddress(usbDevice);
		String strName = SioUSBUtils.getUSBDeviceName(usbDevice);

		SioDevice device = devListSingl.getDevice(Address);

		if (device != null) {
			state = device.getDeviceState();
			gLogger.putt("SDM.getUsbDeviceState: Addr: %s Name: %s State: %s\n", Address, strName, SioDevice.getStateString(state));
		}

		return state;
	}

	@Override
	public String hexToGenProb1(String strEpc) { return RfidScanner.hexToGenProb1(strEpc); }

	@Override
	public String hexToRFIDJournal2013(String strEpc) {

		return RfidScanner.hexToRFIDJournal2013(strEpc);
	}

	public void hideSoftKeyboard() {
		// toggleSoftInput flips the keyboard's visibility, so this hides the keyboard only when it
		// is currently showing.
		InputMethodManager imm1 = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm1.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}

	@Override
	public int init(Context context, iSdmCallbacks callbacksfn, String customPath) {
		// Order matters here. Database and profile paths are derived before anything opens them,
		// and CallbacksSender is set up before the singletons. BleHandler must exist before
		// DeviceHandler, which receives it, and bindBluetoothService runs before callbacks gets
		// its interface. Receivers are registered only after the handlers they call exist, and
		// preferences are loaded before the notification channels, which read the vibrate setting
		// from them.
		if(gLogger == null)
			gLogger = LoggerSinglton.getInstance();
		if (ilogger != null)
			gLogger.setiLogger(ilogger);

		UsbManager usbManager = null;
		// Example: a files directory "/X" gives PERSISTENT_FILTER_DB "/X/persistent_filter.sql".
		// These statics are shared by every class that reads ConstantsSdm.
		ConstantsSdm.INTERNAL_FILES_PATH = context.getExternalFilesDir(null).getAbsolutePath();

		ConstantsSdm.DEVICE_DB_PATH = ConstantsSdm.INTERNAL_FILES_PATH + "/" + ConstantsSdm.DEVICE_DB_NAME;
		ConstantsSdm.FOLDER_PATH = ConstantsSdm.INTERNAL_FILES_PATH;
		ConstantsSdm.PERSISTENT_FILTER_DB = ConstantsSdm.FOLDER_PATH + "/persistent_filter.sql";
		ConstantsSdm.TABLES_WITH_TAGS_DB = ConstantsSdm.FOLDER_PATH + "/table_and_tag_filters.sql";
		ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH = ConstantsSdm.FOLDER_PATH + "/nf4_pacs_format.json";
		ConstantsSdm.NF4_CREDENTIALS_TYPE_PROFILE_PATH = ConstantsSdm.FOLDER_PATH + "/nf4_cred_type_format.json";
		ConstantsSdm.NF4_FAC_FORMAT_PROFILE_PATH = ConstantsSdm.FOLDER_PATH + "/nf4_fac_format.json";
		ConstantsSdm.NDEF_DATA_DB = ConstantsSdm.FOLDER_PATH + "/ndef_data_history.sql";
		ConstantsSdm.USER_DATA_DB = ConstantsSdm.FOLDER_PATH + "/user_data.sql";

		gLogger.putt("SDM.init.start\n");
		int res = 0;

		mContext = context;
		// Announces start-up with the value 1 before anything else is created.
		InitDeinitBroadcast(1, "com.garrobex.init_deinit");
		callbacks = CallbacksSender.getInstance();
		callbacks.init(callbacksfn, mContext);

		UtilsSDM.bShowLocationDialog = false;
		ReconnectTaskList = new SearchableList<OneShotTask>();
		try {
			// A missing native library is ignored, so init continues without it.
			System.loadLibrary("tool-checker");
		} catch (UnsatisfiedLinkError error) {
		}
		ConstantsSdm.PACKAGE_NAME = mContext.getPackageName();
		String PACKAGE_NAME = ConstantsSdm.PACKAGE_NAME;
		Log.d("SerialDeviceManager", "package name: " + PACKAGE_NAME);

        if (this.mContext == null || callbacksfn == null)
            return -1;

        androidDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new GlobalExceptionHandler(mContext));

		preparePaths(customPath);

		mBuiltInScannersList = new SearchableList<>();
		System.out.println("SDM:nativeLibraryDir: " + mContext.getApplicationInfo().nativeLibraryDir);

			// Built-in reader set-up runs only on listed models, and it completes later on the
			// main thread.
			if (isCurrentDeviceHasBuiltInScanner()) {
					InitBuildInReader();
			}

		gLogger.putt("SDM.DeviceListSingleton.getInstance 1\n");
		devListSingl = DeviceListSingleton.getInstance(true);
		Log.d("SerialDeviceManager", "DeviceListSingleton_2");
		gLogger.putt("SDM.DeviceListSingleton.getInstance 2\n");

		dataFilterSingleton = DataFilterSingleton.getInstance(mContext);

		bleHandler = new BleHandler(mContext);

		mBSSetup = new BlueSnapSetup();
		deviceHandler = new DeviceHandler(mContext, bleHandler);

		collectScanData = new CollectScanData(mContext);
		bleHandler.setBtHandler(deviceHandler);
		deviceHandler.bindBluetoothService();

		callbacks.SetDeviceHandlerInterface(deviceHandler.mDHInterface);

        BluetoothScanner = BluetoothDeviceScannerSingleton.getInstance(true);
        BluetoothScanner.init(mContext);

		mPartner = new PartnerVerification();

		//get USB manager if possible
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1)
			usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
		// usbHandler stays null when the system gives no UsbManager; setCallbacksDiscoverUSB and
		// postListOfAttachedUSBDevices check for that.
		if (usbManager != null) {
			usbHandler = SioUSB.getInstance(mContext);
			usbHandler.init(gLogger);
		}

		// listen for bluetooth state, usb and bond state events
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		filter.addAction("com.garrobex.siousblib.USB_PERMISSION");
		filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
		filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);

		mContext.registerReceiver(mBTReceiver, filter);
		LocalBroadcastManager.getInstance(mContext).registerReceiver(mAccessibilityReceiver,
				new IntentFilter(ConstantsSdm.EVENT_ACCESSIBILITY_SERVICE));
		// Initial adapter state, read after the receiver is registered; later changes arrive
		// through mBTReceiver.
		mBT_STATE = UtilsSDM.getBluetoothState(mContext);
		m_strDeviceID = UtilsSDM.detectDeviceID(mContext);

		// A device with neither a built-in reader nor BLE support is marked finished here, and
		// onInitIsFinished is posted 350 ms later on the main looper. Devices with a built-in
		// reader run the same check in InitBuildInReader.
		if(!isCurrentDeviceHasBuiltInScanner() && !UtilsSDM.isBLEsupported(mContext) && !deviceHandler.isInit())
		{
			deviceHandler.setInitFinished();
			Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(() -> {
                gLogger.putt("DeviceHandler.postDelayed.run() onInitIsFinished. On device without BLE\n");
                if (callbacks != null)
                    callbacks.onInitIsFinished();
            }, 350);
		}

		sioGenuine = new SioGenuine(gLogger, 1);

		//get notification manager
		mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
		// loadPreferences followed by savePreferences writes the loaded values back, including
		// bAutoReconnect, which loadPreferences always sets to false.
		loadPreferences();
		UtilsSDM.createNotificationGroup(mContext);
		createSdmNotificationChannel_updateSoundOnOutOfRange();
		savePreferences();

		handler_reconnect = new Handler();

		// A failure to get SioLLRP is only logged.
		try {
			sioLLRP = SioLLRP.getInstance(mContext);
		}catch (Exception e){
			gLogger.putt("SDM.init.SioLLRP.Exception: %s\n",e.getMessage());
		}

		SdmCommonParams commonSettings =  devListSingl.getCommonParams();

		mAutoReconnectLastDevices = new AutoReconnectLastDevices(mContext);
		// When the stored option is on, AutoReconnectLastDevices searches for the last devices
		// with a 4000 ms timeout.
		if(commonSettings != null)
			if(commonSettings.bScanConnectLastDevice)
				connectLastDeviceTimer(true, 4000);

		// On Welvavex Nomad 5
		if (Build.MODEL.contains("Nomad 5") ){
			if (!UtilsSDM.isPackageInstalled("com.garrobex.serialdevicemanager.uartmsp", mContext.getPackageManager())) {
				new Handler(Looper.getMainLooper()).post(() -> ToastSdm.toastInfo(mContext, "To connect devices via EM connector\nplease additionally install idc-em-service.apk.", 0));
				gLogger.putt("SDM.init: %s\n", "To connect devices via EM connector\nplease additionally install idc-em-service.apk.");
				if (callbacks != null)
					callbacks.onShowDialog("To connect devices via EM connector\nplease additionally install idc-em-service.apk.", -1);
			}
			mWelvavexEM = new WelvavexEM(mContext);
			mWelvavexEM.init();
		}

		// If BleHandler already registered with its service while being constructed, init is
		// marked finished here.
		if (bleHandler.bRegistredInService)
			deviceHandler.setInitFinished();

		StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
		StrictMode.setVmPolicy(builder.build());
		if (Build.VERSION.SDK_INT > 23) {
			builder.detectFileUriExposure();
		}

		// dexCallbac forwards download results to the app callbacks.
		dexCallbac = new DexCallbacks();

		gLogger.putt("SDM.init.end\n");

		return res;
	}

	public boolean isAuthenticationPostingBan(String strName, int iBuiltInReader) {
		// For devices that need increased authentication, the registration level is refreshed; the
		// value returned is the initial false.
		boolean res = false;

		if (isDevicesIncreasedAuthentication(strName, iBuiltInReader)) {
			getRegisterLevel(); // update reg level
		}
        gLogger.putt("SdmHandler.isIncreasedAuthenticationPostingBan[ret: %B].  name:%s, built-In:%d, bAlwaysGenuine=%B iCompilationType=%d iRegLevel=%d\n",
                res, strName, iBuiltInReader, true, 1, getRegisterLevel());
		return res;
	}

	/**
	 * returns true if current mobile device have Built-In scanner
	 */
	@Override
	public boolean isCurrentDeviceHasBuiltInScanner() {
		// Substring match of Build.MODEL against a fixed list of models. The method fetches the
		// logger itself when gLogger is still null.
		boolean bIs = Build.MODEL.contains("Juno_T41") ||
					  Build.MODEL.contains("XC1003") ||
					  Build.MODEL.contains("CipherLab RS30") ||
					  Build.MODEL.contains("H450") ||
					  Build.MODEL.contains("PDT-90P") ||
					  Build.MODEL.contains("TC75")||
					  Build.MODEL.contains("XG3")||
					  Build.MODEL.contains("SG7100") ||
					  Build.MODEL.contains("SG8108") ||
					  Build.MODEL.contains("XG200") ||
					  Build.MODEL.contains("ax6753_66_sh_n") ||
					  Build.MODEL.contains("C5100") ||
					  Build.MODEL.contains("AG3");
		if(gLogger == null)
			gLogger = LoggerSinglton.getInstance();
		 gLogger.putt("--- DEVICE HAS BUILTIN SCANNER %b---\n", bIs);
		return bIs;
	}

	@Override
	public final boolean isDataFilterEngineSetToNeverPostDuplicates() {
		if (dataFilterSingleton != null)
			return dataFilterSingleton.isNeverPostDupDBActive();
		else {
			return false;
		}
	}

	public boolean isDevicesIncreasedAuthentication(String strName, int iBuiltInReader) {
		// True for the two name families checked through ScannerHandler, or for built-in reader
		// type 18.
		boolean res = ScannerHandler.isDevicePosiTector(strName) ||
				ScannerHandler.isDeviceEziWeighScale(strName) ||
				iBuiltInReader == 18;

		gLogger.putt("SdmHandler.isDevicesIncreasedAuthentication [res=%B]: name:%s, built-In:%d\n",res, strName, iBuiltInReader);

		return res;
	}

	@Override
	public boolean isGenuine(String address, String strDeviceName, int iBuildInType){
        // Passes true for bCheckConnectedDeviceLicense, which makes the four-argument form return
        // true at once.
        return isGenuine(address, strDeviceName, iBuildInType, true);
    }

	boolean isHasPermission(String strPermission) {
		return UtilsSDM.isHasPermission(mContext, strPermission);
	}

	public boolean isHasPermissionReadExternalStore() {
		return isHasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
	}

	public boolean isHasPermissionWriteExternalStore() {
		return isHasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@Override
	public boolean isRooted() {
		return UtilsSDM.getIsRooted();
	}

	@Override
	public boolean isScanFiltered(String data) {
		// Returns false before init; otherwise asks the filter with device type -1.
		if(deviceHandler == null || !deviceHandler.isInit())
			return false;
		return  dataFilterSingleton.isScanDataFiltered(data, -1);
	}

	public boolean isScanFiltered(String data, int iDeviceType) {
		if(deviceHandler == null || !deviceHandler.isInit())
			return false;
		// Empty data is never reported as filtered.
		if(data.length() > 0)
			return dataFilterSingleton.isScanDataFiltered(data, iDeviceType);
		else
			return false;
	}

	@Override
	public boolean isScanFilteredByFilterTable(String data) {
		if(deviceHandler == null || !deviceHandler.isInit())
			return false;
		if(data.length() > 0)
			return dataFilterSingleton.isDataFilteredByFilterTable(data);
		else
			return false;
	}

	@Override
	public boolean isScannerSupportSoftTrigger(String strAddr){
		if(deviceHandler == null || !deviceHandler.isInit())
			return false;

		return deviceHandler.isScannerSupportTrigger(strAddr);
	}

	@Override
	public boolean isScanningBLE() {
		if(deviceHandler != null && deviceHandler.isInit()) {
			if(bleHandler != null && bleHandler.mBLEHandler_scan != null)
				return bleHandler.mBLEHandler_scan.isScanning();
			else gLogger.putt("SdmHandler.isScanningBLE : NullPointer!!!\n");
			return false;
		}
		return false;
	}

	@Override
	public boolean isScanningBluetooth() {
		if(deviceHandler == null || !deviceHandler.isInit())
			return false;
		boolean result = false;
		if(BluetoothScanner != null){
			result = BluetoothScanner.isScanning();
		}
		return result;
	}

	public boolean isWelvavexDevice(String address) {

		// Returns false when mWelvavexEM was not created in init.
		return mWelvavexEM != null ? mWelvavexEM.isWelvavexDevice(address) : false;
	}

	public void  loadPreferences() {
		// Load common settings
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		SdmCommonParams commonParams = devListSingl.getCommonParams();
		commonParams.bSound_on_scan = settings.getBoolean("pref_sound_on_scan", false); //sound on scan
		commonParams.bAutoReconnect = false;
		commonParams.bSound_on_scan_present = settings.getBoolean(CommonSettingsFragmentSDM.PREF_SOUND_ON_SCAN_PRESENT, false); //sound on scan
		commonParams.strSoundOnScanPresent = settings.getString(CommonSettingsFragmentSDM.PREF_SOUND_FILE_ON_SCAN_PRESENT, "");
		commonParams.bSowBatt = settings.getBoolean("pref_enable_batt", true);
		commonParams.bVibrateOnScan = settings.getBoolean("pref_vibrate_on_scan", true);
		commonParams.bOutOfRangeAlarm = settings.getBoolean("pref_alarm_out_of_range", false);
		commonParams.strSoundOnScan = settings.getString("pref_sound_file_on_scan_sdm", "");
		commonParams.bSoundOnOutOfRange = settings.getBoolean("pref_alarm_out_of_range_sound_enable", false);
		commonParams.strSoundOnOutOfRange = settings.getString("pref_alarm_out_of_range_sound", "");
		commonParams.bOutOfRangeAlarmVibrate = settings.getBoolean("pref_alarm_out_of_range_vibrate", false);
		commonParams.bLaunchAppWithScanData = settings.getBoolean("pref_launch_app_for_scan_data", true);
		commonParams.bScanConnectLastDevice = settings.getBoolean("pref_scan_and_connect_last_device", false);

		gLogger.putt("SdmHandler.loadPreferences: bSound_on_scan=%B\n", devListSingl.getCommonParams().bSound_on_scan);
	}//end of loadPreferences()

	String makeFolderPath(Context mContext) {

		// Returns ConstantsSdm.INTERNAL_FILES_PATH, which init sets.
		String strRetFolderPath = ConstantsSdm.INTERNAL_FILES_PATH;

		gLogger.putt("SDM.makeFolderPath: %s\n", strRetFolderPath);
		Log.d("SDM", "makeFolderPath:" + strRetFolderPath);
		return strRetFolderPath;
	}

	void moveExternalToInternal(String exFilePath, String inFilePath) {
		gLogger.putt("SDM.moveExternalToInternal:\nexternal:%s\ninternal:%s\n", exFilePath, inFilePath);

		// Copies the file only when it exists at the old location. A failed copy returns before
		// deleting, so the source survives, and the source is deleted only when write permission
		// to external storage is held.
		if(!FileManager.isFilePresent(exFilePath))
			return;
		try {
			FileManager.copyFile(new File(exFilePath), new File(inFilePath));
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		if(isHasPermissionWriteExternalStore())
			FileManager.DeleteFile(exFilePath);
	}

	public boolean openWelvavexUsbEM(Handler handler, String baudrate, String stopBitWelvavex, String dataBitWelvavex) {
		// Returns false when mWelvavexEM does not exist.
		return mWelvavexEM != null ? mWelvavexEM.openWelvavexUsbEM(handler, baudrate, stopBitWelvavex, dataBitWelvavex) : false;
	}

	@Override
	public void postListOfAttachedUSBDevices() {

		if(usbHandler != null)
			usbHandler.postListOfAttachedUSBDevices();
	}

	@Override
	public int readHidMode(String address, final iHidModeCallback hidCallback){
		// Returns 23 before init, 22 with Bluetooth off or an empty address, 4 for an unknown
		// device and 1 for a device without a BLE object; otherwise BleHandler's result. Unlike
		// writeHidMode, the device need not be in state 3.
		int res;
		if(deviceHandler != null && deviceHandler.isInit()) {
			if(mBT_STATE == 1 && address != null && address.length() >0) {
				SioDevice dev = devListSingl.getDevice(address);
				if( dev == null){
					res = 4;
				}else {
					if (dev.getBleDevice() != null)
						res = bleHandler.readHidMode(address, hidCallback);
					else
						res = 1;
				}
			}else
				res = 22;
		}else
			res = 23;
		gLogger.putt("SdmHandler.readHidMode.RetCode: %s\n", SdmError.getErrorString(res));
		return res;
	}

	@Override
	public int readUserData(String address, int bank, int offset, String strAccessPassext) {
		// Needs a device in state 3 whose name passes isScanfobOrDx1Device (else 25) and whose
		// setup is done (else 27). A result of 0 means the request was handed to DeviceHandler.
		// Early returns skip the log line.
		int res;

		if(deviceHandler != null && deviceHandler.isInit()) {
			if(mBT_STATE == 1) {
				SioDevice dev = devListSingl.getDevice(address);
				if( dev != null && dev.getDeviceState() == 3) {
					if(!DeviceAbilityChecker.isScanfobOrDx1Device(dev.getDeviceName()))
						return 25;

					if(dev.getSetupDone()){
						deviceHandler.readUserData(address, bank, offset, strAccessPassext);
						return 0;
					}
					res = 27;
				} else
					res = 4;
			} else
				res = 22;
		} else
			res = 23;

		gLogger.putt("readUserData.RetCode: %s\n", SdmError.getErrorString(res));
		return res;
	}

	@Override
	public int reconfigScanner(String address) {
		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;
		if(mBT_STATE != 1)
			return 22;

		SioDevice dev = devListSingl.getDevice(address);
		if( dev == null)
			return 4;

		deviceHandler.setScannerSettings(address);
		return 0;
	}

	@Override
	public int reconnectLastConnected(boolean bShow,Context mActivityContext) {
		// Returns 22 when Bluetooth is off; otherwise startReconnectLastConnected decides the
		// result.
		int res = 0;

        gLogger.putt("SdmHandler:reconnectLastConnected. bShowDialog=%B\n", bShow);
		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		if (mBT_STATE == 1) {
			res = startReconnectLastConnected(bShow,mActivityContext);
		} else {
			res = 22;
		}

		return res;
	}

	@Override
	public void removeScanFromDataFilterEngine(String data) {

		if(deviceHandler == null || !deviceHandler.isInit())
			return;

		dataFilterSingleton.removeData(data);
	}

	public void reopenDataFilter() {
		dataFilterSingleton.UpdateFilters();
	}

	void restoreSettingsFromSDcard(){
		// One-time migration on API 30 and above. When the stored flag is false and external write
		// permission is held, the seven database and profile paths are pointed at
		// INTERNAL_FILES_PATH, and each file is copied there from FOLDER_PATH. The flag is then
		// saved so the copy is not tried again; on older APIs or without permission it stays
		// false.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		bReadSettingsFromSDcardSdk30 = settings.getBoolean("bReadSettingsFromSDcardSdk30", false);

		if (Build.VERSION.SDK_INT >= 30 && !bReadSettingsFromSDcardSdk30 && isHasPermissionWriteExternalStore()) {
			String destPath = ConstantsSdm.INTERNAL_FILES_PATH;
			String fldPers = ConstantsSdm.FOLDER_PATH + "/persistent_filter.sql";
			String fldTables = ConstantsSdm.FOLDER_PATH + "/table_and_tag_filters.sql";
			String fldpac_fr = ConstantsSdm.FOLDER_PATH + "/nf4_pacs_format.json";
			String fldcred_fr = ConstantsSdm.FOLDER_PATH + "/nf4_cred_type_format.json";
			String fldfac_fr = ConstantsSdm.FOLDER_PATH + "/nf4_fac_format.json";
			String fldndef_fr = ConstantsSdm.FOLDER_PATH + "/ndef_data_history.sql";
			String fldUser_fr = ConstantsSdm.FOLDER_PATH + "/user_data.sql";

            ConstantsSdm.PERSISTENT_FILTER_DB = destPath + "/persistent_filter.sql";
			ConstantsSdm.TABLES_WITH_TAGS_DB = destPath + "/table_and_tag_filters.sql";
			ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH = destPath + "/nf4_pacs_format.json";
			ConstantsSdm.NF4_CREDENTIALS_TYPE_PROFILE_PATH = destPath + "/nf4_cred_type_format.json";
			ConstantsSdm.NF4_FAC_FORMAT_PROFILE_PATH = destPath + "/nf4_fac_format.json";
			ConstantsSdm.NDEF_DATA_DB = destPath + "/ndef_data_history.sql";
			ConstantsSdm.USER_DATA_DB = destPath + "/user_data.sql";
			moveExternalToInternal(fldPers, ConstantsSdm.PERSISTENT_FILTER_DB);
			moveExternalToInternal(fldTables, ConstantsSdm.TABLES_WITH_TAGS_DB);
			moveExternalToInternal(fldpac_fr, ConstantsSdm.NF4_PACS_FORMAT_PROFILE_PATH);
			moveExternalToInternal(fldcred_fr, ConstantsSdm.NF4_CREDENTIALS_TYPE_PROFILE_PATH);
			moveExternalToInternal(fldfac_fr, ConstantsSdm.NF4_FAC_FORMAT_PROFILE_PATH);
			moveExternalToInternal(fldndef_fr, ConstantsSdm.NDEF_DATA_DB);
			moveExternalToInternal(fldUser_fr, ConstantsSdm.USER_DATA_DB);

			bReadSettingsFromSDcardSdk30 = true;
		}
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("bReadSettingsFromSDcardSdk30",bReadSettingsFromSDcardSdk30);
		editor.commit();
	}

	void saveParamToPref(String pref, String val) {
		// commit writes synchronously, so the value is stored when this method returns.
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(pref, val);
		gLogger.putt("SdmHandler.saveParamToPref[%s] = %s\n", pref, val);
		editor.commit();
	}

	public void savePreferences() {
		// Writes the shared SdmCommonParams back to default SharedPreferences with a synchronous
		// commit; setScannerCommonSettings calls it after changing the params.
		gLogger.putt("SdmHandler.savePreferences\n");

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();

		SdmCommonParams commonParams = devListSingl.getCommonParams();
		editor.putBoolean("pref_autoreconnect", commonParams.bAutoReconnect);
		editor.putBoolean("pref_enable_batt", commonParams.bSowBatt);
		editor.putBoolean("pref_vibrate_on_scan", commonParams.bVibrateOnScan);
		editor.putBoolean("pref_alarm_out_of_range", commonParams.bOutOfRangeAlarm);
		editor.putBoolean(CommonSettingsFragmentSDM.PREF_SOUND_ON_SCAN, commonParams.bSound_on_scan);
		editor.putString(CommonSettingsFragmentSDM.PREF_SOUND_FILE_ON_SCAN, commonParams.strSoundOnScan);
		editor.putBoolean(CommonSettingsFragmentSDM.PREF_SOUND_ON_SCAN_PRESENT, commonParams.bSound_on_scan_present);
		editor.putString(CommonSettingsFragmentSDM.PREF_SOUND_FILE_ON_SCAN_PRESENT, commonParams.strSoundOnScanPresent);
		editor.putString("pref_alarm_out_of_range_sound", commonParams.strSoundOnOutOfRange);
		editor.putBoolean("pref_alarm_out_of_range_sound_enable", commonParams.bSoundOnOutOfRange);
		editor.putBoolean("pref_alarm_out_of_range_vibrate", commonParams.bOutOfRangeAlarmVibrate);
		editor.putBoolean("pref_launch_app_for_scan_data", commonParams.bLaunchAppWithScanData);
		editor.putBoolean("pref_scan_and_connect_last_device", commonParams.bScanConnectLastDevice);
		editor.commit();
	}//end of savePreferences()

	@Override
	public void sePartnerID(String strPartnerID) {
		// mPartner exists only after init.
		mPartner.setPartnerID(strPartnerID);
	}

	@Override
	public void sePartnerKey(String strPartnerKey) {
		mPartner.setPartnerKey(strPartnerKey);
	}

	@Override
	public int sendCommand(String address, byte[] data) {
		// On a model with a built-in reader, the bytes are first sent to it with index -1, and
		// then to the addressed device. When that built-in attempt was made, any failure on the
		// addressed device is reported as 0, so an empty address still returns 0 on such a model.
		// Example: built-in present and address unknown give iRet 4, but 0 is returned.
		int iRet;
		//true if command was sent to built-in scanner
		boolean bAttemptToCommand = false;

		if(deviceHandler != null && deviceHandler.isInit()) {
			//BUILT-IN
			if (isCurrentDeviceHasBuiltInScanner()) {
				deviceHandler.sendCommandBuiltIn(-1, data);
				bAttemptToCommand = true;
			}

			if (mBT_STATE == 1 && address != null && address.length() >0) {
				SioDevice dev = devListSingl.getDevice(address);
				if( dev == null){
					iRet = 4;
				}else {
					if (dev.getSetupDone()) {
						iRet = deviceHandler.doSendCommand(address, data);
					} else {
						iRet = 27;
					}
				}
			}else
				iRet = 22;
		}else
			iRet = 23;
		gLogger.putt("SdmHandler.sendCommand.RetCode: %s\n", SdmError.getErrorString(iRet));

		//RET
		int finalRet = 0;
		if (bAttemptToCommand && iRet != 0) {
			gLogger.putt("SdmHandler.sendCommand.RetCode: %s\n", SdmError.getErrorString(0));
		} else {
			finalRet = iRet;
		}

		return finalRet;
	}

	@Override
	public int sendConstReadMode(String address, boolean bEnable) {
		gLogger.putt("SdmHandler.sendConstReadMode. address=%s, .bEnable=%B\n", address, bEnable);
		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		return deviceHandler.sendConstReadMode(address, bEnable);
	}

	@Override
	public int sendConstReadModeBuiltIn(int iBuiltInType, boolean bEnable){
		gLogger.putt("SdmHandler.sendConstReadModeBuiltIn. BuiltInType=%d, .bEnable=%B\n", iBuiltInType, bEnable);
		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		return deviceHandler.sendConstReadModeBuiltIn(iBuiltInType, bEnable);
	}

	 public int sendITagCmd(String address, int iAction, int iLevel) {

		 if(deviceHandler == null || !deviceHandler.isInit())
		    return 23;
		 if(mBT_STATE != 1)
		     return 22;

		 SioDevice dev = devListSingl.getDevice(address);
		 if(dev == null || dev.getDeviceState() != 3)
			return   4;
		 if(!ScannerHandler.isDeviceITAG(dev.getDeviceName())) {
			 showToast(String.format("Device %s does not support sendITagCmd", dev.getDeviceName()), dev.getDeviceAddr());

			 return 1;
		  }else
                return deviceHandler.sendITagCmd(address, iAction, iLevel);
	}

	@Override
	public int sendScanCommand(String address) {
		// Checks that the device is known and its setup is done (else 27), but not its connection
		// state; the result of doSendScanCommand is returned.
		int res;

		if(deviceHandler != null && deviceHandler.isInit()) {
			if(mBT_STATE == 1) {
				SioDevice dev = devListSingl.getDevice(address);
				if( dev == null){
					res = 4;
				}else {
					if(dev.getSetupDone()) {
						res = deviceHandler.doSendScanCommand(address);
					}else
						res = 27;
				}
			} else
				res = 22;
		} else
			res = 23;
		gLogger.putt("SdmHandler.sendScanCommand.RetCode: %s\n", SdmError.getErrorString(res));
		return res;
	}

	@Override
	public int sendScanCommandBuiltIn(int iBuiltInType) {
		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		int iRes = 21;
		int iIndexInList = -1;
		int iCountBuiltIn = mBuiltInScannersList.size();

		for(int i=0; i<iCountBuiltIn; i++){
			if (iBuiltInType == mBuiltInScannersList.get(i).builtin_type) {
				iIndexInList = i;
				break;
			}
		}

		if (iIndexInList != -1) {
			if (iIndexInList < mBuiltInReader.CountBuildInReaderPresent()) {
				gLogger.putt("SdmHandler.SendInventoryScanCommandBuiltIn1 [+++++ %d +++++]\n", iIndexInList);
				if (mBuiltInReader.getProcInvetory(iIndexInList)) { //if process inventory then (stop trigger)
					gLogger.putt("SdmHandler.SendInventoryScanCommandBuiltIn stopTriggerScan\n");
					mBuiltInReader.setProcInvetory(iIndexInList, false);
					mBuiltInReader.stopTriggerScan(iIndexInList);
				} else {
					gLogger.putt("SdmHandler.SendInventoryScanCommandBuiltIn startTriggerScan1[%d]\n", iIndexInList);
					mBuiltInReader.startTriggerScan(iIndexInList);
				}
				iRes = 0;
			}
		} else
			iRes = 1;
		return iRes;
	}

	@Override
	public int sendSetTime(String address) {
		// Needs a known device in state 3; one name family returns 1 without sending anything.
		gLogger.putt("SdmHandler.sendSetTime\n");

		if(deviceHandler == null || !deviceHandler.isInit())
		    return 23;
		if(mBT_STATE != 1)
		    return 22;

		SioDevice dev = devListSingl.getDevice(address);
		if( dev == null || dev.getDeviceState() != 3)
			return  4;
		if(ScannerHandler.isDeviceScanfobUHF(dev.getDeviceName())) {
                return 1;
		  }else
				return deviceHandler.sendSetTime(address);
	}

	//------------------- Start Stop trigger for builtin --------------------
	@Override
	public int sendStopScanCommandBuiltIn(int iBuiltInType) {
		// Calls the argument-less stopTriggerScan; returns 1 when no reader is present, otherwise
		// 0.
		gLogger.putt("SdmHandler.sendStopScanCommand\n");
		int iRes = 1;
		if (mBuiltInReader != null && mBuiltInReader.CountBuildInReaderPresent() > 0) {
			gLogger.putt("SdmHandler.sendStopScanCommand [+++++ %d +++++]\n",iBuiltInType);
			mBuiltInReader.stopTriggerScan();
			iRes = 0;
		}
		return iRes;
	}

	@Override
	public void setCallbacksDiscoverBLE(iSdmCallbacksDiscoverBle callbacksfn) {
		// A missing BLE handler or a null callback is logged, and the call leaves the earlier
		// callback in place.
		if(bleHandler == null) {
			gLogger.putt("SdmHandler.setCallbacksDiscover : bleHandler == NULL !!!\n");
			return;
		}

		if(callbacksfn != null)
			bleHandler.setCallbacksDiscover( callbacksfn);
		else
			gLogger.putt("SdmHandler.setCallbacksDiscover : callbacksfn == NULL !!!\n");
	}

	@Override
	public void setCallbacksDiscoverUSB(iSDMCallbackDiscoverUSB callbacksfn) {

		if(callbacksfn == null) {
			gLogger.putt("setCallbacksDiscover : iSDMCallbackDiscoverUSB == NULL !!!\n");
			return;
		}

		if(usbHandler != null)
			usbHandler.setCallbacksDiscover(callbacksfn);
		else
			gLogger.putt("setCallbacksDiscover : usbHandler == NULL !!!\n");
	}

	@Override
	public int setCmdMode(String address, int iCmd) {

		int res;

		if(deviceHandler != null && deviceHandler.isInit()) {
			if(mBT_STATE == 1 && address != null && address.length() >0) {
				SioDevice deviceFound = devListSingl.getDevice(address);
				if( deviceFound == null || deviceFound.getDeviceState() != 3){
					res = 4;
				}else {
					if(deviceFound.getSetupDone()) {
						LeDevice ledev = deviceFound.getBleDevice();
						if(ledev != null) {
							ledev.setExternalCmdMode(iCmd);
							res = ledev.writeMode(iCmd);
						}else
							res = 1;
					}else
						res = 27;
				}
			}else
				res = 22;
		}else
			res = 23;

		gLogger.putt("SdmHandler.setMode.RetCode: %s\n", SdmError.getErrorString(res));
		return res;
	}

	@Override
	public int setConstantRead(String address, boolean bEnable) {
		int res;

		if(deviceHandler != null && deviceHandler.isInit()) {
			if(mBT_STATE == 1) {
				SioDevice dev = devListSingl.getDevice(address);
				if( dev == null || dev.getDeviceState() != 3){
					res = 4;
				}else {
					if(dev.getSetupDone()) {
						deviceHandler.setConstantRead(address, bEnable, dev.getScannerParams().bBeep);
						res = 0;
					}else
						res = 27;
				}
			}else
				res = 22;
		}else
			res = 23;


		gLogger.putt("setConstantRead.RetCode: %s\n", SdmError.getErrorString(res));
		return res;
	}

	@Override
	public void setILogger(iLogger ifl) {
		ilogger = ifl;
		if (gLogger != null)
			gLogger.setiLogger(ifl);
	}

	@Override
	public int setIgnoreScanningMode(String addr, boolean bIgnore) {

		gLogger.putt("SdmHandler.setIgnoreScanningMode[%s]: %B\n", addr, bIgnore);

		if(deviceHandler == null || !deviceHandler.isInit())
		    return 23;

		SioDevice device = devListSingl.getDevice(addr);

		if (device != null) {
			if (device.getDeviceState() != 3) {
                gLogger.putt("SdmHandler.setIgnoreScanningMode device is not connected. quit\n");
				return 4;
			}
			deviceHandler.setIsIgnoreScanMode(addr, bIgnore);
		} else {
			gLogger.putt("SdmHandler. Device %s not found in list\n", addr);
			return 21;
		}

		return 0;
	}

	public int setKeyboardMode(String address, int iMode) {
		// Checks only initialisation and that the device is known; Bluetooth state and connection
		// are not checked here.
		int res;

		if(deviceHandler != null && deviceHandler.isInit()) {
			SioDevice dev = devListSingl.getDevice(address);
			if( dev == null){
				res = 4;
			}else {
				res = deviceHandler.setKeyboardMode(address, iMode);
			}
		} else
			res = 23;

		gLogger.putt("SdmHandler.setKeyboardMode.RetCode: %s\n", SdmError.getErrorString(res));
		return res;
	}

	@Override
	public void setLogger(Logger logger) {
		if (logger != null)
			gLogger = logger;
		gLogger.putt("SDM: setLogger\n");
	}

	@Override
	public Logger setLogging(Context mainAppContext, boolean isLoggingOn, String LogpathOptional) {

		mContext = mainAppContext;

		ConstantsSdm.bLogging = isLoggingOn;
		ConstantsSdm.LOG_FULLPATH = LogpathOptional;

		if (ConstantsSdm.bLogging) {
			if (LogpathOptional == null || LogpathOptional.length() == 0) {
				if (ConstantsSdm.FOLDER_PATH.length() == 0)
					ConstantsSdm.FOLDER_PATH = makeFolderPath(mContext);
				ConstantsSdm.LOG_FULLPATH = ConstantsSdm.FOLDER_PATH + "/sdm_log.txt";

			}
			file = new File(ConstantsSdm.LOG_FULLPATH);
			// Resolving the absolute path first lets getParent return a folder even for a relative
			// path, so the folder can be created before activateLogging opens the file.
			file = new File(file.getAbsolutePath());
			dir = file.getParent();
			if (dir != null)
				UtilsSDM.createFolder(dir);

			activateLogging();
		} else if (gLogger != null)
			gLogger.close();

		return gLogger;
	}

	@Override
	public void setMD5(int compilationType, int LLam, int LLbm, int LLcm, int LLdm) {

		sioGenuine.setKey(compilationType, LLam, LLbm, LLcm, LLdm);
		if (compilationType == 2) {
			gLogger.putt("ABuildConfig.ALWAYS_GENUINE = %B\n", true);
            gLogger.putt("BuildConfig.COMPILATION_TYPE = %d\n", 1);
		}
	}

	@Override
	public int setMaxBleBlock(String addr /*MAC address*/, int MaxBleBlock) {
		if(deviceHandler == null || !deviceHandler.isInit())
		        return 23;

		SioDevice chDevice = devListSingl.getDevice(addr);

		if (chDevice != null) {
			LeDevice bleDevice = chDevice.getBleDevice();
			if (bleDevice != null) {
				if (MaxBleBlock < 5 || MaxBleBlock > 20) {
					return 1;
				}
				bleDevice.setMaxBleBlock(MaxBleBlock);
				return 0;
			}
		}
		return 21;
	}

	@Override
	public int setNF4PacProfile(Context context, int pacBitFormat, int startBit, int bitCount) {

        gLogger.putt("SdmHandler.setNF4PacProfile.pacBitFormat: %d, startBit %d, bitCount %d\n", pacBitFormat, startBit, bitCount);

		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		int ret = 1;

		if (context == null || pacBitFormat == 0 || bitCount == 0) {
			ret = 31;
		} else if (startBit >= 0 && startBit <= 30 && bitCount >= 1 && bitCount <= 30) {
			PACSProfileEngine profileEngine;
			profileEngine = PACSProfileEngine.getInstance(context);
			profileEngine.loadProfile();
			ArrayList<BaseFormat>formats = profileEngine.m_profile.getFormats();
			if (formats != null && formats.size()>0) {
				// Every format with the matching bit format is updated, and the profile is saved
				// after each one.
				for (BaseFormat item: formats) {
					if (item.getBitFormat() == pacBitFormat) {
						item.setBitCount(bitCount);
						item.setStart_bit(startBit);

						profileEngine.saveProfile();

						ret = 0;
					}
				}
			}
		}

        gLogger.putt("SdmHandler.setNF4PacProfile.RetCode: %s\n", SdmError.getErrorString(ret));
		return ret;
	}

	@Override
	public int setNF4TagTypes(Context context, List<String> tags) {

		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;

		int ret = 1;

		if (context == null || tags == null || tags.size()==0) {
			ret = 31;
		} else {
			Nf4CredTypeProfileEngine profileEngine;
			profileEngine = Nf4CredTypeProfileEngine.getInstance(context);
			profileEngine.loadProfile();
			ArrayList<Nf4CredTypeBaseFormat> formats = profileEngine.profileInfo.getFormats();
			if (formats != null && formats.size()>0) {
				for (Nf4CredTypeBaseFormat item : formats) {
					item.setValue(0);

					for(String type: tags) {
						if (item.getType().equals(type)){
							item.setValue(1);
						}
					}
				}

				profileEngine.saveProfile();
				ret = 0;
			}
		}

        gLogger.putt("SdmHandler.setNF4TagTypes.RetCode: %s\n", SdmError.getErrorString(ret));
		return ret;
	}

	@Override
	public int setPurchasesList(List<Purchase> purchases) {
		int ret = 1;

		if(purchases != null) {
			ret = 0;
			if(iapManager == null)
				iapManager = new IapManager(purchases);
			else
				iapManager.setPurchases(purchases);
		}

        gLogger.putt("SdmHandler.setPurchasesList.RetCode: %s\n", SdmError.getErrorString(ret));
		return ret;
	}

	@Override
	public int setRTS(String addr, boolean bOn_off) {
		gLogger.putt("SdmHandler.setRTS\n");
		int res = 0;

		// 1 - RTS high, 2 - RTS low
		if (bOn_off)
			res = setRTSline(addr, 1, 0);
		else
			res = setRTSline(addr, 2, 0);

		return res;
	}

	public int setRTSline(String addr, int mode, int timeout) {

		if (deviceHandler == null || !deviceHandler.isInit())
			return 23;

		int res;

		if (mBT_STATE == 1) {
			SioDevice dev = devListSingl.getDevice(addr);

			if (dev == null || dev.getDeviceState() != 3) {
				res = 4;
				return res;
			}
			if (ScannerHandler.isDeviceBlueSnapRTS(dev.getDeviceName())) {
				res = deviceHandler.setRTSline(addr, mode, timeout);
			} else {
				showToast(String.format("Device %s does not support RTSline commands", dev.getDeviceName()), dev.getDeviceAddr());
				res = 1;
			}
		} else
			res = 22;

		return res;
	}

	@Override
	public int setRTSpulse(String addr, int timeout) {
		gLogger.putt("SdmHandler.setRTS\n");
		int res = 0;

		// 3 - RTS pulse
		res = setRTSline(addr, 3, timeout);

		return res;
	}

	@Override
	public int setRawMode(String addr, boolean bRaw) {

		gLogger.putt("SdmHandler.setRawMode[%s]: %B\n", addr, bRaw);

		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		SioDevice device = devListSingl.getDevice(addr);

		if (device != null) {
			if (device.getDeviceState() != 3) {
				gLogger.putt("SdmHandler.Remote device is not connected. quit\n");
				return 4;
			}
			devListSingl.setRawMode(addr, bRaw);
			deviceHandler.setRawModeScanner(addr);
		} else {
			gLogger.putt("SdmHandler. Device %s not found in list\n", addr);
			return 21;
		}

		return 0;
	}

	public void setRegKey(String strRegKey){
		m_strRegKey = strRegKey;
	}

	@Override
	public void setSDMSettingsPassword(boolean bEnabled, String strPassword) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean("sdm_settings_password_enabled", bEnabled);
		editor.putString("sdm_settings_phrase", strPassword);
		editor.commit();
	}

	@Override
	public int setScannerCommonSettings(ScannerCommonParams scanner_settings) {
		gLogger.putt("SdmHandler.setScannerCommonSettings. VibrateOnScan=%B SowBatt=%B AutoReconnect=%B strSoundOnScan=%s bSound_on_scan=%B bScanConnectLastDevice=%B\n",
				scanner_settings.bVibrateOnScan, scanner_settings.bSowBatt, scanner_settings.bAutoReconnect, scanner_settings.strSoundOnScan, scanner_settings.bSound_on_scan, scanner_settings.bScanConnectLastDevice);

		if(deviceHandler == null || !deviceHandler.isInit())
		        return 23;

		//if scan notification is enabled but sound is not set, then get it from uri
		if (scanner_settings.bSound_on_scan) {
			if (scanner_settings.strSoundOnScan == null || scanner_settings.strSoundOnScan.length() == 0) {

				Uri defaultUri=null;
				if (mContext != null) {
					if (Build.MODEL.contains("PDT-90P")) {
						defaultUri = UtilsSDM.pathAlarmsFileToUri(mContext, "A9UHF");
						if (defaultUri == null) {
							UtilsSDM.saveas(mContext, R.raw.a9uhf, "A9UHF");
							defaultUri = UtilsSDM.pathAlarmsFileToUri(mContext, "A9UHF");
						}
					} else {
						defaultUri = UtilsSDM.pathAlarmsFileToUri(mContext, "newscan");
						if (defaultUri == null) {
							UtilsSDM.saveas(mContext, R.raw.newscan, "NewScan");
							defaultUri = UtilsSDM.pathAlarmsFileToUri(mContext, "newscan");
						}
					}
				}
				if (defaultUri != null)
					scanner_settings.strSoundOnScan = defaultUri.toString();
			}
		}

		//save to devices
		devListSingl.setCommonScanParams(scanner_settings);

		//save to common settings
		savePreferences();
		return 0;
	}

	@Override
	public int setScannerSettings(String addr, ScannerParams params) {

		if(deviceHandler == null || !deviceHandler.isInit())
		        return 23;

		SioDevice chDevice = devListSingl.getDevice(addr);

		if (chDevice != null) {
			ScannerParams currentParams = chDevice.getScannerParams();

			boolean isNothingChanged = false;
			// String fields are compared with equals, so they must not be null in params. Both
			// this condition and the following one must hold for the settings to count as
			// unchanged.
			if(params.tag_type.equals(currentParams.tag_type)  &&
					params.epc_posting_format.equals(currentParams.epc_posting_format) &&
					params.pc_posting_format.equals(currentParams.pc_posting_format) &&
					params.crc_posting_format.equals(currentParams.crc_posting_format) &&
					params.tid_posting_format.equals(currentParams.tid_posting_format) &&
					params.utidu_posting_format.equals(currentParams.utidu_posting_format) &&
					params.userdata_posting_format.equals(currentParams.userdata_posting_format) &&
					params.userdata_size.equals(currentParams.userdata_size) &&
					params.rfid_delimiter.equals(currentParams.rfid_delimiter) &&
					params.rfid_rssi_post == currentParams.rfid_rssi_post &&
					params.rfid_constant_read == currentParams.rfid_constant_read &&
					params.rfid_scanning_time == currentParams.rfid_scanning_time &&
					params.rfid_interval_time == currentParams.rfid_interval_time &&
					params.delay_ble_block == currentParams.delay_ble_block &&
					params.rfid_reader_power == currentParams.rfid_reader_power &&
					params.bBeep == currentParams.bBeep &&
					params.show_batt == currentParams.show_batt &&

					params.rfid_scanfob_nfc_mode.equals(currentParams.rfid_scanfob_nfc_mode) &&
					params.iStartByte == currentParams.iStartByte && //start byte
					params.iActionByte == currentParams.iActionByte &&
					params.batch_mode == currentParams.batch_mode &&
					params.autoclear_batch == currentParams.autoclear_batch &&
					params.setup_time == currentParams.setup_time &&
					params.bAutoReconnect == currentParams.bAutoReconnect &&
					params.stream_monitor_time == currentParams.stream_monitor_time &&
					params.packet_by_timer == currentParams.packet_by_timer &&
					params.RS4BLEMode == currentParams.RS4BLEMode &&
					params.auto_off_time == currentParams.auto_off_time &&
					params.fixed_number_digits == currentParams.fixed_number_digits &&
					params.antennas == currentParams.antennas &&
					params.antenna_post_type == currentParams.antenna_post_type
			)
			if(params.RS4PACSCredentialFormat.equals(currentParams.RS4PACSCredentialFormat) &&
					params.write_id_format.equals(currentParams.write_id_format) &&
					params.byteOrderPost.equals(currentParams.byteOrderPost) &&
					params.bRawMode == currentParams.bRawMode &&
					params.watch_dog_timer == currentParams.watch_dog_timer &&
					params.bleServiceType == currentParams.bleServiceType &&

					//NF4
					params.id_bit_count == currentParams.id_bit_count &&
					params.nf4_fac_post == currentParams.nf4_fac_post &&

					params.bGroup == currentParams.bGroup &&
					params.scanner_working_mode == currentParams.scanner_working_mode &&
					params.show_tech_info == currentParams.show_tech_info &&
					params.keyboard_mode == currentParams.keyboard_mode &&
					params.nf4_search_tag_delay == currentParams.nf4_search_tag_delay
					)
				isNothingChanged = true;
			if (isNothingChanged == true) {
                gLogger.putt("SdmHandler.savePreferencesToDeviceDB. SETTINGS NOT CHANGED\n");
				return 0;
			}//end of if value of one of params was not changed -> do nothing

            gLogger.putt("SdmHandler.savePreferencesToDeviceDB.  SETTINGS WAS CHANGED\n");

			chDevice.setScannerParams(params);
            gLogger.putt("Before update scanner params4\n");
			devListSingl.UpdateScannerParameters(addr, params); //set to selected device
			if (chDevice.getDeviceState() == 3) {
				deviceHandler.setScannerSettings(addr); //write to scanner
			}
		} else {
			return 21;
		}
		return 0;
	}

	@Override
	public void setShowSdmUI(boolean state) {
		isShowUI = state;
	}

	/**
	 * Display notification, vibration follows bOutOfRangeAlarmVibrate
	 *
	 * @param strTitle
	 * @param strContent
	 * @param bOutOfRangeAlarmVibrate
	 */
	public void showAutoDismissNotification(String strTitle, String strContent, boolean bVibrate, String soundUri, boolean bOutOfRangeAlarmVibrate, String channelId) {
        // When the UI is hidden, the text goes to onShowDialog for 5000 ms instead. Otherwise a
        // toast is shown, and a high-priority auto-cancel notification is built on channelId,
        // given the parsed sound, posted under NOTIFY_ID_ and cancelled 6000 ms later.
        gLogger.putt("SdmHandler:showAutoDismissNotification %s\n", strContent);
        int sdk = Build.VERSION.SDK_INT;

        if (!isShowUI) {
            callbacks.onShowDialog(strContent, 5000);
        } else {
            if (mNotificationManager != null) {
                long time = System.currentTimeMillis();

				Context applicationContext = mContext.getApplicationContext();

				Uri defaultUri = null;
				try {
					defaultUri = Uri.parse(soundUri);
				} catch (ParseException e) {
                    gLogger.putt("SdmHandler:showAutoDismissNotification ParseException %s\n", e);
				}

				ToastSdm.toastInfo(mContext, strContent, 0);

				NotificationCompat.Builder mBuilder =
						new NotificationCompat.Builder(applicationContext, channelId);

				mBuilder
						.setSmallIcon(R.drawable.ic_device_manager)
						.setTicker(strContent)
						.setWhen(time)
						.setAutoCancel(true)
						.setContentTitle(strTitle)
						.setContentText(strContent)
						.setPriority(NotificationManager.IMPORTANCE_HIGH)
				;

				if (bOutOfRangeAlarmVibrate) {
					// Vibration pattern values are milliseconds and start with a delay: wait 1000
					// ms, then vibrate 1000 ms.
					mBuilder.setVibrate(new long[]{1000, 1000});
				} else {
					mBuilder.setVibrate(new long[]{0});
				}


				notification = mBuilder.build();
               if(defaultUri != null)
				notification.sound = defaultUri;

				// On API 26 and above the channel's own sound is logged next to the requested one,
				// since the channel decides what plays there.
				if(sdk >= 26){
					NotificationChannel channel = mNotificationManager.getNotificationChannel(channelId);
					String soundURI = channel.getSound().toString();
                    gLogger.putt("showAutoDismissNotification.soundUri = %s \n[uri: %s]\n", defaultUri, soundURI);
				}

				Handler handler = new Handler(Looper.getMainLooper());
				(handler).post(() -> {
					if (mNotificationManager != null) {
						mNotificationManager.notify(NOTIFY_ID_, notification);
					}
				});
			}
			// Posted through the main looper so the inner Handler is created on a thread with a
			// looper; the cancel fires 6000 ms later.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(() -> {
				new Handler().postDelayed(() -> {
					if (mNotificationManager != null) {
						mNotificationManager.cancel(NOTIFY_ID_);
					}
				}, 6000);
			});
		}//end else
	}//end of showAutoDismissNotification()

	@Override
	public int showDeviceManager() {
        gLogger.putt("SdmHandler.showDeviceManager\n");
		int iRes = 0;

		if (!isShowUI)
			return 29;

		if (mContext != null) {
			Intent dmIntent = new Intent(mContext,DeviceManagerActivity.class);
			dmIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(dmIntent);
		} else
			iRes = 30;

		return iRes;
	}

	@Override
	public int showDiscoverListActivity(int iDeviceTypeToDiscover, String Title) {
        gLogger.putt("SdmHandler.showDeviceManager\n");
        int iRes = 0;

		if (!isShowUI)
			return 29;

        if (mContext != null) {
            Intent intent = new Intent(mContext, DeviceListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(DeviceListActivity.reasonExtra, iDeviceTypeToDiscover);
			intent.putExtra(DeviceListActivity.titleExtra, Title);
            mContext.startActivity(intent);
        } else
            iRes = 30;

        return iRes;
    }

	/**
	 * Builds a multi-choice dialog from reconnectList. If no device has a positive connect-session
	 * time, every item starts checked; otherwise only those that have one. Reconnect posts a
	 * OneShotTask for each checked item, 2300 ms apart. Example: with items 0 and 2 checked, the
	 * delays are 0 and 2300 ms.
	 */
	public void showReconnectLastConnectedDialog(Context mActivityContext) {
		if (deviceHandler == null)
			return;

		final int len_reconn = reconnectList.size();
		deviceItems = new String[len_reconn];
		CheckedItems = new boolean[len_reconn];

		int dev_count = 0;
		for (int i = 0; i < deviceItems.length; i++) {
			if (reconnectList.get(i).getConnectSessionTime() > 0)
				dev_count++;
		}

		if (dev_count == 0) {
			for (int i = 0; i < deviceItems.length; i++) {
				deviceItems[i] = String.format("%s\n%s", reconnectList.get(i).getDeviceName(), reconnectList.get(i).getDeviceAddr());
				CheckedItems[i] = true;
			}

		} else {
			for (int i = 0; i < deviceItems.length; i++) {
				SioDevice device = reconnectList.get(i);
				deviceItems[i] = String.format("%s\n%s", device.getDeviceName(), device.getDeviceAddr());
				// Since dev_count is above 0 in this branch, the test reduces to a positive
				// session time.
				if (device.getConnectSessionTime() > 0 && dev_count>0 || dev_count == 0) {
					CheckedItems[i] = true;
				} else {
					CheckedItems[i] = false;
				}
			}
		}

		DialogInterface.OnMultiChoiceClickListener myMultiChoiceClickListener = new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				CheckedItems[which] = isChecked;
			}
		};

        AlertDialog.Builder builder = new AlertDialog.Builder(mActivityContext);
		builder.setTitle("Reconnect last connected devices");

		builder.setPositiveButton("Reconnect", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int connectCounter = 0;
				for (int i = 0; i < len_reconn; i++) {

					if (CheckedItems[i] == true) {

						// connect checked devices one by one with 2.3 sec interval
						OneShotTask task = new OneShotTask(reconnectList.get(i).getDeviceAddr(), reconnectList.get(i).getDeviceName());
						ReconnectTaskList.add(task);
						handler_reconnect.postDelayed(task, connectCounter*2300L);

						connectCounter++;
					}
				}
			}
		});

		builder.setNegativeButton(android.R.string.no, null);

		builder.setMultiChoiceItems(deviceItems, CheckedItems, myMultiChoiceClickListener);


		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}

	@Override
	public int showScannerSettings(String address) {

        int iRes = 0;

		if (!isShowUI)
			return 29;

        if (mContext != null) {
            Intent intent = new Intent(mContext, DeviceSettingsActivity.class);
            intent.putExtra("address", address);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            mContext.startActivity(intent);
        } else
            iRes = 30;
        return iRes;
    }

	//===================================================================
    public void showSoftKeybord() {
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

	/**
	 * Same posting and 6000 ms cancel scheme as showAutoDismissNotification, but under
	 * NOTIFY_TOAST_ID, with a notification built by NotificationCustom and without checking
	 * isShowUI.
	 */
	public void showToastNotification(String strTitle, String strContent, String channelId) {
        gLogger.putt("SdmHandler:showToastNotification [Title: %s]\nContent: %s\n", strTitle, strContent);

		Bitmap iIconId = BitmapFactory.decodeResource(mContext.getResources(),
				R.drawable.logo_serialio_sdm);

		NotificationCustom notificationCustom = new NotificationCustom();
		notification_message = notificationCustom.createNotification(strTitle, strContent, channelId, iIconId, mContext);
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(() -> {
			if (mNotificationManager != null) {
				mNotificationManager.notify(NOTIFY_TOAST_ID, notification_message);
			}
		});
		handler = new Handler(Looper.getMainLooper());
		handler.post(() -> {
			new Handler().postDelayed(() -> {
				if (mNotificationManager != null) {
					mNotificationManager.cancel(NOTIFY_TOAST_ID);
				}
			}, 6000);
		});
	}

	@Override
	public int sioConnEndCommandMode(String addr) {
		int iRes = setCmdMode(addr, 0);
		gLogger.putt("sioConnStartCommandMode[%s] res:%d", addr, iRes);
		return  iRes;
	}

	@Override
	public int sioConnGetBtPin(String addr) {
		// These commands are ASCII text ending in a carriage return and are sent through
		// sendCommand, so they share its return rules, including 0 on models with a built-in
		// reader.
		int iRes = sendCommand(addr, "get sy pin\r".getBytes());
		gLogger.putt("sioConnGetBtPin[%s] res:%d", addr, iRes);
		return  iRes;
	}

	@Override
	public int sioConnGetSystemActiveTime(String addr) {
		int iRes = sendCommand(addr, "get sy a t\r".getBytes());
		gLogger.putt("sioConnGetSystemActiveTime[%s] res:%d", addr, iRes);
		return  iRes;
	}

	@Override
	public int sioConnGetSystemDiscoveryName(String addr) {
		int iRes = sendCommand(addr, "get sy d n\r".getBytes());
		gLogger.putt("sioConnGetSystemDiscoveryName[%s] res:%d", addr, iRes);
		return  iRes;
	}

	@Override
	public int sioConnGetSystemVersion(String addr) {
		int iRes = sendCommand(addr, "get sy v\r".getBytes());
		gLogger.putt("sioConnGetSystemVersion[%s] res:%d", addr, iRes);
		return  iRes;
	}

	@Override
	public int sioConnGetUserStorageValue(String address) {
		int iRes = sendCommand(address, "get us v\r".getBytes());
		gLogger.putt("sioConnGetUserStorageValue[%s] res:%d", address, iRes);
		return  iRes;
	}

	@Override
	public int sioConnSendSessionKey(String addr, String key) {
		// The key is inserted as given after "ck "; getBytes uses the platform default charset.
		int iRes = sendCommand(addr, String.format("ck %s\r", key).getBytes());
		gLogger.putt("sioConnSendSessionKey[%s]: %s  res:%d", addr, key, iRes);
		return  iRes;
	}

	@Override
	public int sioConnSetBtPin(String addr, String pin){
		int iRes = sendCommand(addr, String.format("set sy pin %s\r", pin).getBytes());
		gLogger.putt("sioConnSetBtPin[%s]: %s  res:%d", addr, pin, iRes);
		return  iRes;
	}

	@Override
	public int sioConnSetSystemActiveTime(String addr, int aTime) {
		int iRes = sendCommand(addr, String.format("set sy a t %d\r", aTime).getBytes());
		gLogger.putt("sioConnSetSystemActiveTime[%s]: %d  res:%d", addr, aTime, iRes);
		return  iRes;
	}

	@Override
	public int sioConnStartCommandMode(String addr) {
		int iRes = setCmdMode(addr, 1);
		gLogger.putt("sioConnStartCommandMode[%s] res:%d", addr, iRes);
		return  iRes;
	}

	void startConnectLastDeviceTimer(int iTimeout) {
		mAutoReconnectLastDevices.startSearchingLastDevices(iTimeout);
	}

	@Override
	public boolean startDiscoverBLE() {
		if(bleHandler == null || !CheckPermissionsBluetooth.hasBluetoothScanPermissions(mContext)) {
			gLogger.putt("SdmHandler.startDiscoverBLE : bleHandler == NULL !!!\n");
			return false;
		}
		if (bleHandler.mBLEHandler_scan.isScanning() ) {
            gLogger.putt("SdmHandler.startDiscoverBLE : Need to stopBLEScan before start\n");
            bleHandler.mBLEHandler_scan.stopBLEScan();
		}
		return bleHandler.mBLEHandler_scan.startBLEScan();
	}

	@Override
	public boolean startDiscoverBLE(long timeout) {
		// Refuses when Bluetooth is off or a scan is already running, instead of restarting it.
		if(bleHandler != null && CheckPermissionsBluetooth.hasBluetoothScanPermissions(mContext)) {
			return mBT_STATE == 1 && !bleHandler.mBLEHandler_scan.isScanning()
					? bleHandler.mBLEHandler_scan.startBLEScan(timeout) : false;
		}
		gLogger.putt("SdmHandler.startDiscoverBLE : bleHandler == NULL !!!\n");
		return false;
	}

	@Override
	public boolean startDiscoverBLE(boolean bScanFilter, long timeout) {
		// Sets the scan filter before starting, so bleHandler must already exist.
		bleHandler.mBLEHandler_scan.seScanFilter(bScanFilter);
		return startDiscoverBLE(timeout);
	}

	/**
	 * Do not use if bluetooth_mode = 0 in xml resource
	 *
	 */
	@Override
	public int startDiscoverBluetooth(Context context, iSdmCallbackDiscoverBluetooth callbacks) {
		return startDiscoverBluetooth(context, 0, callbacks);
	}

	@Override
	public int startDiscoverBluetooth(Context context, int device_type, iSdmCallbackDiscoverBluetooth callbacks) {
		// The result starts at 1, and on Android 10 and 11 a disabled location service sets 32.
		// Missing scan permission gives 35. With permission, the callback is registered, and only
		// when that returns 0 does the result become that of startDiscovering; a missing scanner
		// gives 23.
		int iRes;

		if (deviceHandler != null) {
			iRes = 1;
			if (!UtilsSDM.checkisLocationEnabled(context, isShowUI)) {
				int sdk = Build.VERSION.SDK_INT;
				if (sdk == Build.VERSION_CODES.Q || sdk == Build.VERSION_CODES.R) {
					iRes = 32;
				}
			}
			if (!CheckPermissionsBluetooth.hasBluetoothScanPermissions(context)) {
				iRes = 35;
			} else {
				if(BluetoothScanner != null) {
					int res = BluetoothScanner.setCallback(context, callbacks);
					if (res == 0) {
						iRes = BluetoothScanner.startDiscovering(device_type);
					}
				}else
					iRes = 23;
			}
		} else
			iRes = 23;

		gLogger.putt("SdmHandler:startDiscoverBluetooth device_type=%d Result: %s\n", device_type, SdmError.getErrorString(iRes));
		return iRes;
	}

	int startReconnectLastConnected(boolean bShowDialog, Context mActivityContext) {
		// Returns 26 when no device qualifies. With more than one device and an activity context,
		// it either shows the selection dialog or posts connects 2300 ms apart; a single device,
		// or no activity context, connects only the first device. Example: three devices without
		// the dialog get delays of 0, 2300 and 4600 ms.
		if(deviceHandler == null || !deviceHandler.isInit())
			return 23;

		reconnectList = getListLastConnected();
		if (reconnectList.size() == 0)
			return 26;

		if (reconnectList.size() != 1 && mActivityContext != null) {
			if (!bShowDialog) {
				int len_reconn = reconnectList.size();
				for (int i = 0; i < len_reconn; i++) {
					// connect devices one by one with 2.3 sec interval
					OneShotTask task = new OneShotTask(reconnectList.get(i).getDeviceAddr(), reconnectList.get(i).getDeviceName());
					ReconnectTaskList.add(task);
					handler_reconnect.postDelayed(task, i * 2300);
				}
			} else {
				showReconnectLastConnectedDialog(mActivityContext);
			}
		} else {
			connect(reconnectList.get(0).getDeviceAddr(), reconnectList.get(0).getDeviceName());
		}
		return 0;
	}

	public void startStatusUpdateTimer(final String strTitle, final String strContent, int iTimeDelay, int period){
		// Cancels any pending update, shows the content at once and schedules a repeat after
		// iTimeDelay. The first tick shows the content again and posts a stop to the main looper.
		gLogger.putt("sSdmHandler:startStatusUpdateTimer (%d)\n", iTimeDelay);
		stopStatusUpdateTimer();

		taskStatusUpdate = new TimerTask() {
			@Override
			public void run() {
				gLogger.putt("startStatusUpdateTimer - timout\n");
				updateStatusNotificationFilter(strTitle, strContent);

				Handler handler = new Handler(Looper.getMainLooper());
				handler.post(() -> stopStatusUpdateTimer());
			}
		};

		timerStatusUpdate = new Timer();
		if (taskStatusUpdate != null) {
			timerStatusUpdate.scheduleAtFixedRate(taskStatusUpdate, iTimeDelay, period);
			updateStatusNotificationFilter(strTitle, strContent);
		}
	}//End of startStatusUpdateTimer()

	@Override
	public int startWaitConnection() {
        if(deviceHandler == null || !deviceHandler.isInit())
            return 23;

        gLogger.putt("SdmHandler.startWaitConnection\n");
		// Sets the shared bWaitForConnection flag and asks DeviceHandler to wait for incoming
		// connections.
		devListSingl.getCommonParams().bWaitForConnection = true;
		deviceHandler.waitForConnection(true);

        return 0;
    }

	void stopConnectLastDeviceTimer() {
		mAutoReconnectLastDevices.stopSearchingLastDevices();
	}

	/**
	 * Stop BLE discovering process
	 */
	@Override
	public boolean stopDiscoverBLE() {
		// Returns false when Bluetooth is off or no scan is running; otherwise the result of
		// stopBLEScan.
		if(bleHandler == null) {
            gLogger.putt("SdmHandler.stopDiscoverBLE : bleHandler == NULL !!!\n");
			return false;
		}
        boolean bRet = false;

		if (mBT_STATE == 1) {
			if(bleHandler.mBLEHandler_scan.isScanning()) bRet = bleHandler.mBLEHandler_scan.stopBLEScan();
        }
		return bRet;
	}

	/**
	 * Stop Bluetooth discovering process
	 */
	@Override
	public void stopDiscoverBluetooth() {
		// Does nothing without scan permission.
		if(BluetoothScanner != null) {
			if(CheckPermissionsBluetooth.hasBluetoothScanPermissions(mContext))
				BluetoothScanner.stopDiscovering();
		}
	}

	@Override
	public void stopProcessConnection() {
        gLogger.putt("SdmHandler.CloseProgressConnect\n");

		if(deviceHandler == null || !deviceHandler.isInit())
			return;

        deviceHandler.CloseProgressConnBT();
    }

	void stopStatusUpdateTimer() {
		// Does nothing when no task is pending; clearing both fields lets the next start create
		// new ones.
		if (taskStatusUpdate != null) {
            gLogger.putt("SdmHandler:stopStatusUpdateTimer\n");
			taskStatusUpdate.cancel();
			if (timerStatusUpdate != null)
				timerStatusUpdate.cancel();
			taskStatusUpdate = null;
			timerStatusUpdate = null;
		}
	}//End of stopStatusUpdateTimer()

	@Override
	public int stopWriteEPC(String address) {
		// Returns 23 before init, 22 with Bluetooth off and 4 unless the device is in state 3; 0
		// means the stop was handed to DeviceHandler.
		int res;

		if(deviceHandler == null || !deviceHandler.isInit())
		    return 23;

		if(mBT_STATE == 1) {

			SioDevice dev = devListSingl.getDevice(address);
			if( dev == null || dev.getDeviceState() != 3)
                return  4;

            deviceHandler.stopWriteEPC(address);
            res = 0;
        }else
		    res = 22;

		return res;
	}

	public void tryReconnectUsbDevice(UsbDevice usbDevice) {
		// Connects a stored USB device unless its state is 2 or 3; unknown devices are ignored.
		String Address = SioUSBUtils.getUSBDeviceAddress(usbDevice);
		String strName = SioUSBUtils.getUSBDeviceName(usbDevice);

		SioDevice device = devListSingl.getDevice(Address);

		if (device != null) {

					gLogger.putt("SDM.tryReconnectUsbDevice:%s state:%s\n", strName, SioDevice.getStateString(device.getDeviceState()));

					int iState = device.getDeviceState();
					if (iState != 3 && iState != 2) {

						connectDisconnect(1, device);
					}
				}
	}// End of tryReconnectUsbDevice()

	/**
	 * Update built-in scanners list from preferences, or create new
	 *
	 */
	public void updateBuiltInSettings(int i) {
        // Loads reader i's settings from preferences whose keys end in the index, applies them to
        // BuiltInReaderManager and stores them in element i of mBuiltInScannersList, which must
        // already exist. Stored values are read only when the reader type is not 0, and power
        // outside 0..30 falls back to 15. Example: i=1 with pref_buildin_reader_power1 set to 42
        // gives power 15.
        String id = String.valueOf(i);
		BuiltInScannerSettings built_in_settings = mBuiltInScannersList.get(i);

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(mContext.getApplicationContext());
		int type = mBuiltInReader.getBuiltInReaderType(i);

        gLogger.putt("updateBuiltInSettings[%d] Stored builtin_type=%d\n",i, type);

		boolean constant_read_mode = false;
		int reader_power = 15; //read power 0-30
		String str[] = mContext.getResources().getStringArray(R.array.trigger_scan_key_arr_sdm);
		List<String> myList = Arrays.asList(str);
		// The default trigger key is the first entry of trigger_scan_key_arr_sdm; type 6 uses the
		// second.
		String strTriggerScanKey = myList.get(0);
		String region = "FCC";
		String temperature = "";
		String firmware = "";
		boolean wakeUp = false;

		if (type != 0) {
			// Load real data from settings (sharedPrefereces)
			constant_read_mode= settings.getBoolean("pref_buildin_constant_read_mode" + id, false); //constant read mode
			reader_power = settings.getInt("pref_buildin_reader_power" + id, 15);
			if (reader_power < 0 || reader_power > 30)
                reader_power = 15;

			if (type == 6) {
				strTriggerScanKey = myList.get(1);
			}

			strTriggerScanKey = settings.getString("pref_trigger_scan_key_sdm" + id, strTriggerScanKey);
			region = settings.getString("pref_buildin_region" + id, "FCC");
			temperature = settings.getString("pref_buildin_temperature" + id, "");
			firmware = settings.getString("pref_buildin_firmware" + id, "");

			// This key has no index suffix, so one wake-up setting is shared by all readers.
			wakeUp = settings.getBoolean("pref_buildin_trigger_wake_up_mode", false);
		}
		else {
			type = mBuiltInReader.getBuiltInReaderType(i);
			if (type == 6) {
				strTriggerScanKey = myList.get(1);
			}
		}

		int keyCode = BuiltInScannerSettings.StringKeyToIntKey(mContext, strTriggerScanKey); //get keyCode from String

		built_in_settings.builtin_type = type;
		// The type is saved per index with apply, which writes asynchronously, unlike the commit
		// calls elsewhere.
		settings.edit().putInt("builtin_type" + id, type).apply();
		built_in_settings.constant_read_mode = constant_read_mode;
		built_in_settings.reader_power = reader_power;
		built_in_settings.triggerScanKeyCode = keyCode;
		built_in_settings.region = region;
		built_in_settings.temperature = temperature;
		built_in_settings.firmware = firmware;

		mBuiltInReader.setConstantRead(i, constant_read_mode);
		mBuiltInReader.setPower(i, reader_power);
		mBuiltInReader.setRegion(i, region);
		mBuiltInReader.setTriggerScanKeyCode(i, keyCode);

		// For types 5 and 6, wake-up is set on readers 0 and 1 whatever i is.
		if (type == 6 || type == 5) {
			mBuiltInReader.setWakeUp(0, wakeUp);
			mBuiltInReader.setWakeUp(1, wakeUp);
		}
	}//end of updateBuiltInSettings()

	public void updateUsbAdress(UsbDevice usbDevice) {

		String Address = SioUSBUtils.getUSBDeviceAddress(usbDevice);
		String strName = SioUSBUtils.getUSBDeviceName(usbDevice);

		SioDevice device = devListSingl.getDevice(Address);

		if (device != null) {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
				boolean bHasPermission = true;
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
					UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
					bHasPermission = usbManager != null && usbManager.hasPermission(usbDevice);
				}
				if (bHasPermission) device.setDeviceSN(usbDevice.getSerialNumber());
			}

			String oldDevName = device.getBleName();
			if (!oldDevName.equals(strName))
			{
                gLogger.putt("updateUsbAdress.Update device UsbName[%s]:\nold:%s\nnew:%s \n", Address, oldDevName, strName);
				device.setBleName(strName);
				CallbacksSender.getInstance().sendUpdateDeviceList(Address);
			}


		}

		gLogger.putt("SDM.updateUsbAdress\n");
	}//End of updateUsbAdress()

	/**
	 * Write AFI Tag in scanner
	 *
	 * @param addr
	 * @param bAFI
	 * @return
	 */
	@Override
	public int writeAFI(String addr, byte bAFI) {
		// Requires Bluetooth on, a device in state 3 (else 4) and an HF or NF4 name (else 25); 0
		// means the write was handed to DeviceHandler.
		int res;

		if(deviceHandler == null || !deviceHandler.isInit())
		    return 23;
		if(mBT_STATE == 1) {
			SioDevice dev = devListSingl.getDevice(addr);
			if( dev == null || dev.getDeviceState() != 3)
				return  4;
			if(!DeviceAbilityChecker.isHfOrNf4Device(dev.getDeviceName()))
				return 25;

				deviceHandler.writeAFI(addr, bAFI);
				res = 0;
		  	} else
		    	res = 22;
			return res;
	}

	@Override
	public int writeEPC(String addr, String str_value) {
		// Same checks as writeAFI, but the accepted names are the UHF family.
		int res;

		if(deviceHandler == null || !deviceHandler.isInit())
		    return 23;

		if(mBT_STATE == 1) {
			SioDevice dev = devListSingl.getDevice(addr);
			if( dev == null || dev.getDeviceState() != 3)
				return  4;

			if(!DeviceAbilityChecker.isUhfOrU1862Device(dev.getDeviceName())) {
				return 25;
			}else {
				deviceHandler.writeEPC(addr, str_value);
				res = 0;
			}
		}else
		    res = 22;

		return res;
	}

	@Override
	public int writeHidMode(String address, int iMode, boolean bRevertBle, final iHidModeCallback hidCallback){
		// Unlike readHidMode, this requires the device to be in state 3.
		int res;
		if(deviceHandler != null && deviceHandler.isInit()) {
			if(mBT_STATE == 1 && address != null && address.length() >0) {

				SioDevice dev = devListSingl.getDevice(address);
				if( dev == null || dev.getDeviceState()!= 3)
					res = 4;
				else {
					if (dev.getBleDevice() != null)
						res = bleHandler.writeHidMode(address, iMode, bRevertBle, hidCallback);
					else
						res = 1;
				}
			}else
				res = 22;
		}else
			res = 23;

		gLogger.putt("SdmHandler.writeHidMode.RetCode: %s\n", SdmError.getErrorString(res));
		return res;
	}

	@Override
	public int writeNDEF(String addr, byte[] bytes, int iRecord) {

		int res;

		if(deviceHandler == null || !deviceHandler.isInit())
		        return 23;

		if(mBT_STATE == 1) {
			SioDevice dev = devListSingl.getDevice(addr);
			if( dev == null || dev.getDeviceState() != 3)
				return  4;

			if(!DeviceAbilityChecker.isLegacyReaderDevice(dev.getDeviceName()))
				return 25;
			else{
				deviceHandler.writeNDEF(addr, iRecord, null, bytes);
				res = 0;
			}

		}else
		    res = 22;
		return res;
	}

	@Override
	public int writeNDEFWithReadCheck(String addr, byte[] bytes) {

		int res;

		if(deviceHandler == null || !deviceHandler.isInit())
		        return 23;

		if(mBT_STATE == 1) {
			SioDevice dev = devListSingl.getDevice(addr);
			if( dev == null || dev.getDeviceState() != 3)
				return  4;
			if(!DeviceAbilityChecker.isLegacyReaderDevice(dev.getDeviceName()))
				return 25;
			else{
				deviceHandler.writeNDEFWithReadCheck(addr, 1, null, bytes);
				res = 0;
			}

		}else
		    res = 22;
		return res;
	}

	public void writeWelvavex(String strAddress, byte[] bytes) {
		if (mWelvavexEM != null) mWelvavexEM.writeWelvavex(strAddress, bytes);
	}

	@Override
	public int writeUserData(String address, String strTxt) {
		if(deviceHandler == null || !deviceHandler.isInit())
		        return 23;

		if(mBT_STATE == 1) {
			SioDevice dev = devListSingl.getDevice(address);
			if( dev == null || dev.getDeviceState() != 3)
				return 4;
			if (!DeviceAbilityChecker.isKnownReaderDevice(dev.getDeviceName()))
				return 25;
			deviceHandler.writeUserData(address, 1, null, strTxt);
			return 0;
		}else
		    return 22;
		}


	/**
	 * Write data to bank of TAG
	 */
	@Override
	public int writeUserData(String address, int bank, String strAccessPass, String strTxt) {
        // Returns 25 for unrecognised reader names and 27 before setup is done; early returns skip
        // the log line.
        int res;

		if(deviceHandler != null && deviceHandler.isInit()) {
			if(mBT_STATE == 1) {
				SioDevice dev = devListSingl.getDevice(address);
				if(dev != null && dev.getDeviceState() == 3) {
					if (!DeviceAbilityChecker.isKnownReaderDevice(dev.getDeviceName()))
						return 25;
					if (dev.getSetupDone()) {
						deviceHandler.writeUserData(address, bank, strAccessPass, strTxt);
						return 0;
					}
					res = 27;
				} else
					res = 4;
			}else
				res = 22;
		} else
			res = 23;

        gLogger.putt("writeTag.RetCode: %s\n", SdmError.getErrorString(res));
        return res;
    }

	@Override
	public String getSN(String address) {

		// Returns an empty string before init or for an unknown address.
		if(deviceHandler == null || !deviceHandler.isInit() || devListSingl == null)
			return "";
		SioDevice dev = devListSingl.getDevice(address);
		if(dev == null)
			return "";
		return dev.getDeviceSN();
	}

	@Override
	public boolean isGenuine(String address, String strDeviceName, int iBuildInType, boolean bCheckConnectedDeviceLicense) {
		boolean bRet;
		int iRegLevel = 0;
		String genuinename = strDeviceName;

		if(bCheckConnectedDeviceLicense) return true;
		if(deviceHandler == null || !deviceHandler.isInit()) return false;

		iRegLevel = getRegisterLevel();
		int iBuiltinType = -1;

		if (isCurrentDeviceHasBuiltInScanner()) {
			if (mBuiltInReader != null && mBuiltInReader.CountBuildInReaderPresent() > 0) {
				iBuiltinType = mBuiltInReader.getBuiltInReaderType();
			}
		}

		if (isDevicesIncreasedAuthentication(genuinename, iBuiltinType)) {
			bRet = !isAuthenticationPostingBan(genuinename, iBuiltinType);
		} else {
			if (iRegLevel > 0){
                bRet = true;
            }else {
				SioDevice existingDevice = devListSingl.getDevice(address);
				if (existingDevice != null) {
					String token = "";
					if(ScannerHandler.isDeviceKDC200(strDeviceName))
					{
					 	token = existingDevice.getSecureToken();
						gLogger.putt("KDC200 token: %s\n",token);
					}

					int deviceType = existingDevice.getDeviceType();
					genuinename = existingDevice.getDeviceName();
					int iActionEv = ScannerHandler.detectScannerType(genuinename, true, existingDevice.getBleServiceType());

					if (deviceType == 2 && iActionEv != 21 && iActionEv != 41 && existingDevice.getBleName().length() > 0)
						genuinename = existingDevice.getBleName();
					bRet = sioGenuine.isValidLicense(address, genuinename, iBuildInType, token);//genuine
                    gLogger.putt("SdmHandler.isGenuine:genuinename: %s\nGenuineLib: %B", genuinename, bRet);
                } else {
					bRet = false;
				}
			}

		}
        gLogger.putt("SdmHandler.isGenuine: name=%s [genuinename=%s], addr=%s DevType=%d RESULT=%B\n", strDeviceName, genuinename, address, iBuildInType, bRet);
		return bRet;
    }

	@Override
	public String getSDMVersionInfo() {
		// Fixed string, independent of ConstantsSdm.VER_INFO.
		return "1.8.77";
	}

	/**
	 * Runnable that connects one remembered device by address and name; it is posted with a delay
	 * on handler_reconnect and tracked in ReconnectTaskList so deinit can remove it.
	 */
	public class OneShotTask implements Runnable {
		String address;
		String name;

		OneShotTask(String addr, String dev_name) { address = addr; name = dev_name; }
		@Override
		public void run() {
			connect(address, name);
		}
	}

	/**
	 * Forwards each download update to CallbacksSender unchanged.
	 */
	public class DexCallbacks implements DEXDB9AuditDownloadHandler.DexCallback {
		@Override
		public void onDexDownloading(String mac, DexStatus status, String strData, byte[] data) {
			callbacks.onDexDataResult(mac, status, strData, data);
		}
	}
}
