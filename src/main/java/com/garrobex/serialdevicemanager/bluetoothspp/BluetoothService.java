/*
 * Runs an Android bound service that keeps one record per serial scanner and routes commands and
 * data between clients and the Bluetooth, USB and LLRP transports. Client commands arrive as
 * Message objects through IncomingProc, which finds the device record by the bundle's "address"
 * entry. Each command then either opens or closes a transport or calls into that device's
 * ScannerHandler. Transports given mHandler report connection states and raw bytes back: state 3
 * builds a ScannerHandler and a parse thread, while states 0 and 4 tear them down and drop the
 * record. Scanner output returns through ScannerLibCallbacks or the IPacketListener callback and
 * leaves through sendDataToClients to the registered BtServiceCmdHandlerInterface.
 */
package com.garrobex.serialdevicemanager.bluetoothspp;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.bluetoothlib.BluetoothThread;
import com.garrobex.loggerlib.LoggerSinglton;
import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.scanners.ScannerCallbacks;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.SioLLRP;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;
import com.garrobex.siousblib.SioUSB;
import com.garrobex.sioutils.RS4ContactlessConfig;

import java.util.Arrays;

/**
 * Implements ParseThread.IPacketListener so each device's parse thread can hand finished buffers
 * back through sendDataToClients(ByteArrayBuffer, String). Clients reach the instance through
 * BTServiceBinder and need to call SetContext and SetDeviceHandlerInterface before the paths that
 * use the context or send to clients.
 */
public class BluetoothService extends Service
        implements ParseThread.IPacketListener
{
    /**
     * Context used for SioUSB on connect and disconnect, for LocalBroadcastManager and for each
     * new ScannerHandler; it is only set through SetContext, so it stays null until a client calls
     * that.
     */
    Context mContext;
    /**
     * Sole outlet for every message built by sendDataToClients and for the raw objects of callback
     * cases 168 and 177; while it is null those messages are built and then dropped.
     */
    BtServiceCmdHandlerInterface mDHInterface;

    /**
     * Filled once by startService from onCreate; used to resolve remote names for type 1 devices
     * and for the wait-connection placeholder, and set back to null by releaseResources.
     */
    private BluetoothAdapter m_BtAdapter = null;

    /**
     * One record per device, looked up by the address string each command carries; the record
     * named "wait_connection" is the placeholder used while waiting for an incoming link. Records
     * are added on connect, removed by processNone and all cleared on destroy.
     */
    SearchableList<BtDevice> ListDevices = new SearchableList<BtDevice>();

    /**
     * One shared callback object handed to every ScannerHandler; each call carries the address,
     * which is used to find the device record again.
     */
    ScannerLibCallbacks scannerCallbacks = new ScannerLibCallbacks();
    /**
     * The same binder is returned from every onBind, so all bound clients reach this one service
     * instance.
     */
    BTServiceBinder binder = new BTServiceBinder();

    /**
     * Must be called before any USB connect, local broadcast or scanner creation, since those read
     * mContext.
     */
    public void SetContext(Context context)
    {
        mContext = context;
    }

    /**
     * Replacing this interface redirects all later client messages; earlier messages are not
     * replayed.
     */
    public void SetDeviceHandlerInterface(BtServiceCmdHandlerInterface DHInterface)
    {
        mDHInterface = DHInterface;
    }
    /**
     * Receives events from each ScannerHandler and turns them into client messages, transport
     * writes, a local broadcast or raw-object calls, depending on the message code.
     */
    public class ScannerLibCallbacks implements ScannerCallbacks
    {
        @Override
        public void MgapPushVariable(String address, String mgapName, String mgapValue)
        {
            // Unlike SendMessage, this path has no connection-state check; name and value travel
            // in the bundle of message 201 with both ints set to -1.
            Bundle bundle = new Bundle();

            bundle.putString("mgap_name", mgapName);
            bundle.putString("mgap_value", mgapValue);

            sendDataToClients(201, address, -1, -1, null, bundle);
        }

        @Override
        public void SendMessage(String address, int Msg, int arg1, Object obj)
        {
            // State 3 is the only state this callback accepts; an unknown address counts as state
            // 0, so its events are logged and dropped.
            BtDevice device = ListDevices.get(address);

            int deviceState = 0;
            if (device != null) {
                deviceState = device.getDeviceState();
            }

            if (deviceState != 3) {
                SdmHandler.gLogger.putt("ScannerLibCallbacks. Scanner %s not connected. command ignored [state: %d]\n", address, deviceState);
                return;
            }

            switch (Msg) {
                // Raw bytes go out under the same code 115 with arg1 as the byte count: a 5-byte
                // array gives arg1 5 and arg2 the callback's arg1. A null array still reaches
                // clients, with count 0 and a null "data" entry.
                case 115: {
                    byte[] data = (byte[])obj;

                    SdmHandler.gLogger.putt("ScannerLibCallbacks.MSG_POST_RAWDATA\n");
                    int dataLen = 0;

                    if (data != null) {
                        dataLen = data.length;
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("data", data);
                        sendDataToClients(Msg, address, dataLen, arg1, "", bundle);
                    } else {
                        SdmHandler.gLogger.putt("ScannerLibCallbacks.MSG_POST_RAWDATA. empty data\n");
                        Bundle bundle = new Bundle();
                        bundle.putByteArray("data", null);
                        sendDataToClients(Msg, address, 0, arg1, "", bundle);
                    }
                }
                break;

                // Outbound bytes from the scanner library are written to the device through
                // sendTo, with arg1 used as the per-byte delay in milliseconds.
                case 103:
                    if (null == obj) {
                        SdmHandler.gLogger.putt("ScannerLibCallbacks.handleMessage: MSG_SEND_DATA - NULL data detected!\n");
                    } else {
                        byte[] data = (byte[])obj;
                        sendTo(address, arg1, data);
                    }
                    break;

                // String results: the client message's arg1 is the string length and arg2 carries
                // the callback's arg1, so "ABC" with arg1 7 becomes arg1 3, arg2 7, string "ABC".
                case 12:
                case 13:
                case 14:
                case 109:
                case 111:
                case 116:
                case 118:
                case 119:
                case 125:
                case 161:
                case 169:
                case 174:
                case 183:
                case 204:
                case 205:
                case 206:
                case 207:
                case 215: {
                    String str = (String)obj;
                    sendDataToClients(Msg, address, str.length(), arg1, str, null);
                }
                break;

                // Same string form with the ints swapped: "ABC" with arg1 7 becomes arg1 7, arg2
                // 3.
                case 127:
                case 129:
                case 130: {
                    String str = (String)obj;
                    sendDataToClients(Msg, address, arg1, str.length(), str, null);
                }
                break;

                // Only the callback's arg1 is forwarded, as arg1; obj is not read.
                case 150:
                case 166:
                case 180:
                case 203:
                case 210:
                case 211:
                    sendDataToClients(Msg, address, arg1, -1, null, null);
                    break;

                // Bare notifications carrying only the code and the address.
                case 117:
                case 134:
                case 156:
                case 158:
                case 159:
                case 162:
                case 170:
                case 171:
                case 172:
                case 181:
                case 1162:
                    sendDataToClients(Msg, address, -1, -1, null, null);
                    break;

                // Here the callback's arg1 goes out as arg2, with arg1 left at -1.
                case 167:
                    sendDataToClients(Msg, address, -1, arg1, null, null);
                    break;

                // The barcode list is pulled from the device's scanner by sendBatchToClients
                // rather than taken from obj.
                case 41:
                    sendBatchToClients(address);
                    break;

                // The configuration leaves as a local broadcast instead of through mDHInterface,
                // so only receivers registered with LocalBroadcastManager for "rs4_configuration"
                // get it; this path needs mContext to be set.
                case 163: {
                    RS4ContactlessConfig rs4Config = (RS4ContactlessConfig) obj;

                    Intent intent = new Intent("rs4_configuration");

                    intent.putExtra("rs4_config", rs4Config);
                    LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                }
                break;

                case 175:
                case 176:
                    // ignored
                    break;

                // These objects are passed unchanged to BtCmdProcDataObj rather than packed into a
                // Message, and are dropped when no interface is set.
                case 168:
                case 177:
                    if (mDHInterface != null)
                        mDHInterface.BtCmdProcDataObj(address, Msg, obj);
                    break;

                default:
                    SdmHandler.gLogger.putt("***** ScannerLibCallbacks.SendMessage!!! *****\n");
                    break;
            }
        }
    }

    /**
     * Only caches the Bluetooth adapter; no transport starts until a connect or wait command
     * arrives.
     */
    @Override
    public void onCreate()
    {
        super.onCreate();
        SdmHandler.gLogger.putt("BluetoothService.onCreate\n");
        startService();
        SdmHandler.gLogger.putt("adapter initialized\n");
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        SdmHandler.gLogger.putt("BluetoothService.onBind\n");
        return binder;
    }

    /**
     * Returns Service's default result, false, so a later bind calls onBind again rather than
     * onRebind.
     */
    @Override
    public boolean onUnbind(Intent intent)
    {
        SdmHandler.gLogger.putt("BluetoothService.onUnbind\n");
        return super.onUnbind(intent);
    }

    /**
     * Every device's transport and scanner are shut down here through releaseResources.
     */
    @Override
    public void onDestroy()
    {
        SdmHandler.gLogger.putt("BluetoothService.onDestroy\n");
        releaseResources();
    }

    /**
     * With bStart true, creates the "wait_connection" placeholder of type 1 and a BluetoothThread
     * for it, calling start() rather than connect(address); a second start while the placeholder
     * exists only logs. With bStart false, the placeholder's link is closed and its record
     * removed.
     */
    private void WaitConnection(boolean bStart)
    {
        SdmHandler.gLogger.putt("BluetoothService.WaitConnection. bStart\n", bStart);
        if (bStart) {
            BtDevice device1 = ListDevices.get("wait_connection");
            if (null == device1) {
                SdmHandler.gLogger.putt("BluetoothService: Create BtDevice\n");
                device1 = new BtDevice("wait_connection", "wait_connection", "", 1, -1);
                ListDevices.add(device1);

                // The thread reports through mHandler tagged with the placeholder name, which is
                // what routes its status reports to WaitConnectionStatus.
                BluetoothThread bt = new BluetoothThread(mHandler, "wait_connection", SdmHandler.gLogger);
                bt.logMessage(ConstantsSdm.bLogging, ConstantsSdm.LOG_FULLPATH);
                device1.setBtService(bt);
                device1.getBtService().start();
            } else {
                SdmHandler.gLogger.putt("BluetoothService.WaitConnection: not null\n");
            }
        } else {
            // Disconnect runs first so the thread is found while the record still exists;
            // processNone then stops parsing, releases the scanner and removes the record.
            disconnectFrom("wait_connection");
            processNone("wait_connection");
        }
    }

    /**
     * A new BluetoothThread is made on every connect and replaces any earlier one in the record;
     * it reports state and data to mHandler under this address. Nothing happens for an address
     * without a record, so IncomingProcLoc creates the record first.
     */
    private void connectTo(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService.connectTo: %s\n", address);
        BtDevice device = ListDevices.get(address);
        if (null != device) {
            BluetoothThread bt = new BluetoothThread(mHandler, address, SdmHandler.gLogger);
            bt.logMessage(ConstantsSdm.bLogging, ConstantsSdm.LOG_FULLPATH);
            device.setBtService(bt);
            device.getBtService().connect(device.getAddress(), true);
        }
    }

    /**
     * LLRP links are handled entirely by the SioLLRP singleton; no record is looked up here.
     */
    private void connectToLLRPDevice(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService.connectToLLRPDevice: %s\n", address);

        SioLLRP.getInstance().connectLLRP(address);
    }

    /**
     * A Welvavex USB open is tried first. SioUSB is used only when that returns false.
     */
    private void connectToUSBDevice(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService.connectToUSBDevice: %s\n", address);

        BtDevice device = ListDevices.get(address);
        if (null != device) {
            // Both open paths are given mHandler, so USB status and data return through the same
            // handler as Bluetooth links.
            if (!SdmSingleton.getInstance().openWelvavexUsbEM(mHandler, device.getBleName(),
                    device.getAddress(), device.getName())) {
                SioUSB miniUsb = SioUSB.getInstance(mContext);

                miniUsb.connect(mHandler, device.getBleName(), device.getAddress(),
                        device.getName());
            }
        }
    }
    /**
     * Asks the record's BluetoothThread to disconnect; the record itself is only removed later by
     * processNone.
     */
    private void disconnectFrom(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService.disconnectFrom: %s\n", address);
        BtDevice device = ListDevices.get(address);
        if (null != device) {
            if (device.getAddress().length() >= 0) {
                BluetoothThread bt = device.getBtService();
                if (null != bt) {
                    bt.disconnect();
                }
            } else {
                SdmHandler.gLogger.putt("can't disconnect because it is already disconnected\n");
            }
        }
    }

    /**
     * Delegates by address to the SioLLRP singleton, skipping the call when getInstance yields
     * null.
     */
    private void disconnectFromLLRP(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService.disconnectFromLLRP: %s\n", address);
        SioLLRP sioLLRP = SioLLRP.getInstance();
        if (null != sioLLRP) {
            sioLLRP.disconnectLLRP(address);
        }
    }

    /**
     * Closes the USB link through SioUSB using the record's BLE name and address; the record stays
     * until processNone removes it.
     */
    private void disconnectFromUSB(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService.disconnectFromUSB: %s\n", address);
        BtDevice device = ListDevices.get(address);
        if (null != device) {
            if (device.getAddress().length() >= 0) {
                SioUSB miniUsb = SioUSB.getInstance(mContext);

                miniUsb.disconnect(mHandler, device.getBleName(), device.getAddress());
            } else {
                SdmHandler.gLogger.putt("can't disconnect because it is already disconnected\n");
            }
        }
    }

    /**
     * Builds the scanner layer for a device: a ScannerHandler using the shared callbacks, then a
     * parse thread that feeds it and reports packets back to this service, then a 154 packet-flags
     * message to clients. Case 160 of IncomingProcLoc calls it again to rebuild after renaming; an
     * empty address leaves the record untouched.
     */
    private void processConnected(String address)
    {
        BtDevice device = ListDevices.get(address);
        if (null != device) {
            if (address != null && address.length() > 0x0) {
                int deviceType = device.getDeviceType();
                ScannerHandler sh;

                SdmHandler.gLogger.putt("BluetoothService.processConnected Address:%s DeviceType=%d\n", address, deviceType);
                SdmHandler.gLogger.putt("BluetoothService.Param ScannerHandler\nAddd=%s\nName=%s\nBleName=%s\nDeviceType=%d\n" +
                                        "EnableLogging=%B\nPath=%s\n", address, device.getName(), device.getBleName(), deviceType,
                        ConstantsSdm.bLogging, ConstantsSdm.LOG_FULLPATH);

                // Type 1 links take their display name from the Bluetooth adapter when the record
                // has none and pass -1 as service type; every other type passes the record's own
                // name and service type.
                if (deviceType == 1) {
                    String name = device.getName();

                    if (name == null || name.length() == 0x0) {
                        // getRemoteDevice throws IllegalArgumentException for a string that is not
                        // a valid hardware address; the resolved name is stored in the record so
                        // later rebuilds skip this lookup.
                        BluetoothDevice btDevice = m_BtAdapter.getRemoteDevice(address);

                        name = btDevice.getName();
                        device.setName(name);
                    }
                    SdmHandler.gLogger.putt("BluetoothService.new ScannerHandler SPP 1\n");
                    sh = new ScannerHandler(address, name, device.getBleName(), scannerCallbacks, deviceType, SdmHandler.gLogger, mContext, -1);
                    SdmHandler.gLogger.putt("BluetoothService.new ScannerHandler SPP 2\n");
                } else {
                    SdmHandler.gLogger.putt("BluetoothService.new ScannerHandler BLE\\USB 1\n");
                    sh = new ScannerHandler(address, device.getName(), device.getBleName(), scannerCallbacks, deviceType, SdmHandler.gLogger, mContext, device.getServiceType());
                    SdmHandler.gLogger.putt("BluetoothService.new ScannerHandler BLE\\USB 2\n");
                }

                sh.Logging(ConstantsSdm.bLogging, ConstantsSdm.LOG_FULLPATH);
                // Storing the scanner in the record is what lets command cases of IncomingProcLoc
                // reach it; until then they skip the device.
                device.setScanner(sh);
                device.startParsingThread(sh, this);

                // Clients learn the scanner's start and action bytes as soon as the layer exists.
                SendPacketFlagsToClient(address);
            }
        }
    }
    /**
     * The state is stored before branching, so processData sees state 3 when data follows. States
     * 0 and 4 end in processNone, 3 in processConnected, and any other value only updates the
     * record. Afterwards the scanner held in the local reference is told the state, even when
     * processNone has just released it and removed the record.
     */
    private void processConnectionStatus(int iStatus, String address)
    {
        LoggerSinglton.getInstance().putt("BluetoothService.processConnectionStatus Address:%s iStatus=%d\n", address, iStatus);

        BtDevice device = ListDevices.get(address);
        if (null != device) {
            device.setDeviceState(iStatus);

            switch(iStatus) {
                case 0:
                    processNone(address);
                    break;
                case 3:
                    processConnected(address);
                    break;
                case 4:
                    processNone(address);
                    break;
            }

            ScannerHandler scanner = device.getScanner();
            if (null != scanner) {
                scanner.notifyConnection(iStatus);
            }
        }
    }
    /**
     * Bytes reach the parse thread only while the record is in state 3 and a parse thread exists;
     * bytes for any other state or an unknown address are logged and discarded. The characteristic
     * is passed through and is "" for the serial path.
     */
    private void processData(String address, String characteristic, ByteArrayBuffer readBuf)
    {
        BtDevice device = ListDevices.get(address);
        int deviceState = 0x0;
        ParseThread parseThread;

        if (null != device) {
            deviceState = device.getDeviceState();
        }

        if (deviceState == 3) {
            if ((null != device) && ((parseThread = device.getParsingThread()) != null)) {
                parseThread.putData(characteristic, readBuf);
            }
        } else {
            SdmHandler.gLogger.putt("BluetoothService.processData. Device [%s] is not connected yet!!!!!!!!!!!!!\n", address);
        }
    }

    /**
     * Stops the parse thread before releasing the scanner it feeds, then drops the record, so the
     * next connect for this address starts from a new record.
     */
    private void processNone(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService.processNone Address:%s\n", address);
        BtDevice device = ListDevices.get(address);
        if (null != device) {
            device.stopParsingThread();
            ScannerHandler scanner = device.getScanner();
            if (null != scanner) {
                scanner.releaseResource();
            }
            ListDevices.remove(address);
        }
    }

    /**
     * Applies the client-disconnect order to all records: the scanner is told startDisconnect, the
     * transport is closed by type (4 USB, 5 LLRP, any other type through its BluetoothThread),
     * then parsing stops and the scanner is released. Records are not removed inside the loop; the
     * list is cleared afterwards in one step.
     */
    private void releaseResources()
    {
        SdmHandler.gLogger.putt("BluetoothService.releaseResources\n");
        for(BtDevice device: ListDevices) {
            ScannerHandler scanner = device.getScanner();
            if (null != scanner) {
                scanner.startDisconnect();
            }
            if (device.getDeviceType() == 4) {
                disconnectFromUSB(device.getAddress());
            } else if (device.getDeviceType() == 5) {
                disconnectFromLLRP(device.getAddress());
            } else {
                disconnectFrom(device.getAddress());
            }
            device.stopParsingThread();
            if (null != scanner) {
                scanner.releaseResource();
            }
        }
        
        ListDevices.clear();

        m_BtAdapter = null;
    }

    /**
     * Message 41 carries the scanner's batch barcode list under "scans" with both ints 0; nothing
     * is sent when the device or its scanner is gone.
     */
    private void sendBatchToClients(String address)
    {
        BtDevice device = ListDevices.get(address);

        if (null != device) {
            ScannerHandler scanner = device.getScanner();
            if (null != scanner) {
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("scans", scanner.getBatchBarcodes());
                sendDataToClients(41, address, 0, 0, null, bundle);
            }
        }
    }

    /**
     * Chooses the transport by device kind. Welvavex devices and type 2 are handed back to clients
     * as messages (184 and 143), type 4 is written through SioUSB, and everything else goes to the
     * device's BluetoothThread.
     */
    private void sendTo(String address, int delay, byte[] data)
    {
        // Used only in the log line: the array length, or -1 for null data.
        int params = -1;
        if (data != null) {
            params = data.length;
        }

        SdmHandler.gLogger.putt("BluetoothService.sendTo: %s  iParam=%d Len=%d\n", address, delay, params);

        BtDevice device = ListDevices.get(address);

        if (device != null) {
            // This check runs before the type checks, so such a device takes the 184 path whatever
            // its type.
            if (SdmSingleton.getInstance().isWelvavexDevice(address)) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                sendDataToClients(184, address, delay, -1, null, bundle);
            } else if (device.getDeviceType() == 2) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
                sendDataToClients(143, address, delay, -1, null, bundle);
            } else if (device.getDeviceType() == 4) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);

                // Here the service itself is passed as the context rather than mContext, and the
                // write is keyed by the record's BLE name.
                SioUSB miniUsb = SioUSB.getInstance(this);
                miniUsb.write(device.getBleName(), data);
            } else if (device.getDeviceType() == 5) {
                Bundle bundle = new Bundle();
                bundle.putByteArray("data", data);
            } else {
                BluetoothThread bt = device.getBtService();
                // Bytes are written only when the thread reports state 3; otherwise they are
                // dropped without a log line.
                if ((null != bt) && (bt.getState() == 3)) {
                    // A positive delay sends one byte at a time and waits delay milliseconds after
                    // each: 4 bytes with delay 10 take at least 40 ms and block the calling thread
                    // that long. Zero or a negative delay sends the whole array in one write.
                    if (delay > 0) {
                        try {
                            for (int i = 0; i < data.length; i++) {
                                bt.write(data[i]);
                                // wait needs the monitor of this, hence the synchronized block; an
                                // interrupt ends the loop and the remaining bytes are not sent.
                                synchronized (this) {
                                    wait(delay);
                                }
                            }
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        bt.write(data);
                    }
                }
            }
        }
    }

    /**
     * Keeps the first adapter obtained; getDefaultAdapter returns null on hardware without
     * Bluetooth.
     */
    private void startService()
    {
        SdmHandler.gLogger.putt("BluetoothService.startService\n");
        if (null == m_BtAdapter) {
            m_BtAdapter = BluetoothAdapter.getDefaultAdapter();
        }
    }

    /**
     * Returns null both for an unknown address and for a record whose scanner layer has not been
     * built by processConnected.
     */
    public ScannerHandler getScanner(String address)
    {
        BtDevice device = ListDevices.get(address);
        return (device != null) ? device.getScanner() : null;
    }

    /**
     * Handles reports posted by transports that were given mHandler: connection status 113,
     * received bytes 112, and client register 100 and unregister 101; other codes go to the base
     * Handler.
     */
    class IncomingHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            boolean bWaitConn = false;
            String address = "";

            if (null != bundle) {
                address = bundle.getString("address", "");
                bWaitConn = bundle.getBoolean("wait_connection", false);
            }

            switch (msg.what) {
                // Registration is answered by echoing 100 to clients with an empty address.
                case 100: {
                    SdmHandler.gLogger.putt("BluetoothService.IncomingHandler.handleMessage: MSG_REGISTER_CLIENT\n");
                    sendDataToClients(100, "", -1, -1, null, null);
                }
                break;

                case 113: {
                    int iState = msg.arg1;
                    // Reports flagged wait_connection come from the placeholder link and go
                    // through WaitConnectionStatus, which also applies the status; other reports
                    // need a non-empty address and are both applied and forwarded as 113.
                    if (bWaitConn) {
                        if (SdmHandler.gLogger != null) {
                            SdmHandler.gLogger.putt("BluetoothService.IncomingHandler.MSG_CONNECTION_STATUS.bWaitConn. Address=%s\n", address);
                        }

                        WaitConnectionStatus(iState, address);
                    } else {
                        if (address.length() > 0) {
                            if (SdmHandler.gLogger != null) {
                                SdmHandler.gLogger.putt("BluetoothService.IncomingHandler.MSG_CONNECTION_STATUS [%s] State=%s\n", address, BluetoothThread.getStateName(iState));
                            }

                            processConnectionStatus(iState, address);
                            sendDataToClients(113, address, iState, -1, null, null);
                        }
                    }
                }
                break;

                case 112: {
                    if (bundle != null) {
                        byte[] data = bundle.getByteArray("data");

                        if (address != null) {
                            // The buffer takes the first arg1 bytes of the array, so arg1 is the
                            // count actually received; ByteArrayBuffer.append throws
                            // IndexOutOfBoundsException if it exceeds the array length.
                            ByteArrayBuffer readBuf = new ByteArrayBuffer(0);
                            readBuf.append(data, 0, msg.arg1);
                            processData(address, readBuf);
                        }
                    }
                }
                break;

                case 101: {
                    SdmHandler.gLogger.putt("BluetoothService.handleMessage: MSG_UNREGISTER_CLIENT\n");
                }
                break;

                default:
                    super.handleMessage(msg);
            }
        }
    }

    /**
     * Every client message is built here: a caller's bundle is reused and has "address" added to
     * it, a non-null stringObj is added under "string", and the code and two ints fill what, arg1
     * and arg2. The Message has no target Handler; it is handed straight to mDHInterface and
     * dropped when that is null.
     */
    public void sendDataToClients(int msg, String address, int arg1, int arg2, String stringObj, Bundle data)
    {
        SdmHandler.gLogger.putt("BluetoothService.sendDataToClients [Addr:%s] Msg:%d arg1:%d arg2:%d \n", address, msg, arg1, arg2);
        String.format("Msg=%d Arg1=%d, Arg2=%d", msg, arg1, arg2);

        Bundle bundle;
        if (null == data) {
            bundle = new Bundle();
            bundle.putString("address", address);
        } else {
            bundle = data;
            bundle.putString("address", address);
        }

        if (stringObj != null) {
            bundle.putString("string", stringObj);
        }

        Message msg1 = Message.obtain(null, msg, arg1, arg2);
        msg1.setData(bundle);
        if (null != mDHInterface) {
            mDHInterface.BtCmdProcData(msg1);
        }
    }

    /**
     * getService is package-private, so only classes in this package can reach the service through
     * the binder.
     */
    public class BTServiceBinder extends Binder
    {
        BluetoothService getService()
        {
            return BluetoothService.this;
        }
    }

    /**
     * Data from the serial handler path has no characteristic, so "" is passed on.
     */
    private void processData(String address, ByteArrayBuffer readBuf)
    {
         processData(address, "", readBuf);
    }

    /**
     * Called by a parse thread with a finished buffer. The string is decoded with the platform
     * default charset, so arg1 is a character count that can differ from the byte count in "data"
     * when the input holds multi-byte sequences.
     */
    @Override
    public void sendDataToClients(ByteArrayBuffer readBuf, String address)
    {
        String decodedData = new String(readBuf.toByteArray());

        Bundle bundle = new Bundle();
        bundle.putByteArray("data", readBuf.toByteArray());

        sendDataToClients(112, address, decodedData.length(), -1, decodedData, bundle);
    }

    /**
     * Built during construction with the no-argument Handler constructor, so it is bound to the
     * Looper of the thread that creates the service and its messages run there.
     */
    final Handler mHandler = new IncomingHandler();

    /**
     * On state 3, the placeholder record takes the remote device's name from the adapter and its
     * real address. Every status, with that name or "", goes to clients as 1113 and is then
     * applied through processConnectionStatus under the remote address.
     */
    void WaitConnectionStatus(int iStatus, String Address)
    {
        SdmHandler.gLogger.putt("BluetoothService.WaitConnectionStatus: Address=%s State=%s\n", Address, SioDevice.getStateString(iStatus));

        String name = "";

        if (iStatus == 3) {
            BtDevice device1 = ListDevices.get("wait_connection");
            if (null != device1) {
                BluetoothDevice btDevice = m_BtAdapter.getRemoteDevice(Address);
                if (null != btDevice) {
                    name = btDevice.getName();
                    device1.setName(name);
                    SdmHandler.gLogger.putt("BluetoothService.WaitConnectionStatus.Updated: Address=%s Name=%s\n", Address, name);
                    device1.setAddress(Address);
                    device1.setDeviceState(iStatus);
                }
            }
        }
        // Sent before the status is applied, so clients see 1113 ahead of the 154 flags message
        // that processConnected sends.
        sendDataToClients(1113, Address, iStatus, -1, name, null);

        processConnectionStatus(iStatus, Address);
    }

    /**
     * Public entry for client commands; it runs synchronously on the caller's thread.
     */
    public void IncomingProc(Message msg)
    {
        IncomingProcLoc(msg);
    }

    /**
     * Dispatches one client command by msg.what, taking the target address from the "address"
     * entry or "" when there is no bundle. Most cases need both a record and a built scanner and
     * do nothing otherwise. Cases 103 and 102 read from the bundle directly, so those commands
     * must carry one.
     */
    public void IncomingProcLoc(Message msg)
    {
        Bundle b = msg.getData();
        String address = "";

        if (b != null) {
            address = b.getString("address", "");
        }

        SdmHandler.gLogger.putt("BluetoothService.IncomingProcLoc. handleMessage: addr: %s, cmd: %d\n", address, msg.what);

        switch (msg.what) {
            case 100:
                SdmHandler.gLogger.putt("BluetoothService.IncomingProc.MSG_REGISTER_CLIENT\n");
                break;

            case 101:
                SdmHandler.gLogger.putt("BluetoothService.IncomingProc.MSG_UNREGISTER_CLIENT\n");
                break;

            case 113: {
                int iState = msg.arg1;
                // Same status path as the handler's 113 but without the wait-connection branch.
                if (address.length() > 0) {
                    SdmHandler.gLogger.putt("BluetoothService.MSG_CONNECTION_STATUS [%s] State=%s\n", address, BluetoothThread.getStateName(iState));

                    processConnectionStatus(iState, address);
                    sendDataToClients(113, address, iState, -1, null, null);
                }
            }
            break;

            case 103: {
                SdmHandler.gLogger.putt("BluetoothService.MSG_SEND_DATA\n");

                BtDevice device = ListDevices.get(address);
                // The record check only gates the call; sendTo repeats the lookup, and the delay
                // is 0 so the bytes go out in one write.
                if ( null != device) {
                    sendTo(address, 0, b.getByteArray("data"));
                }
            }
            break;

            case 102: {
                int iConnect = msg.arg1;
                // device_type defaults to 1 when absent; service_type has no explicit default, so
                // a missing key reads as 0.
                int deviceType = b.getInt("device_type", 1);
                SdmHandler.gLogger.putt("BluetoothService:MSG_CONNECT_DISCONNECT Address:%s  iConnect=%d  deive_type=%d\n", address, iConnect, deviceType);

                int devServiceType = b.getInt("service_type");
                // arg1 above 0 connects; 0 or a negative value disconnects.
                if (iConnect > 0) {
                    BtDevice device;

                    if (ListDevices.get(address) == null) {
                        SdmHandler.gLogger.putt("BluetoothService: Create BtDevice\n");
                        device = new BtDevice(address, b.getString("name"), b.getString("ble_name"), deviceType, b.getInt("service_type"));
                        ListDevices.add(device);
                    } else {
                        SdmHandler.gLogger.putt("BluetoothService: Try to reuse BtDevice\n");
                        device = ListDevices.get(address);
                        device.setDeviceType(deviceType);

                        // A reused record keeps its service type only when -1 is sent; a missing
                        // key gives 0, which overwrites it.
                        if (devServiceType != -1) {
                            device.setBleServiceType(devServiceType);
                        }
                    }
                    // Only types 1, 4 and 5 start a transport here; a record of any other type,
                    // such as 2, is stored but nothing connects it.
                    if (device.getDeviceType() == 1) {
                        connectTo(device.getAddress());
                    } else if (device.getDeviceType() == 4) {
                        connectToUSBDevice(device.getAddress());
                    } else if (device.getDeviceType() == 5) {
                        connectToLLRPDevice(device.getAddress());
                    }
                } else {
                    BtDevice device = ListDevices.get(address);
                    if ((device != null)) {
                        ScannerHandler scanner = device.getScanner();

                        if (scanner != null) {
                            // The scanner is told startDisconnect before its transport closes;
                            // this branch does not remove the record, which is left to
                            // processNone.
                            scanner.startDisconnect();
                        }

                        if (device.getDeviceType() == 1) {
                            disconnectFrom(device.getAddress());
                        } else if (device.getDeviceType() == 4) {
                            disconnectFromUSB(device.getAddress());
                        } else if (device.getDeviceType() == 5) {
                            disconnectFromLLRP(device.getAddress());
                        }
                    }
                }
            }
            break;

            case 114: {
                SdmHandler.gLogger.putt("BluetoothService:MSG_START_BATCH Address:%s\n", address);

                BtDevice device = ListDevices.get(address);
                if (null != device) {
                    ScannerHandler sc = device.getScanner();
                    if (null != sc) {
                        sc.startBatch();
                    }
                }
            }
            break;

            case 104: {
                if (b != null) {
                    // Only the search-related fields are copied from the bundle; other
                    // ScannerParams fields keep their constructor values.
                    ScannerParams params = new ScannerParams();

                    boolean        bConstantRead = b.getBoolean("rfid_constant_read");
                    String         strTAG = b.getString("tag_type");
                    String strEpcPostingFormat = b.getString("epc_posting_format");
                    String strpcPostingFormat = b.getString("pc_posting_format");
                    String strcrcPostingFormat = b.getString("crc_posting_format");
                    String strTidPostingFormat = b.getString("tid_posting_format");
                    String strUTidUPostingFormat = b.getString("utidu_posting_format");
                    String strUserDataPostingFormat = b.getString("userdata_posting_format");
                    String strWriteIdFormat = b.getString("write_id_format");
                    String strDelimiter = b.getString("rfid_delimiter");

                    params.rfid_constant_read = bConstantRead;
                    params.tag_type = strTAG;
                    params.epc_posting_format = strEpcPostingFormat;
                    params.pc_posting_format = strpcPostingFormat;
                    params.crc_posting_format = strcrcPostingFormat;
                    params.tid_posting_format = strTidPostingFormat;
                    params.utidu_posting_format = strUTidUPostingFormat;
                    params.userdata_posting_format = strUserDataPostingFormat;
                    params.write_id_format = strWriteIdFormat;
                    params.rfid_delimiter = strDelimiter;

                    SdmHandler.gLogger.putt("BluetoothService.setTidPostingFormat: %s\n", params.tid_posting_format);

                    SdmHandler.gLogger.putt("BluetoothService:MSG_RFID_START_SEARCHTAGS Address:%s\n" +
                            "bConstantRead=%B strTAG=%s strEpcPostingFormat=%s strpcPostingFormat=%s strcrcPostingFormat=%s strTidPostingFormat=%s strUTidUPostingFormat=%s strUserDataPostingFormat=%s strDelimiter=%s\n",
                            address, bConstantRead, strTAG, strEpcPostingFormat, strpcPostingFormat, strcrcPostingFormat, strTidPostingFormat, strUTidUPostingFormat, strUserDataPostingFormat, strDelimiter);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.StartRfidSearchTag(params);
                        }
                    }
                }
            }
            break;

            case 105: {
                SdmHandler.gLogger.putt("BluetoothService:MSG_RFID_STOP_SEARCHTAGS\n");
                SdmHandler.gLogger.putt("BluetoothService:MSG_RFID_STOP_SEARCHTAGS Address:%s\n", address);

                BtDevice device = ListDevices.get(address);
                if (null != device) {
                    ScannerHandler sc = device.getScanner();
                    if (null != sc) {
                        sc.sendStopSearchTags();
                    }
                }
            }
            break;

            case 106:
                SdmHandler.gLogger.putt("BluetoothService:MSG_RFID_START_SEARCHTAGS_RESP Address:%s\n", address);
                break;

            case 107:
                SdmHandler.gLogger.putt("BluetoothService:MSG_RFID_STOP_SEARCHTAGS_RESP\n");
                break;

            case 122: {
                SdmHandler.gLogger.putt("BluetoothService:MSG_SCAN Address:%s\n", address);
                BtDevice device = ListDevices.get(address);
                if (null != device) {
                    ScannerHandler sc = device.getScanner();
                    if (null != sc) {
                        sc.issueBeam();
                    }
                }
            }
            break;

            case 123:
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_BAD_DATA_FORMAT Address:%s\n", address);
                // The text in msg.obj is echoed to clients unchanged, together with both ints.
                sendDataToClients(123, address, msg.arg1, msg.arg2, (String) msg.obj, null);
                break;

            case 126: {
                SdmHandler.gLogger.putt("BluetoothService.MSG_WRITE_EPC\n");
                if (b != null) {
                    String strNewTag = b.getString("tag");

                    SdmHandler.gLogger.putt("BluetoothService:MSG_WRITE_EPC Address:%s strNewTag=%s\n", address, strNewTag);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.writeEPC(strNewTag);
                        }
                    }
                }
            }
            break;

            case 108:
                SdmHandler.gLogger.putt("BluetoothService.MSG_SET_SHOW_BATTERY\n");
                if (b != null) {
                    SdmHandler.gLogger.putt("BluetoothService:MSG_SET_SHOW_BATTERY Address:%s\n", address);

                    BtDevice device = ListDevices.get(address);
                    if ((null != device)) {
                        boolean bShowBattery = b.getBoolean("show_batt");
                        ScannerHandler scanner = device.getScanner();
                        if (null != scanner) {
                            scanner.setShowBatt(bShowBattery);
                        }
                    }
                }
                break;

            case 128: {
                SdmHandler.gLogger.putt("MSG_WRITE_USERDATA\n");
                if (b != null) {
                    String  strCurrentTag = b.getString("tag");
                    String  strUserData   = b.getString("user_data");
                    int iOffset           = b.getInt("offset");

                    SdmHandler.gLogger.putt("BluetoothService:MSG_WRITE_USERDATA Address:%s Tag=%s UD=%s Offset=%d\n",
                            address, strCurrentTag, strUserData, iOffset);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.writeUserData(strCurrentTag, strUserData, iOffset);
                        }
                    }
                }
            }
            break;

            case 144:
                SdmHandler.gLogger.putt("BluetoothService:MSG_SET_NAME_FOR_BLE_DEVICE\n");
                if (b != null) {
                    String strBleName = b.getString("ble_name");

                    SdmHandler.gLogger.putt("BluetoothService:MSG_SET_NAME_FOR_BLE_DEVICE Address:%s ble_name=%s\n",
                            address, strBleName);

                    BtDevice device = ListDevices.get(address);
                    if (device != null) {
                        // The record and the live scanner are both renamed, so a later rebuild
                        // through processConnected keeps the new BLE name.
                        device.setBleName(strBleName);
                        ScannerHandler scanner = device.getScanner();
                        if (scanner != null) {
                            scanner.setBleName(strBleName);
                        }
                    }
                }
                break;
            
            case 124: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_SETTIME Address:%s\n", address);

                BtDevice device = ListDevices.get(address);
                if (null != device) {
                    ScannerHandler sc = device.getScanner();
                        if(null != sc) {
                        sc.setCurrentTime();
                    }
                }

            }
            break;
            
            case 151: {
                SdmHandler.gLogger.putt("MESSAGE_WRITE_NDEF\n");
                if (b != null) {
                    byte[] ndefData = b.getByteArray("ndef_data");
                    String strId = b.getString("id");
                    int iOffset = b.getInt("offset");

                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_WRITE_NDEF Address:%s data=%s strId=%s iOffset=%d\n",
                            address, Arrays.toString(ndefData), strId, iOffset);
                    // The NDEF bytes are logged twice, once as a decimal list and once as hex.
                    SdmHandler.gLogger.putHex(ndefData);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.writeNDEFMessage(strId, ndefData, iOffset);
                        }
                    }
                }

            }
            break;

            case 202: {
                SdmHandler.gLogger.putt("MESSAGE_WRITE_NDEF_WITH_READ_CHECK\n");
                if (b != null) {
                    byte[] ndefData = b.getByteArray("ndef_data");
                    String strId = b.getString("id");
                    int iOffset = b.getInt("offset");

                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_WRITE_NDEF_WITH_READ_CHECK Address:%s data=%s strId=%s iOffset=%d\n",
                        address, Arrays.toString(ndefData), strId, iOffset);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.writeNDEFMessageWithReadCheck(strId, ndefData, iOffset);
                        }
                    }
                }
            }
            break;

            case 208: {
                SdmHandler.gLogger.putt("MESSAGE_WRITE_NDX\n");
                if (b != null) {
                    String strNDX = b.getString("ndx");
                    
                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_WRITE_NDX Address:%s data=%s \n", address, strNDX);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if(null != sc){
                            sc.writeHDXProtocol(strNDX, 0);
                        }
                    }
                }
            }
            break;

            case 155: {
                SdmHandler.gLogger.putt("BluetoothService:MSG_BLUESNAP_SETUP\n");
                if (b != null) {
                    String strAddr      = b.getString("remote_addr");
                    String strPin       = b.getString("pin");
                    boolean bAutoConn   = b.getBoolean("auto_connect");
                    boolean bAuthen     = b.getBoolean("authen");

                    // The pin is logged as "****" while its real value goes to the scanner.
                    SdmHandler.gLogger.putt("BluetoothService:MSG_BLUESNAP_SETUP Address:%s remote_addr=%s pin=%s auto_connect=%B authen=%B\n",
                            address, strAddr, "****", bAutoConn, bAuthen);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.BlueSnapSetup(strAddr, strPin, bAutoConn, bAuthen);
                        }
                    }
                }
            }
            break;

            case 157: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_TIMEOUT_WRITE_EPC Address:%s \n", address);

                BtDevice device = ListDevices.get(address);
                if (null != device) {
                    ScannerHandler sc = device.getScanner();
                    if (null != sc) {
                        sc.TimeoutWriteEPC();
                    }
                }
            }
            break;

            case 148: {
                SdmHandler.gLogger.putt("MSG_READ_USERDATA\n");
                if (b != null) {
                    String strCurrentTag = b.getString("tag");
                    int iOffset          = b.getInt("offset");
                    int iLength          = b.getInt("length");

                    SdmHandler.gLogger.putt("BluetoothService:MSG_READ_USERDATA Address:%s Tag=%s length=%s offset=%d\n", address,
                            strCurrentTag, iLength, iOffset);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            // readUserData takes the offset before the length, the reverse of the
                            // order in the log line above.
                            sc.readUserData(iOffset, iLength, strCurrentTag);
                        }
                    }
                }
            }
            break;

            case 149: {
                SdmHandler.gLogger.putt("MESSAGE_LOCK_TAG\n");
                if (b != null) {
                    String payload = b.getString("payload");

                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_LOCK_TAG Address:%s payload=%s\n", address, payload);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.lockTag(payload);
                        }
                    }
                }
            }
            break;

            case 133: {
                boolean bStart = false;

                if (b != null) {
                    bStart = b.getBoolean("start_stop");
                }
                SdmHandler.gLogger.putt("BluetoothService:MSG_WAIT_CONNECTION. Start:%B\n", bStart);

                // start_stop defaults to false, so a command without a bundle stops the wait.
                WaitConnection(bStart);
            }
            break;

            case 152:
                SdmHandler.gLogger.putt("MESSAGE_SET_RAW_MODE\n");
                if (b != null) {
                    boolean bRawMode = b.getBoolean("rawmode");

                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_SET_RAW_MODE Address:%s RawMode=%B\n", address, bRawMode);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.setRawMode(bRawMode);
                        }
                    }
                }
                break;

            case 120: {
                SdmHandler.gLogger.putt("BluetoothService.MSG_RFID_SET_SETTINGS\n");

                if (null != b) {
                    // Builds a full ScannerParams from the bundle; absent keys read as false, 0 or
                    // null, except auto_off_time, which defaults to 300, and bleServiceType, which
                    // defaults to -1.
                    ScannerParams params = new ScannerParams();

                    params.rfid_constant_read = b.getBoolean("rfid_constant_read");
                    params.rfid_rssi_post     = b.getBoolean("rfid_rssi_post");
                    params.show_batt          = b.getBoolean("show_batt");
                    params.rfid_scanning_time = b.getInt("rfid_scanning_time");
                    params.rfid_interval_time = b.getInt("rfid_interval_time");
                    params.rfid_reader_power  = b.getInt("rfid_reader_power");
                    params.rfid_scanfob_nfc_mode  = b.getString("rfid_scanfob_nfc_mode");

                    params.epc_posting_format     = b.getString("epc_posting_format");
                    params.pc_posting_format      = b.getString("pc_posting_format");
                    params.crc_posting_format     = b.getString("crc_posting_format");
                    params.byteOrderPost     = b.getString("byte_order_post");
                    params.tid_posting_format     = b.getString("tid_posting_format");
                    params.utidu_posting_format   = b.getString("utidu_posting_format");
                    params.userdata_posting_format = b.getString("userdata_posting_format");
                    params.write_id_format            = b.getString("write_id_format");
                    params.userdata_size              = b.getString("userdata_size");
                    params.tag_type                   = b.getString("tag_type");
                    params.rfid_delimiter             = b.getString("rfid_delimiter");
                    params.iStartByte                 = b.getInt("start_byte");
                    params.iActionByte                = b.getInt("action_byte");
                    params.bBeep                      = b.getBoolean("beep");
                    params.batch_mode                 = b.getBoolean("batch_mode");
                    params.autoclear_batch            = b.getBoolean("autoclear_batch");
                    params.setup_time                 = b.getBoolean("setup_time");
                    params.bRawMode                   = b.getBoolean("raw_mode");
                    params.packet_by_timer            = b.getInt("packet_by_timer");
                    params.RS4BLEMode                 = b.getBoolean("rs4_ble_mode");
                    params.auto_off_time              = b.getInt("auto_off_time", 300);
                    params.RS4PACSCredentialFormat    = b.getString("rs4_pacs_credential_format");
                    params.fixed_number_digits        = b.getInt("fixed_number_digits", 0);
                    params.antennas                   = b.getInt("antennas", 0);
                    params.watch_dog_timer            = b.getInt("watch_dog_timer", 0);
                    params.bleServiceType             = b.getInt("bleServiceType", -1);
                    params.id_bit_count               = b.getInt("id_bit_count", 0);
                    params.nf4_fac_post               = b.getBoolean("nf4_fac_post");
                    params.bGroup                     = b.getBoolean("bGroup");
                    params.scanner_working_mode        = b.getString("scanner_working_mode");
                    params.iNeed_to_read_ble_name    = b.getInt("need_to_read_ble_name");
                    params.id_bit_count_side         = b.getBoolean("id_bit_count_side");
                    params.show_tech_info            = b.getBoolean("show_tech_info");
                    params.keyboard_mode             = b.getBoolean("keyboard_mode");

                    params.nf4_search_tag_delay             = b.getInt("nf4_search_tag_delay");
                    

                    SdmHandler.gLogger.putt("\nBluetoothService:MSG_RFID_SET_SETTINGS Address:%s\n" +
                                    "rfid_constant_read=%B\n" +
                                    "beep=%B\n" +
                                    "rfid_rssi_post=%B\n" +
                                    "show_batt=%B\n" +
                                    "rfid_scanning_time=%d\n" +
                                    "rfid_interval_time=%d\n" +
                                    "rfid_reader_power=%d\n" +
                                    "rfid_scanfob_nfc_mode=%s\n" +
                                    "epc_posting_format=%s\n" +
                                    "pc_posting_format=%s\n" +
                                    "crc_posting_format=%s\n" +
                                    "tid_posting_format=%s\n" +
                                    "utidu_posting_format=%s\n" +
                                    "strUserDataPostingFormast=%s\n" +
                                    "userdata_size=%s\n" +
                                    "tag_type=%s\n" +
                                    "rfid_delimiter=%s\n" +
                                    "start_byte=%d\n" +
                                    "action_byte=%d\n" +
                                    "batch_mode=%B\n" +
                                    "autoclear_batch=%B\n" +
                                    "setup_time=%B\n" +
                                    "packet_by_timer=%B\n" +
                                    "rs4_BLE_Mode=%B\n" +
                                    "auto_off_time=%d\n" +
                                    "RS4PACSCredentialFormat=%s\n" +
                                    "byte_order_post = %s\n" +
                                    "fixed_number_digits = %d\n" +
                                    "antennas = %d\n" +
                                    "watch_dog_timer = %d\n" +
                                    "bleServiceType = %d\n" +
                                    "id_bit_count = %d\n" +
                                    "nf4_fac_post = %B\n" +
                                    "bGroup = %B\n" +
                                    "scanner_working_mode=%s\n" +
                                    "id_bit_count_side=%s\n" +
                                    "show_tech_info= %B\n" +
                                    "keyboard_mode= %B\n" +
                                    "nf4_search_tag_delay= %d\n",
                        address,
                        params.rfid_constant_read,
                        params.bBeep,
                        params.rfid_rssi_post,
                        params.show_batt,
                        params.rfid_scanning_time,
                        params.rfid_interval_time,
                        params.rfid_reader_power,
                        params.rfid_scanfob_nfc_mode,
                        params.epc_posting_format,
                        params.pc_posting_format,
                        params.crc_posting_format,
                        params.tid_posting_format,
                        params.utidu_posting_format,
                        params.userdata_posting_format,
                        params.userdata_size,
                        params.tag_type,
                        params.rfid_delimiter,
                        params.iStartByte,
                        params.iActionByte,
                        params.batch_mode,
                        params.autoclear_batch,
                        params.setup_time,
                        params.packet_by_timer,
                        params.RS4BLEMode,
                        params.auto_off_time,
                        params.RS4PACSCredentialFormat,
                        params.byteOrderPost,
                        params.fixed_number_digits,
                        params.antennas,
                        params.watch_dog_timer,
                        params.bleServiceType,
                        params.id_bit_count,
                        params.nf4_fac_post,
                        params.bGroup,
                        params.scanner_working_mode,
                        params.id_bit_count_side,
                        params.show_tech_info,
                        params.keyboard_mode,
                        params.nf4_search_tag_delay);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.StartConfig(params);
                        }
                    }
                }
            }
            break;

            case 164: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_WRITING\n");

                if (b != null) {
                    // A missing entry gives null and the case is skipped; an entry of another type
                    // fails the cast with ClassCastException.
                    RS4ContactlessConfig rs4Config = (RS4ContactlessConfig) b.getSerializable("rs4_contactless_config");

                    BtDevice device = ListDevices.get(address);
                    if ((null != device) && (null != rs4Config)) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.setupRS4ContactlessConfig(rs4Config);
                        }
                    }
                }
            }
            break;

            case 165: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_READING\n");

                if (b != null) {
                    // A bundle is required here even though nothing is read from it.
                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.startRS4ContactlessConfigReading();
                        }
                    }
                }
            }
            break;

            case 153: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_GET_PACKET_FLAGS\n");
                SendPacketFlagsToClient(address);
            }
            break;

            case 160: {
                SdmHandler.gLogger.putt("BluetoothService:MSG_UPDATE_DEVICE\n");
                if (b != null) {
                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        String name = b.getString("name");
                        String bleName = b.getString("ble_name");

                        // The old parse thread and scanner are torn down before the names change;
                        // processConnected then builds new ones with the new names, whatever the
                        // record's current state.
                        device.stopParsingThread();
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.releaseResource();
                        }
                        device.setName(name);
                        device.setBleName(bleName);

                        processConnected(address);
                    }
                }
            }
            break;

            case 212: {
                if (b != null) {
                    byte[] data = b.getByteArray("data");
                    String characteristic = b.getString("characteristic", "");

                    if (ListDevices.get(address) != null) {
                        // Only the first arg1 bytes of data are used, and the characteristic
                        // defaults to "".
                        ByteArrayBuffer readBuf = new ByteArrayBuffer(0);
                        if (data != null) {
                            readBuf.append(data, 0, msg.arg1);
                            processData(address, characteristic, readBuf);
                        } else {
                            SdmHandler.gLogger.putt("data = NULL!!!\n");
                        }
                    } else {
                        SdmHandler.gLogger.putt("BluetoothService.handleMessage: MSG_RECEIVE_DATA_B - NULL data detected!\n");
                    }
                } else {
                    SdmHandler.gLogger.putt("BluetoothService.handleMessage: MSG_RECEIVE_DATA_B - bundle == null!\n");
                }
            }
            break;

            case 216: {
                SdmHandler.gLogger.putt("MESSAGE_SET_IGONRE_SCANNING_MODE\n");
                if (b != null) {
                    boolean bIgnoreMode = b.getBoolean("isIgnore");

                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_SET_RAW_MODE Address:%s RawMode=%B\n", address, bIgnoreMode);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.setIgnoreScanningMode(bIgnoreMode);
                        }
                    }
                }
            }
            break;

            case 145: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_SET_CONSTANT_READ\n");
                if (b != null ) {
                    boolean bBeep_rfid = b.getBoolean("beep", false);

                    SdmHandler.gLogger.putt("MESSAGE_SET_CONSTANT_READ. Address:%s bBeep_rfid=%B\n", address, bBeep_rfid);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            // User data posting is forced OFF before constant read is set; arg2 of
                            // 1 turns constant read on and any other value turns it off, with beep
                            // defaulting to false.
                            sc.setUserDataPostingFormat("OFF");
                            sc.setConstantRead((msg.arg2 == 1), bBeep_rfid, true);
                        } else {
                            SdmHandler.gLogger.putt("MESSAGE_SET_CONSTANT_READ. Address. scanner == null\n");
                        }
                    } else {
                        SdmHandler.gLogger.putt("MESSAGE_SET_CONSTANT_READ. Address. BtDevice == null\n");
                    }
                }
            }
            break;

            case 1145: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_SET_CONSTANT_READ_LOCAL\n");
                if (b != null ) {
                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            // arg2 of 1 turns local constant read on; any other value turns it
                            // off.
                            sc.setConstantReadLocal((msg.arg2 == 1));
                        }
                    }
                }
            }
            break;

            case 214: {
                SdmHandler.gLogger.putt("BluetoothService.MSG_SET_KEYBOARD_MODE\n");
                if (b != null) {
                    SdmHandler.gLogger.putt("BluetoothService:MSG_SET_KEYBOARD_MODE Address:%s\n", address);

                    BtDevice device = ListDevices.get(address);
                    if ((null != device)) {
                        // mode defaults to 0 when the key is absent.
                        int mode = b.getInt("mode", 0);
                        ScannerHandler scanner = device.getScanner();

                        if (null != scanner) {
                            scanner.setKeyboardMode(mode);
                        } else {
                            SdmHandler.gLogger.putt("BluetoothService:MSG_SET_KEYBOARD_MODE Address:%s SCANNER NOT FOUND\n", address);
                        }
                    }
                }
            }
            break;

            case 183: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_MESSAGE_SET_ITAG_CMD\n");

                if (null != b) {
                    int iCmd = b.getInt("cmd");
                    int iParam = b.getInt("param");
                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_MESSAGE_SET_ITAG_CMD Address:%s cmd=%d mime ms=%d\n", address, iCmd, iParam);

                    BtDevice device = ListDevices.get(address);
                    if ((null != device)) {
                        ScannerHandler scanner = device.getScanner();
                        if (null != scanner) {
                            scanner.setITagCmd(iCmd, iParam);
                        }
                    }
                }
            }
            break;

            case 182: {
                SdmHandler.gLogger.putt("BluetoothService:MESSAGE_MESSAGE_SET_RTS_LINE\n");

                if (null != b) {
                    int iCmd = b.getInt("cmd");
                    int iTime = b.getInt("ms");
                    SdmHandler.gLogger.putt("BluetoothService:MESSAGE_MESSAGE_SET_RTS_LINE Address:%s cmd=%d mime ms=%d\n", address, iCmd, iTime);

                    BtDevice device = ListDevices.get(address);
                    if ((null != device)) {
                        ScannerHandler scanner = device.getScanner();
                        if (null != scanner) {
                            scanner.setRTSline(iCmd, iTime);
                        }
                    }
                }
            }
            break;

            case 209: {
                SdmHandler.gLogger.putt("BluetoothService.MSG_WRITE_AFI\n");

                if (null != b) {
                    // getByte returns 0 when "afi" is absent, so that value is written.
                    byte bAfi = b.getByte("afi");
                    SdmHandler.gLogger.putt("BluetoothService:MSG_WRITE_AFI Address:%s bAFI=0x%X\n", address, bAfi);

                    BtDevice device = ListDevices.get(address);
                    if (null != device) {
                        ScannerHandler sc = device.getScanner();
                        if (null != sc) {
                            sc.writeAFI(bAfi);
                        }
                    }
                }
            }
            break;

            default:
                SdmHandler.gLogger.putt("BluetoothService:UNKNOWN_COMMAND [%d]\n", msg.what);
                break;
        }
    }

    /**
     * Runs IncomingProcLoc for the first message on an AsyncTask worker thread; if the task was
     * cancelled before the work starts, nothing is processed and the result is null.
     */
    private class IncomingProcTask extends AsyncTask<Message, Void, Boolean> {
        @Override
        protected void onPreExecute() {
            SdmHandler.gLogger.putt("BluetoothService.IncomingProcTask.Begin\n");
        }

        @Override
        protected Boolean doInBackground(Message... msg) {
            if (!isCancelled()) {
                IncomingProcLoc(msg[0]);
                return true;
            }

            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);

            SdmHandler.gLogger.putt("BluetoothService.IncomingProcTask.End\n");
        }
    }

    /**
     * Message 154 carries the scanner's start_byte and action_byte with arg1 0. Nothing is sent
     * until the scanner exists, so a 153 request before the layer is built gets no answer.
     */
    void SendPacketFlagsToClient(String address)
    {
        SdmHandler.gLogger.putt("BluetoothService:SendPacketFlagsToClient\n");

        BtDevice device = ListDevices.get(address);
        if (null != device) {
            ScannerHandler scanner = device.getScanner();
            if (null != scanner) {
                int iStartByte = scanner.getStartByte();
                int iActionByte = scanner.getActionByte();

                Bundle bundle = new Bundle();

                bundle.putInt("start_byte", iStartByte);
                bundle.putInt("action_byte", iActionByte);

                sendDataToClients(154, address, 0, -1, null, bundle);
            }
        }
    }
}
