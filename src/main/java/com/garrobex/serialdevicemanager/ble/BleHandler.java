package com.garrobex.serialdevicemanager.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrobex.blelib.BLECommand;
import com.garrobex.blelib.BLEDeviceList;
import com.garrobex.blelib.BLEHandlerSingleton;
import com.garrobex.blelib.DeviceSerializable;
import com.garrobex.blelib.LIBCallbacks;
import com.garrobex.blelib.LIBCallbacksScanner;
import com.garrobex.blelib.LIBHandler;
import com.garrobex.blelib.LIBHandlerAPIscanner;
import com.garrobex.blelib.ServiceCharacteristic;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacksDiscoverBle;
import com.garrobex.serialdevicemanager.utilssio.UtilsSDM;

import java.util.ArrayList;
import java.util.HashMap;

import static com.garrobex.serialdevicemanager.devicemanager.SdmHandler.gLogger;

/**
 * The SDM's BLE side: a client of blelib's LIBHandler (and through it of BLEService). It scans for
 * BLE devices for the discovery screens, connects and disconnects BLE devices, gives each connected
 * one a LeDevice (its GATT services, notifications and BLE name) and passes their states (113) and
 * data (212, side characteristics' data prefixed with the characteristic's UUID) to
 * BluetoothService through DeviceHandler, where the scanners' parsers take them. A device is
 * reported connected only when its LeDevice is configured (and its BLE name read, if needed), so
 * its parser is made with the right service type and name. It also runs the HID mode reads and
 * writes of TruConnect devices (HidModeEngine).
 */
public class BleHandler implements LIBCallbacks, LIBCallbacksScanner, LeDevice.iLeDevice, iHidModeCallback {

    public LIBHandlerAPIscanner mBLEHandler_scan;
    /**
     * Set once BLEService has registered this client; SdmHandler then ends its start.
     */
    public boolean bRegistredInService = false;

    Context mContext;
    LIBHandler mBLEHandler;
    DeviceHandler mDeviceHandler = null;
    iSdmCallbacksDiscoverBle mCallbacksDiscover = null;
    DeviceListSingleton devListSingl;
    final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Device name each device had when its connection started (the name BluetoothService got).
     */
    final HashMap<String, String> mConnectName = new HashMap<>();
    final HashMap<String, HidModeEngine> mHidEngines = new HashMap<>();
    final HashMap<String, iHidModeCallback> mHidCallbacks = new HashMap<>();

    public BleHandler(Context context) {
        mContext = context;
        mBLEHandler = BLEHandlerSingleton.getInstance();
        // Scanning uses the same singleton through its scanner interface.
        mBLEHandler_scan = mBLEHandler;
        devListSingl = DeviceListSingleton.getInstance();

        if (gLogger != null)
            mBLEHandler.setLogger(gLogger);
        mBLEHandler.SetCallbacks(this);
        mBLEHandler.SetCallbacksScanner(this);

        // init here and deinit in deinit run only on BLE-capable hardware, so they stay paired.
        if (UtilsSDM.isBLEsupported(mContext)) {
            int iRes = mBLEHandler.init(mContext);
            gLogger.putt("BleHandler.init: %d\n", iRes);
        } else {
            gLogger.putt("BleHandler: BLE is not supported\n");
        }
    }

    public void setBtHandler(DeviceHandler deviceHandler) {
        mDeviceHandler = deviceHandler;
    }

    public void setCallbacksDiscover(iSdmCallbacksDiscoverBle callbacks) {
        mCallbacksDiscover = callbacks;
    }

    public void deinit() {
        gLogger.putt("BleHandler.deinit\n");
        // A running scan is stopped before the callbacks are removed, so none is left running for
        // a removed client.
        if (mBLEHandler_scan.isScanning())
            mBLEHandler_scan.stopBLEScan();
        mBLEHandler.UnregisterCallbacks(this);
        mBLEHandler.UnregisterCallbacksScanner(this);
        if (UtilsSDM.isBLEsupported(mContext))
            mBLEHandler.deinit();
        // Pending HID runs are dropped without calling their callbacks.
        mHidEngines.clear();
        mHidCallbacks.clear();
        bRegistredInService = false;
    }

    /**
     * iConnect 1 connects (bFlag: keep reconnecting), 0 disconnects (bFlag: forced). A device that
     * never reached the GATT connection is reported disconnected at once.
     */
    public void ConnectDisconnect(String address, int iConnect, boolean bFlag) {
        SioDevice device = devListSingl.getDevice(address);
        gLogger.putt("BleHandler.ConnectDisconnect[%s] connect:%d flag:%B\n", address, iConnect, bFlag);
        if (iConnect == 1) {
            // Kept for startFirstCommand, which compares it with the name after the BLE name read.
            // An unknown device stores "", so any later name counts as changed.
            mConnectName.put(address, device != null ? device.getDeviceName() : "");
            int iRes = mBLEHandler.connect(address, bFlag);
            // A connect refused at once is reported as state 1 without waiting for a callback.
            if (iRes != 0) {
                gLogger.putt("BleHandler.connect[%s] failed: %d\n", address, iRes);
                sendState(address, 1);
            }
        } else {
            mBLEHandler.disconnect(address, bFlag);
            LeDevice le = getLeDevice(address);
            // A device whose LeDevice is at state 3 is left to onConnectionStatus. Any other is
            // reported disconnected (0) here.
            if (le == null || le.getState() != 3)
                sendState(address, 0);
        }
    }

    public int readHidMode(String address, iHidModeCallback callback) {
        HidModeEngine engine = newHidEngine(address, callback);
        // 25 means the device has no LeDevice or is not service type 0.
        if (engine == null)
            return 25;
        int iRes = engine.readHidMode();
        // A run that fails to start is removed at once, and its callback is never called.
        if (iRes != 0)
            removeHidEngine(address);
        return iRes;
    }

    /**
     * bRevertBle: the new mode is not saved, so the module goes back to its saved mode when it
     * restarts; otherwise it is saved and the module reset.
     */
    public int writeHidMode(String address, int iMode, boolean bRevertBle, iHidModeCallback callback) {
        HidModeEngine engine = newHidEngine(address, callback);
        if (engine == null)
            return 25;
        // The second argument is the save flag, the inverse of bRevertBle.
        int iRes = engine.setHidMode(iMode, !bRevertBle);
        if (iRes != 0)
            removeHidEngine(address);
        return iRes;
    }

    /**
     * HID mode is a TruConnect feature: null for other devices.
     */
    HidModeEngine newHidEngine(String address, iHidModeCallback callback) {
        LeDevice le = getLeDevice(address);
        if (le == null || le.getBleServiceType() != 0)
            return null;
        HidModeEngine engine = new HidModeEngine(address, mBLEHandler, mContext, this);
        // One run per address: this replaces any previous engine and callback for it.
        mHidEngines.put(address, engine);
        mHidCallbacks.put(address, callback);
        return engine;
    }

    iHidModeCallback removeHidEngine(String address) {
        mHidEngines.remove(address);
        return mHidCallbacks.remove(address);
    }

    LeDevice getLeDevice(String address) {
        SioDevice device = devListSingl.getDevice(address);
        return device != null ? device.getBleDevice() : null;
    }

    void sendToService(int what, String address, int arg1, Bundle bundle) {
        if (mDeviceHandler == null)
            return;
        // Every message carries the address in its bundle, which is created if none is given.
        if (bundle == null)
            bundle = new Bundle();
        bundle.putString("address", address);
        // arg1 holds the state or the data length; arg2 is always -1.
        Message msg = Message.obtain(null, what, arg1, -1);
        msg.setData(bundle);
        mDeviceHandler.SendMessageToBTservice(msg);
    }

    void sendState(String address, int state) {
        sendToService(113, address, state, null);
    }

    // ---------------------------------------------------------------- LIBCallbacks

    @Override
    public void RegistredInService() {
        gLogger.putt("BleHandler.RegistredInService\n");
        bRegistredInService = true;
        if (mDeviceHandler != null)
            mDeviceHandler.setInitFinished();
    }

    @Override
    public void onBLEServiceConnected() {
        gLogger.putt("BleHandler.onBLEServiceConnected\n");
    }

    @Override
    public void onBLEServiceDisConnected() {
        gLogger.putt("BleHandler.onBLEServiceDisConnected\n");
        bRegistredInService = false;
    }

    @Override
    public void onConnectionStatus(String address, String name, int status) {
        gLogger.putt("BleHandler.onConnectionStatus[%s] %s: %d\n", address, name, status);
        SioDevice device = devListSingl.getDevice(address);
        if (device == null)
            return;
        SioDeviceAccessorBle acc = SioDeviceAccessorBle.getDevice();
        // At GATT level only. A new LeDevice replaces any old one and no state is sent yet; state
        // 3 goes out from startFirstCommand once the device is configured.
        if (status == 3) {
            // reported connected when configured: startFirstCommand
            LeDevice le = new LeDevice(address, this);
            le.setState(status);
            acc.setBleDevice(device, le);
            return;
        }
        LeDevice le = acc.getBleDevice(device);
        if (le != null) {
            le.setState(status);
            // State 2 keeps the LeDevice; any other state drops it.
            if (status != 2)
                acc.setBleDevice(device, null);
        }
        // Any state but 3 ends a HID run on this address without calling its callback.
        removeHidEngine(address);
        sendState(address, status);
    }

    @Override
    public void onCharacteristics(String address, ArrayList<ServiceCharacteristic> characteristics) {
        LeDevice le = getLeDevice(address);
        if (le == null)
            return;
        le.onCharacteristics(characteristics);
        // A negative service type is not yet known and is not stored.
        if (le.getBleServiceType() >= 0)
            devListSingl.setBleServiceType(address, le.getBleServiceType());
    }

    @Override
    public void onDataRead(String address, String characteristic, byte[] data) {
        LeDevice le = getLeDevice(address);
        if (le != null)
            le.onDataRead(characteristic, data);
    }

    @Override
    public void onDataWrite(String address, String characteristic) {
    }

    @Override
    public void onError(String address, int error, String info) {
        gLogger.putt("BleHandler.onError[%s] %d: %s\n", address, error, info);
    }

    @Override
    public void onTruBleName(String address, int status, String info) {
        onBleName(address, status, info);
    }

    @Override
    public void onNotification(String address, int status, ArrayList<DeviceSerializable> notificationList) {
    }

    @Override
    public void onResultOfCommand(String address, int status, BLECommand result) {
    }

    // ---------------------------------------------------------------- LIBCallbacksScanner

    @Override
    public void onFoundBLEDevice(BluetoothDevice device, int rssi, BLEDeviceList deviceList) {
        if (mCallbacksDiscover != null)
            mCallbacksDiscover.onFoundDeviceBLE(device, rssi);
    }

    /**
     * The same device also comes as (device, rssi), which is the one passed on.
     */
    @Override
    public void onFoundBLEDevice(ScanResult result, BLEDeviceList deviceList) {
    }

    @Override
    public void onScanFinished() {
        if (mCallbacksDiscover != null)
            mCallbacksDiscover.onScanFinishedBLE();
    }

    @Override
    public void onErrorScanner(String error) {
        if (mCallbacksDiscover != null)
            mCallbacksDiscover.onErrorDiscoverBLE(error);
    }

    // ---------------------------------------------------------------- LeDevice.iLeDevice

    /**
     * An empty characteristic marks the device's data; other characteristics' data goes with the
     * characteristic's UUID in front, as the parsers read it. A HID mode run takes the mode and the
     * command replies itself.
     */
    @Override
    public void sendBleData(String address, String characteristic, byte[] data, int length) {
        HidModeEngine engine = mHidEngines.get(address);
        if (engine != null) {
            // The TruConnect mode byte answers a HID run and never reaches the parser. An empty
            // value goes on as data.
            if ("20b9794f-da1a-4d14-8014-a0fb9cefb2f7".equals(characteristic) && length > 0) {
                engine.onTruconnectMode(data[0]);
                return;
            }
            // Plain data goes to the run only while it waits for a command reply (cmdModeHandler
            // set).
            if (characteristic.length() == 0 && engine.cmdModeHandler != null) {
                engine.setCmdModeData(data);
                return;
            }
        }
        // With an empty characteristic the array passes whole, whatever length says.
        byte[] packet = data;
        // A UUID in string form adds its 36 bytes, so 5 data bytes become a 41-byte packet. Only
        // the first length bytes of data are copied.
        if (characteristic.length() > 0) {
            byte[] uuid = characteristic.getBytes();
            packet = new byte[uuid.length + length];
            System.arraycopy(uuid, 0, packet, 0, uuid.length);
            System.arraycopy(data, 0, packet, uuid.length, length);
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", packet);
        bundle.putString("characteristic", characteristic);
        // arg1 is the packet length, prefix included.
        sendToService(212, address, packet.length, bundle);
    }

    @Override
    public void sendBatteryLevel(String address, int batteryLevel) {
        if (mDeviceHandler == null)
            return;
        Bundle bundle = new Bundle();
        bundle.putString("address", address);
        // The battery level goes straight to BtCmdProcData in arg2, not through
        // SendMessageToBTservice; arg1 is -1.
        Message msg = Message.obtain(null, 125, -1, batteryLevel);
        msg.setData(bundle);
        mDeviceHandler.mDHInterface.BtCmdProcData(msg);
    }

    @Override
    public void onBleName1862(String address, int status, String bleName) {
        onBleName(address, status, bleName);
    }

    @Override
    public void onBleNameBB2e(String address, int status, String bleName) {
        onBleName(address, status, bleName);
    }

    /**
     * Steps of a BLE name read (LIBHandler.BLENAME_*): the name received is stored (device name,
     * type and serial number follow from it); a failure counts, and after five the name is no more
     * asked for; the end starts the device.
     */
    void onBleName(String address, int status, String bleName) {
        gLogger.putt("BleHandler.onBleName[%s] %s: %s\n", address, LIBHandler.getStatusBLENAME(status), bleName);
        SioDevice device = devListSingl.getDevice(address);
        if (device == null)
            return;
        SioDeviceAccessorBle acc = SioDeviceAccessorBle.getDevice();
        switch (status) {
            case LIBHandler.BLENAME_RECEIVED:
                acc.setNeedBleName(device, 0);
                devListSingl.updateNeedToReadBleNameInDB(address, 0);
                // A null or empty name clears the need for a read but sends nothing to the
                // service.
                if (bleName != null && bleName.length() > 0) {
                    devListSingl.updateBleName(address, bleName);
                    Bundle bundle = new Bundle();
                    bundle.putString("ble_name", bleName);
                    sendToService(144, address, -1, bundle);
                }
                break;
            case LIBHandler.BLENAME_FAILED:
            case LIBHandler.BLENAME_BAD_RESULT:
                // Counts a failure. At five or more the name is no longer asked for, both here and
                // in the database.
                acc.setReadBleNameFailed(device, 1);
                if (acc.getReadBleNameFailed(device) >= 5) {
                    acc.setNeedBleName(device, 0);
                    devListSingl.updateNeedToReadBleNameInDB(address, 0);
                }
                break;
            case LIBHandler.BLENAME_FINISHED:
                // Starts the device after 500 ms, and only if it is still connected then.
                startFirstCommand(address, 500, true);
                break;
        }
    }

    /**
     * Reports the configured device connected to BluetoothService (with its service type), which
     * makes its parser, after DelayStart ms; with mCheckCanConnect only while it is still connected.
     * A name changed by the BLE name read remakes the parser under the new name.
     */
    @Override
    public void startFirstCommand(final String address, int DelayStart, final boolean mCheckCanConnect) {
        // The LeDevice is taken now. If a reconnect replaces it before the delay ends, the start
        // is dropped.
        final LeDevice le = getLeDevice(address);
        mMainHandler.postDelayed(() -> {
            SioDevice device = devListSingl.getDevice(address);
            if (device == null || mDeviceHandler == null || le == null || le != device.getBleDevice())
                return;
            // With mCheckCanConnect, only a device still at state 3 is started.
            if (mCheckCanConnect && le.getState() != 3)
                return;
            gLogger.putt("BleHandler.startFirstCommand[%s] service type:%d\n", address, le.getBleServiceType());
            // The connect goes to the service before state 3 is sent.
            mDeviceHandler.SendConnectDisconnectToBTservice(device, 1);
            sendState(address, 3);
            String name = device.getDeviceName();
            // A name that differs from the one at connect start (mConnectName) is sent as 160
            // together with the BLE name.
            if (name != null && !name.equals(mConnectName.get(address))) {
                Bundle bundle = new Bundle();
                bundle.putString("name", name);
                bundle.putString("ble_name", device.getBleName());
                sendToService(160, address, -1, bundle);
            }
        }, DelayStart);
    }

    // ---------------------------------------------------------------- iHidModeCallback

    @Override
    public void onWriteHidModeResult(String address, int result) {
        // The run is removed before its callback, so the callback may start a new run on the same
        // address.
        iHidModeCallback callback = removeHidEngine(address);
        if (callback != null)
            callback.onWriteHidModeResult(address, result);
    }

    @Override
    public void onReadHidModeResult(String address, int result) {
        iHidModeCallback callback = removeHidEngine(address);
        if (callback != null)
            callback.onReadHidModeResult(address, result);
    }
}
