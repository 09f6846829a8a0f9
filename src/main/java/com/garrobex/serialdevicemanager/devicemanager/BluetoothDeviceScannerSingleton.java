/*
 * Runs Bluetooth device discovery for classic devices, through BluetoothAdapter.startDiscovery and
 * a broadcast receiver, and for BLE devices, through SdmHandler.startDiscoverBLE reporting back
 * via the iSdmCallbacksDiscoverBle methods. Both paths feed FoundBluetoothDevice, which filters by
 * the requested device type, adds devices that have a name and address to DeviceList and posts
 * onFoundBluetoothDevice to the main thread. iSatusScan is 0 when idle and 1 while scanning;
 * doDiscovery starts a scan from 0 and stops one from 1. The expected order is init(context), then
 * setCallback, whose context is used for the state checks, then startDiscovering or
 * stopDiscovering, and finally deinit to unregister the receiver.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.serialdevicemanager.utilssio.UtilsSDM;

public class BluetoothDeviceScannerSingleton implements iSdmCallbacksDiscoverBle {
    /**
     * Shared instance returned by both getInstance overloads; getInstance(true) replaces it
     * without calling deinit on the previous one.
     */
    private static BluetoothDeviceScannerSingleton ourInstance;

    private BluetoothAdapter mBluetoothAdapter = null;
    SdmHandler sdmHandler = null;
    Context context;
    Context ctx;
    boolean bFoundNonameDevice;
    iSdmCallbackDiscoverBluetooth CallbackBtScanner;
    /**
     * Scan state: doDiscovery sets it to 1 only when a scan actually started. It returns to 0 on
     * discovery finished, adapter STATE_OFF or STATE_ON, the end of a BLE-only scan, the stop
     * branch of doDiscovery, or deinit.
     */
    int iSatusScan = 0;
    /**
     * Incremented on every doDiscovery call, even without an adapter; it is only written to the
     * log.
     */
    int m_iDiscoveryNum = 0;
    /**
     * Set only by a successful init, which needs an adapter, and cleared by deinit;
     * startDiscovering and stopDiscovering do nothing while it is false.
     */
    volatile boolean bInit;
    BluetoothDeviceList DeviceList;
    /**
     * Type filters set by doDiscovery from discover_device_type and read by FoundBluetoothDevice
     * for every device found, whether classic or BLE.
     */
    boolean bScanBLE = true;
    boolean bScanSPP = true;

    /**
     * Time in ms of the last device reported to the callback; it starts the 500 ms window used to
     * suppress repeated reports.
     */
    long cur_time_old = 0;
    /**
     * Registered by init for ACTION_FOUND, ACTION_DISCOVERY_FINISHED and ACTION_STATE_CHANGED, and
     * unregistered by deinit from the same saved context.
     */
    private final BroadcastReceiver mBTReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BluetoothDevice device;
            short rssi;

            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // Short.MIN_VALUE is the RSSI when the intent carries none.
                rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, Short.MIN_VALUE);
                SdmHandler.gLogger.putt("BtSDMScanner.BT ACTION_FOUND\n");

                if(device != null) {
                    FoundBluetoothDevice(device, rssi);
                }
                else{
                    SdmHandler.gLogger.putt("***** BtSDMScanner:mBTReceiver.onReceive.ACTION_FOUND: NULL device\n");
                }

            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                SdmHandler.gLogger.putt("BtSDMScanner.BT ACTION_DISCOVERY_STARTED\n");
            }
            else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)){
                SdmHandler.gLogger.putt("BtSDMScanner.BT ACTION_DISCOVERY_FINISHED\n");
                // The state is cleared before discovery_finished posts the callback, so isScanning
                // already returns false when the listener runs.
                iSatusScan = 0;
                SdmHandler.gLogger.putt("BtSDMScanner.SPP discovery_finished\n");
                discovery_finished();
            }
            else if(action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                // STATE_OFF ends a running scan and notifies the listener; STATE_ON only resets
                // the state and sends no callback.
                switch (state) {
                    case BluetoothAdapter.STATE_OFF:
                        SdmHandler.gLogger.putt("BtSDMScanner.BT STATE_OFF\n");
                        iSatusScan = 0;
                        discovery_finished();
                        break;
                    case BluetoothAdapter.STATE_ON:
                        SdmHandler.gLogger.putt("BtSDMScanner.BT STATE_ON\n");
                        iSatusScan = 0;
                        break;
                }
            }
        }
    };


    /**
     * Shared handler for devices from classic discovery (the receiver) and from BLE scanning
     * (onFoundDeviceBLE). The steps are type filter, then the name/address check, then the add to
     * DeviceList, then the duplicate window, then the main-thread callback.
     */
    private void FoundBluetoothDevice(final BluetoothDevice device, final int rssi){
        String deviceName;
        String deviceHardwareAddress;
        int deviceClass = -1;
        int deviceType = 0;

        if(device != null) {
            deviceName = device.getName();
            deviceHardwareAddress = device.getAddress();
            BluetoothClass deviceBluetoothClass = device.getBluetoothClass();

            if(deviceBluetoothClass != null){
                deviceClass = deviceBluetoothClass.getDeviceClass();
            }
            // getType needs API 18; on older devices deviceType stays 0, which matches neither LE,
            // DUAL nor CLASSIC, so the device passes both filters.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                deviceType = device.getType();
            }
            // These "null" strings are only for logging; the checks below test the real name and
            // address.
            String s_mac = "null";
            String s_name = "null";
            if((deviceName != null)&&(deviceName.length() > 0)) {
                s_name = deviceName;
            } if((deviceHardwareAddress != null)&&(deviceHardwareAddress.length() > 0)) {
                s_mac = deviceHardwareAddress;
            }

            SdmHandler.gLogger.putt("BtSDMScanner.FoundBluetoothDevice: addr:%s rssi:%d type:%d class:%d  Name:%s\n",
                    s_mac, rssi, deviceType, deviceClass, s_name);


            // When classic-only was requested (bScanBLE false), LE and dual-mode devices are
            // dropped. When BLE-only was requested (bScanSPP false), only classic devices are
            // dropped. Example: with type 2, a DUAL device is kept because it is not CLASSIC.
            if(!bScanBLE){
                if((deviceType == BluetoothDevice.DEVICE_TYPE_LE) || (deviceType == BluetoothDevice.DEVICE_TYPE_DUAL)){
                    SdmHandler.gLogger.putt("BtSDMScanner.FoundBluetoothDevice. Filtered BLE device.[ bScanSPP=%B  bScanBLE=%B]\n", bScanSPP, bScanBLE);

                    return;

                }
            } if(!bScanSPP){
                if(deviceType == BluetoothDevice.DEVICE_TYPE_CLASSIC){
                    SdmHandler.gLogger.putt("BtSDMScanner.FoundBluetoothDevice. Filtered SPP device.[ bScanSPP=%B  bScanBLE=%B]\n", bScanSPP, bScanBLE);
                    return;
                }
            }




            boolean bAddedToScanList = true;
            checkDevice:{
                // Duplicates are detected by size: if add leaves the list size unchanged and the
                // last report was under 500 ms ago, nothing is reported. Example: last report at
                // 800, the same device again at 1000 gives 1000 < 1300, so it is suppressed; at
                // 1400 it is reported again and cur_time_old becomes 1400. The window counts from
                // the last report of any device.
                int initial_list_size = DeviceList.size();
                int after_list_size = 0;
                // A device is added and reported only if both its name and its address are
                // non-empty; otherwise bFoundNonameDevice records that such a device was seen.
                if((deviceHardwareAddress != null)&&(deviceHardwareAddress.length() > 0) && (deviceName != null)&&(deviceName.length() > 0)){
                    DeviceList.add(device);
                    after_list_size = DeviceList.size();
                    if((after_list_size == initial_list_size) && (System.currentTimeMillis() < cur_time_old+500)){
                        // blocking duplicate BT devices
                    }
                    else{
                        cur_time_old = System.currentTimeMillis();
                        SdmHandler.gLogger.putt("BtSDMScanner(onFoundBluetoothDevice):Added in scanList[%d->%d]: %s [%s] rssi=%d\n",
                                initial_list_size, after_list_size, deviceName, deviceHardwareAddress, rssi);

                        if(CallbackBtScanner != null){
                            // The listener always runs on the main looper, whichever thread
                            // delivered the device; CallbackBtScanner is read when the Runnable
                            // runs, not when it is posted.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    CallbackBtScanner.onFoundBluetoothDevice(device, rssi);
                                }
                            });
                        }
                    }
                }
                else{
                    bAddedToScanList = false;
                }
                if(!bAddedToScanList){
                    bFoundNonameDevice = true;
                    SdmHandler.gLogger.putt("***** BtSDMScanner:found device without Name or Address: Addr:%s  Name:%s  *****\n", s_mac, s_name);
                }
            }
        }
        else{
            SdmHandler.gLogger.putt("***** BtSDMScanner:FoundBluetoothDevice: NULL device\n");
        }
    }

    /**
     * Posts onScanBluetoothFinished to the main thread; with no callback set, only the log line
     * remains.
     */
    private void discovery_finished(){
        SdmHandler.gLogger.putt("BtSDMScanner(onScanBluetoothFinished).discovery_finished\n");

        if(CallbackBtScanner != null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    CallbackBtScanner.onScanBluetoothFinished();

                }
            });
        }
    }

    public BluetoothDeviceScannerSingleton() {
        SdmHandler.gLogger.putt("BluetoothDeviceScannerSingleton - constructor\n");

    }

    /**
     * With force_new a fresh instance replaces the shared one even if one exists; the old
     * instance's receiver registration and scan state are left as they were.
     */
    public static BluetoothDeviceScannerSingleton getInstance(boolean force_new) {
        if((ourInstance == null)||(force_new)) {
            ourInstance = new BluetoothDeviceScannerSingleton();
        }
        return ourInstance;
    }

    public static BluetoothDeviceScannerSingleton getInstance() {
        if(ourInstance == null) {
            ourInstance = new BluetoothDeviceScannerSingleton();
        }
        return ourInstance;
    }

    /**
     * Stops BLE scanning on API 18 and up, cancels classic discovery, resets the scan state, then
     * unregisters the receiver. IllegalArgumentException from an unregistered receiver is logged and ignored.
     * bInit is cleared even when already false.
     */
    public void deinit(){
        if(bInit) {
            SdmHandler.gLogger.putt("BtSDMScanner.deinit\n");



            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2){
                if(sdmHandler != null){
                    sdmHandler.stopDiscoverBLE();
                }
            }
            if (mBluetoothAdapter != null && mBluetoothAdapter.isDiscovering()) {
                mBluetoothAdapter.cancelDiscovery();
            }
            iSatusScan = 0;

            SdmHandler.gLogger.putt("Try to unregister BC receiver %s on context: %s\n", mBTReceiver.toString(), ctx.toString() );
            Log.d("SerialDeviceManager", "BtSDMScanner.deinit1");

            try {
                ctx.unregisterReceiver(mBTReceiver);

            } catch (IllegalArgumentException e) {
                SdmHandler.gLogger.putt("BtSDMScanner.unregisterReceiver.IllegalArgumentException: %s\n", e.toString());
            }

            Log.d("SerialDeviceManager", "BtSDMScanner.deinit2");
        }

        bInit = false;

    }

    /**
     * Acts as a toggle on iSatusScan: in state 0 it starts a scan, in state 1 it stops both kinds.
     * discover_device_type 1 means classic only, 2 or 3 means BLE only, and any other value means
     * both. doToast clears DeviceList before a new scan. It returns 0 in every case, including
     * when no adapter exists.
     */
    public int doDiscovery(boolean keepStateFound, boolean doToast, int discover_device_type) {
        bScanBLE = true;
        bScanSPP = true;
        if(discover_device_type == 1){
            bScanBLE = false;
        }
        else if((discover_device_type == 2) || (discover_device_type == 3)){
            bScanSPP = false;
        }

        SdmHandler.gLogger.putt("BtSDMScanner.doDiscovery. state:%d  m_iDiscoveryNum=%d Local=%B, ClearList=%B device_type=%d  bScanSPP=%B  bScanBLE=%B\n",
           iSatusScan, m_iDiscoveryNum, keepStateFound, doToast, discover_device_type, bScanSPP, bScanBLE );

        m_iDiscoveryNum++;
        if (mBluetoothAdapter != null) {
            int BT_action = 0;
            switch (iSatusScan) {
                case 0:
                    bFoundNonameDevice = false;
                    if (doToast) {
                        DeviceList.clear();
                    }
                    // Classic discovery is started only if the adapter is not already discovering;
                    // otherwise BT_action stays 0 and the state remains 0.
                    if (bScanSPP) {
                        if (!mBluetoothAdapter.isDiscovering()) {
                            SdmHandler.gLogger.putt("BtSDMScanner.started SPP & BLE discovering\n");
                            mBluetoothAdapter.startDiscovery();
                            BT_action = 1;
                        }
                    }
                    else if (!bScanSPP && bScanBLE){
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            SdmHandler.gLogger.putt("BtSDMScanner.started BLE discovering\n");
                            if (discover_device_type == 3) {
                                if (!sdmHandler.startDiscoverBLE(true, 7000L)) {
                                    BT_action = 0;
                                } else {
                                    BT_action = 1;
                                }
                            } else {
                                if (!sdmHandler.startDiscoverBLE()) {
                                    BT_action = 0;
                                } else {
                                    BT_action = 1;
                                }
                            }
                        }
                    }
                    if(BT_action > 0){
                        iSatusScan = 1;
                    }

                    break;
                // The stop branch ignores the arguments for stopping but has still reset both
                // filters at the top, so a stop call with type 0 leaves filters for both kinds.
                case 1:
                    iSatusScan = 0;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        SdmHandler.gLogger.putt("BtSDMScanner.stopped BLE discovering\n");
                        sdmHandler.stopDiscoverBLE();
                    }
                    if (mBluetoothAdapter.isDiscovering()) {
                        SdmHandler.gLogger.putt("BtSDMScanner.stopped SPP discovering\n");
                        mBluetoothAdapter.cancelDiscovery();
                    }

                    break;
            } // switch
        } // mBluetoothAdapter != null
        return 0;
    }


    /**
     * DeviceList is created before the receiver is registered, so an ACTION_FOUND can never reach
     * a null list. Returns 3 when no Bluetooth adapter can be obtained; the receiver has already
     * been registered at that point and bInit stays false. Returns 0 on success.
     */
    public int init(Context con) {

        ctx = con;
        DeviceList = new BluetoothDeviceList(new SearchableList<BluetoothDevice>());

        sdmHandler = SdmSingleton.getInstance();
        // Routes BLE results from the shared SdmHandler back into this scanner's onFoundDeviceBLE,
        // onScanFinishedBLE and onErrorDiscoverBLE.
        sdmHandler.setCallbacksDiscoverBLE(this);

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        ctx.registerReceiver(mBTReceiver, filter);
        SdmHandler.gLogger.putt("Registered BC receiver %s on context: %s\n", mBTReceiver.toString(), ctx.toString() );

        boolean bBLEpresent = ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if(bBLEpresent) {
        } else{
            SdmHandler.gLogger.putt("BtSDMScanner.No BLE\n");
        }

        // The adapter is fetched only once; later init calls keep the existing one.
        if((mBluetoothAdapter == null)&&(UtilsSDM.isBluetoothPresent())) {
            mBluetoothAdapter = UtilsSDM.getBluetoothAdapter(ctx);
        }

        if (mBluetoothAdapter == null) {
            SdmHandler.gLogger.putt("BtSDMScanner.No Bluetooth adapter\n");
            return 3;
        }

        bInit = true;
        return 0;


    }

    public boolean isInit(){
        return (bInit);
    }

    public boolean isScanning(){
        SdmHandler.gLogger.putt("BtSDMScanner.isScanning [%d]\n", iSatusScan);
        return(iSatusScan != 0);
    }

    /**
     * Stores both the listener and the context that startDiscovering and stopDiscovering pass to
     * getBluetoothState. The listener is stored even when 3 is returned for a missing adapter.
     */
    public int setCallback(Context con,iSdmCallbackDiscoverBluetooth f){
        SdmHandler.gLogger.putt("BtSDMScanner.setCallback\n");
        Log.d("BtDeviceScanner", "BtSDMScanner.setCallback");

        context = con;
        if(CallbackBtScanner != null){
            CallbackBtScanner = null;
        }
        CallbackBtScanner = f;

        if (mBluetoothAdapter == null) {
            return 3;
        }

        return 0;
    }

    /**
     * Return codes: 3 for no adapter, 22 when getBluetoothState gives less than 1, 1 when not
     * initialised, 10 when a scan is already running, and 0 otherwise. 0 does not prove a scan
     * started, because doDiscovery always returns 0.
     */
    public int startDiscovering(int discover_device_type){
        SdmHandler.gLogger.putt("BtSDMScanner.startDiscovering\n");


        if(mBluetoothAdapter == null){
            SdmHandler.gLogger.putt("BtSDMScanner.startDiscovering.-1\n");
            return 3;
        }

        int res = UtilsSDM.getBluetoothState(context);
        if(res < 1){
            SdmHandler.gLogger.putt("BtSDMScanner.startDiscovering.%d\n", res);
            return 22;
        }

        if(!bInit){
            SdmHandler.gLogger.putt("BtSDMScanner.startDiscovering.-2\n");
            return 1;
        }

        if(iSatusScan == 0){
            boolean to_clear_list =  true;
            doDiscovery(false, to_clear_list, discover_device_type);
        }
        else{
            return 10;
        }

        return 0;
    }

    @Override
    public void onFoundDeviceBLE(final BluetoothDevice device, int rssi_dbm){
        FoundBluetoothDevice(device, rssi_dbm);
    }

    @Override
    public void onScanFinishedBLE(){
        if(mBluetoothAdapter != null && !mBluetoothAdapter.isDiscovering()){
            iSatusScan = 0;
            discovery_finished();
        }

    }

    @Override
    public void onErrorDiscoverBLE(final String s){
        SdmHandler.gLogger.putt("BtSDMScanner(onErrorBluetoothDiscover).onErrorDiscover: %s\n", s);
        if(CallbackBtScanner != null){
            CallbackBtScanner.onErrorBluetoothDiscover(s);

        }

    }

    /**
     * Uses the same guards as startDiscovering but returns silently; it only acts when iSatusScan
     * is above 0.
     */
    public void stopDiscovering(){
        SdmHandler.gLogger.putt("BtSDMScanner.stopDiscovering\n");

        if(mBluetoothAdapter == null){
            SdmHandler.gLogger.putt("BtSDMScanner.stopDiscovering.-1\n");
            return ;
        }


        int res = UtilsSDM.getBluetoothState(context);
        if(res < 1){
            SdmHandler.gLogger.putt("BtSDMScanner.stopDiscovering.%d\n", res);
            return ;
        }

        if(!bInit){
            SdmHandler.gLogger.putt("BtSDMScanner.stopDiscovering.-2\n");
            return ;
        }

        if(iSatusScan > 0){
            // a running scan is stopped by doDiscovery
            doDiscovery(false, true, 0);
        }
    }

}
