/*
 * Bridges app code and a bound BLEService. Public calls are checked, packed into Message bundles
 * and handed to the service through the binder. Service replies arrive in mBleInterface, are moved
 * onto the main looper and become LIBCallbacks calls, while scanner events from BLEDevicesScanner
 * go to LIBCallbacksScanner clients. ListConnectedDevice is the shared record of connected
 * devices: most commands check it first, and it is filled only from the service's connection-state
 * messages. init must run before the other calls because it stores the Context, creates the
 * scanner and binds the service; getTruBleName, ProcData and ParseResBle together run a timed,
 * multi-step name read.
 */
package com.garrobex.blelib;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.garrobex.blelib.truconnect.TruCommands;
import com.garrobex.blelib.truconnect.TruconnectParser;
import com.garrobex.loggerlib.Logger;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements the general, scanner and tru-command APIs plus iBLEScanner, so one instance is both
 * the library facade and the scanner's listener; init passes this to BLEDevicesScanner.
 */
public class LIBHandler implements LIBHandlerAPI, LIBHandlerAPIscanner, LIBHandlerAPItruconnect, iBLEScanner {

    private final static String TAG = BLEService.class.getSimpleName();
    //-----    for scan
    public final int CMD_FOUD_BLE_DEVICE = 1;
    /**
     * These CMD_ codes are final with constant initializers, which makes them compile-time
     * constants, so SendCallbackCmdToClient can use them as case labels even though they are
     * instance fields.
     */
    public final int CMD_SCAN_FINISHED = 2;
    public final int CMD_ERROR_SCANNER = 3;
    public final int CMD_FOUD_BLE_DEVICE_RAW = 4;
    /**
     * Logging levels; LOG_MORE turns on the per-callback trace, which is checked against
     * BLEService.iLogMode.
     */
    public static final int LOG_OFF = 0;
    public static final int LOG_ON = 1;
    public static final int LOG_MORE = 2;
    /**
     * Progress values passed as the second argument of onTruBleName during a name read; values 0
     * to 7 are also indexes into strBLENAME.
     */
    public static final int BLENAME_FAILED = 0;
    public static final int BLENAME_START = 1;
    public static final int BLENAME_SEND_CMD = 2;
    public static final int BLENAME_READ_NAME = 3;
    public static final int BLENAME_RECEIVED = 4;
    public static final int BLENAME_SEND_STREAM = 5;
    public static final int BLENAME_FINISHED = 6;
    public static final int BLENAME_BAD_RESULT = 7;
    public static final int BLENAME_RETRY = 8;
    public static final String[] strBLENAME = {
            "BLENAME_FAILED",         //0
            "BLENAME_START",          //1
            "BLENAME_SEND_CMD",       //2
            "BLENAME_READ_NAME",      //3
            "BLENAME_RECEIVED",       //4
            "BLENAME_SEND_STREAM",    //5
            "BLENAME_FINISHED",       //6
            "BLENAME_BAD_RESULT",     //7
    };
    /**
     * SetCallbacks and SetCallbacksScanner clear their list before adding, so each list holds at
     * most one client.
     */
    ArrayList<LIBCallbacks> LIBCallbacksList;
    ArrayList<LIBCallbacksScanner> LIBCallbacksScannerList;
    /**
     * Devices the service reported as connected (state 3). It is searched by address, and connect,
     * read, write and notify refuse or report 4 for addresses it lacks.
     */
    ArrayList<BLEDevice> ListConnectedDevice;
    LIBCallbacks callbacksfn;
    LIBCallbacksScanner callbacks_scannerfn;
    BLEDevicesScanner mDeviceScanner;
    BLEDeviceList mScanList;
    /**
     * While false, SendMessToBLEservice drops every outgoing message.
     */
    boolean mIsBound;
    BLEService mBleServiceBinder;
    Context mContext;
    Calendar Cal;
    /**
     * Client ID registered with the service. Replies with any other id are ignored in
     * BleCmdProcData. It is reset from the clock in milliseconds on each connection, so a rebind
     * gets a new ID.
     */
    long CurrentID = 1;
    /**
     * Static and shared by every instance; setLogger replaces it for all of them.
     */
    public static Logger gLogger;
    public static int iLogMode = 1; //default logging ON
    /**
     * Per-device-name records, filled by setGenuine and looked up by name through
     * SearchableList.get.
     */
    public SearchableList<LoggerRestrict> listLoggerRestrict;
    /**
     * Handler on the main looper. Service replies are reposted here, so list changes and client
     * callbacks all run on the main thread.
     */
    private Handler mainLoopHandler;

    public static String getStatusBLENAME(int status_idx) {
        // Guards the index, so any value outside 0..length-1 prints as INVALID_STATE instead of
        // throwing.
        if(status_idx<0 || status_idx>=strBLENAME.length) {
            return "INVALID_STATE";
        } else return strBLENAME[status_idx];
    }
    // Code to manage Service lifecycle.
    private ServiceConnection mConnection = new ServiceConnection() {

        // Runs when bindService succeeds. The binder is unwrapped to the BLEService instance, and
        // a fresh client ID is registered with it together with mBleInterface. Clients then hear
        // onBLEServiceConnected, and message 1 asks the service to register this client; a reply
        // with what 1 becomes RegistredInService.
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            gLogger.putt("LIBHandler:onServiceConnected !!!!\n");
            mIsBound = true;
            mBleServiceBinder = ((BLEService.BLEBinder) service).getService();
            if (mBleServiceBinder == null) {
                gLogger.putt("LIBHandler. BleServiceBinder == null !!!\n");
            } else {
                Cal = Calendar.getInstance();
                CurrentID = Cal.getTimeInMillis();
                gLogger.putt("LIBHandler:Set client ID: %d\n", CurrentID);
                // mBleInterface is the receiving end for service replies; it drops any bundle
                // whose id differs from the ID given here.
                mBleServiceBinder.SetDeviceHandlerInterface(mBleInterface, CurrentID );
                mBleServiceBinder.setLogger(gLogger);
                gLogger.putt("LIBHandler. onBleServiceConnected\n");
            }
            // Code 2 maps to onBLEServiceConnected and is sent even when getService returned null.
            SendCallbackScannerCmdToClient(2, null, null, null);
            // register this client in the service
            Message msg = Message.obtain(null, 1);
            // Goes through SendMessToBLEservice, which needs mIsBound, and mIsBound was set above.
            SendMessToBLEservice(msg);
        }

        // Android calls this when the service's process goes away without an unbind.
        // ServiceDisconnected then reports every known device as gone and empties the list.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mIsBound = false;
            gLogger.putt("LIBHandler:onServiceDisconnected\n");
            ServiceDisconnected();
        }
    };

    /**
     * Package-private, with no Context yet, so init must be called before any binding, scanning or
     * sending. mHandlerBleName uses the constructing thread's looper, so that thread must have one
     * or new Handler() throws.
     */
    LIBHandler(BLEDeviceList DeviceList)
    {
        // Starts with a default logger so that logging before setLogger never meets null.
        gLogger = new Logger();
        mainLoopHandler = new Handler(Looper.getMainLooper());
        gLogger.putt("LIBHandler:constructor\n");
        Log.d(TAG, "LIBHandler:constructor");
        mScanList = DeviceList;
        ListConnectedDevice = new ArrayList<BLEDevice>();
        LIBCallbacksList = new ArrayList<LIBCallbacks>();
        LIBCallbacksScannerList = new ArrayList<LIBCallbacksScanner>();
        listLoggerRestrict =  new SearchableList<>();
        mHandlerBleName = new Handler();
    }

    /**
     * Reports each device to clients through onConnectionStatus with status 0, then empties the
     * list. The list is cleared after the loop because removing inside the for-each would throw
     * ConcurrentModificationException.
     */
    private void ClearAllConnections() {
        for (BLEDevice dev : ListConnectedDevice)
        {
            disconnect(dev.getAddress(), false);
            SendCallbackScannerCmdToClient(4, dev.getAddress(), dev.getName(), 0);
        }
        ListConnectedDevice.clear();
    }

    /**
     * Local reset only: it marks the link as unbound and forgets connected devices without telling
     * clients. It runs after the service was stopped or unbound.
     */
    private void FreeBleResourse() {
        gLogger.putt("LIBHandler:FreeBleResourse\n");
        mIsBound = false;
        ListConnectedDevice.clear();
    }

    /**
     * Removes the first device whose address contains the given string. Returning right after
     * remove means the for-each iterator is never advanced over the changed list, which would
     * otherwise throw ConcurrentModificationException.
     */
    private void RemoveDeviceFromList(String strDeviceAddr)
    {
        for (BLEDevice dev : ListConnectedDevice)
        {
            if (dev.getAddress().contains(strDeviceAddr)) {
                ListConnectedDevice.remove(dev);
                return;
            }
        }
    }

    /**
     * Looks for a running service whose class name equals serviceClass; Integer.MAX_VALUE asks for
     * the whole list.
     */
    private boolean isMyServiceRunning(Context cntx, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) cntx.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Records the result of a name-read step. CurCmd is the step just done (0 to 5). When retValue
     * is 0, it reports progress through onTruBleName and stores (CurCmd + 1) % 6 as TruStatus, so
     * step 5 wraps to 0, which ProcData treats as idle. Any other retValue, such as 4 from a write
     * to an unlisted device, aborts the read through BleNameFailed.
     */
    private void ParseResBle(String addr, BLEDevice bleDev, int CurCmd, int retValue, String[] response) {
        gLogger.putt("LIBHandler:ParseResBle[%s] CurCmd=%d retValue=%d\n", addr, CurCmd, retValue);
        if (retValue == 0) {
            switch (CurCmd) {
                // Step 0 is the write of mode 3 made by getTruBleName; ProcData then waits for the
                // device to report mode 3.
                case 0: {
                    SendCallbackScannerCmdToClient(8, addr, LIBHandler.BLENAME_SEND_CMD, null);

                    break;
                }
                // Step 1 is the response-header command; the first parsed text reply after it
                // drives step 2.
                case 1:
                    SendCallbackScannerCmdToClient(8, addr, LIBHandler.BLENAME_READ_NAME, null);
                    break;
                // Steps 2 and 3 only compare response[1] with TruconnectParser.CODE_STRING[0]. A
                // mismatch is reported as BLENAME_BAD_RESULT and the step still advances. response
                // is non-null here because ProcData calls these steps only after a successful
                // parse.
                case 2:
                case 3: {
                    String code = response[1];
                    if (code.equals(TruconnectParser.CODE_STRING[0]) == false) {
                        SendCallbackScannerCmdToClient(8, addr, BLENAME_BAD_RESULT, response[1]);
                    }
                    break;
                }
                // Step 4 comes after the name reply and the write of mode 1, so clients learn that
                // the device is being returned to stream mode.
                case 4:
                    SendCallbackScannerCmdToClient(8, addr, BLENAME_SEND_STREAM, null);
                    break;

                // Step 5 ends the read: clients get BLENAME_FINISHED, the 6.5 s timeout is
                // cancelled, and TruStatus wraps to 0 below.
                case 5: {
                    SendCallbackScannerCmdToClient(8, addr, BLENAME_FINISHED, null);
                    mHandlerBleName.removeCallbacks(rWaitingBleName);
                    break;
                }
            }
            // For example, CurCmd 4 gives 5, and CurCmd 5 gives (5 + 1) % 6 = 0.
            int newCmd = (CurCmd + 1) % 6;
            bleDev.setTruStatus(newCmd);
        }
        else {
            BleNameFailed(bleDev);
        }
        gLogger.putt("LIBHandler:end__ParseResBle[%s] CurCmd=%d retValue=%d\n", addr, CurCmd, retValue);
    }

    /**
     * Routes characteristic data that the service read or got notified. Unknown addresses are only
     * logged. Data for devices without isTruConnectDevice, or with no read in progress (TruStatus
     * 0 or less), goes straight to onDataRead. During a read, bytes on 20b9794f update the stored
     * mode and can complete steps 1 and 5, while text on cacc07ff is buffered and parsed to drive
     * steps 2 to 4.
     */
    void ProcData(String devAddr, String uuid, byte[] data) {
        BLEDevice bleDev = getBleDevice(devAddr);
        if(bleDev==null) {
            // data may be null, so its length is logged as 0 instead of being read.
            int dlen = (data!=null) ? data.length : 0;
            gLogger.putt("LIBHandler:ProcData. bleDev == null (addr: %s, Len = %d,  Charact: %s)\n", devAddr, dlen, uuid);
            return;
        }
        int TruStatus = bleDev.getTruStatus();
        if( !bleDev.isTruConnectDevice() || TruStatus<=0 )
        {
            SendCallbackScannerCmdToClient(6, devAddr, uuid, data);
            return;
        }

        // While a read is active, the first byte on this characteristic is kept as the device
        // mode, so the checks below and later calls see the latest value.
        if("20b9794f-da1a-4d14-8014-a0fb9cefb2f7".equals(uuid))
        {
            //========== for Truconnect BLE name read procedure ===========
            if(data!=null && data.length > 0) bleDev.setTruMode((int) data[0]);
        }

        int curMode = bleDev.getTruMode();
        gLogger.putt("LIBHandler:ProcData[%s] TruStatus=%d TruMode=%d\n", devAddr, TruStatus, curMode);

        // Statuses 1 to 5 are the active steps. Any higher status falls to the else branch and is
        // handed to the client as ordinary data.
        if(TruStatus>=1 && TruStatus<=5)
        {
            if("20b9794f-da1a-4d14-8014-a0fb9cefb2f7".equals(uuid))
            {
                //========== for Truconnect BLE name read procedure ===========
                if(data!=null && data.length > 0)
                {
                    switch (data[0])
                    {
                        // Mode 3 is expected after the step-0 mode write. Only at status 1 does it
                        // send the response-header command, and that send's result decides whether
                        // step 1 completes.
                        case 3: { // remote command mode
                            gLogger.putt("LIBHandler:ProcData.Received REMOTE_COMMAND_MODE\n");
                            if(TruStatus==1) {
                                int retVal = setResponseHeader(devAddr, true);
                                ParseResBle(devAddr, bleDev, TruStatus, retVal, null);
                            }
                            break;
                        }

                        // At status 5, mode 1 confirms the switch back requested in step 4 and
                        // finishes the read, and the text buffer is cleared so leftovers do not
                        // join a later read. Mode 1 at status 1 means the switch to mode 3 did not
                        // happen, so the read is aborted.
                        case 1: { // stream mode
                            gLogger.putt("LIBHandler:ProcData.Received STREAM_MODE\n");
                            if(TruStatus==5) {
                                ParseResBle(devAddr, bleDev, TruStatus, 0, null);
                                bleDev.truParcer.m_strTotalBuffer = "";
                            }
                            else if(TruStatus==1) {
                                gLogger.putt("LIBHandler:ProcData.Received STREAM_MODE. But we tried to set REMOTE_COMMAND_MODE!!!!\n");
                                BleNameFailed(bleDev);
                            }
                            break;
                        }
                    }
                }
            }
            else if("cacc07ff-ffff-4c48-8fae-a9ef71b75e26".equals(uuid))
            {
                // Bytes are decoded with the platform default charset.
                String strReceived = new String(data);
                gLogger.putt("LIBHandler:ProcData. Received string: %s\n", strReceived);

                int curMode2 = bleDev.getTruMode();
                // Text is parsed only while the stored mode is 3. In mode 0 the read aborts, and
                // in any other mode the text is ignored.
                if(curMode2==3)
                {
                    // Text accumulates across calls and is reparsed as a whole. A null result
                    // leaves the buffer as it is, so the next chunk is appended and parsing is
                    // retried.
                    bleDev.truParcer.m_strTotalBuffer += strReceived;
                    //---- now parsing response
                    String[] response = bleDev.truParcer.parseResponse(TruStatus, bleDev.truParcer.m_strTotalBuffer);
                    if(response!=null) {
                        bleDev.truParcer.m_strTotalBuffer = "";     //clear bufer

                        int retVal = 0;
                        // Each parsed reply is answered with the next command before ParseResBle
                        // records the step. At status 2 the reply follows the header command and
                        // echo is sent. At status 3 it follows echo and get us v is sent. At
                        // status 4 it follows get us v: the name is in response[0] and the code in
                        // response[1], and mode 1 is written.
                        switch (TruStatus) {
                            case 2:
                                // The timeout stays posted until step 5 ends the read, so a
                                // device that stops answering still fails it.
                                retVal = setEcho(devAddr, true);
                                ParseResBle(devAddr, bleDev, TruStatus, retVal, response);
                                break;

                            case 3:
                                // writeData returns 4 if the device has left the list, and
                                // ParseResBle turns that into a failed read.
                                retVal = writeData(devAddr, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", "get us v\r\n");
                                ParseResBle(devAddr, bleDev, TruStatus, retVal, response);
                                break;

                            case 4: {
                                // The name is stored and reported only when response[1] equals
                                // CODE_STRING[0]. In either case mode 1 is written next, so the
                                // read can still reach step 5.
                                if(response[1].equals(TruconnectParser.CODE_STRING[0])) {
                                    bleDev.setTruName(response[0]);
                                    SendCallbackScannerCmdToClient(8, devAddr, BLENAME_RECEIVED, response[0]);
                                }
                                else {
                                    SendCallbackScannerCmdToClient(8, devAddr, BLENAME_BAD_RESULT, response[1]);
                                }
                                retVal = writeMode(devAddr, 1);
                                ParseResBle(devAddr, bleDev, TruStatus, retVal, response);
                                break;
                            }
                        }
                    }
                }
                else if(curMode2==0)
                {
                    //---- mode was not switched, abort the name reading
                    gLogger.putt("LIBHandler:ProcData.MODE still = 0\n");
                    // Text arriving while the mode is still 0 means the switch to mode 3 never
                    // took effect.
                    BleNameFailed(bleDev);
                }
            }
        }
        else
        {
            // A status above 5 is not part of the sequence, so the data is delivered as an
            // ordinary read.
            gLogger.putt("LIBHandler:ProcData[%s] --------\n", devAddr);
            SendCallbackScannerCmdToClient(6, devAddr, uuid, data);
        }
    }

    /**
     * Receiving end given to the service in onServiceConnected. Each call unpacks the bundle on
     * the caller's thread, drops it if the id is not CurrentID, then posts the handling to the
     * main looper. msg.what selects the action, and the message is recycled afterwards, so it must
     * not be kept elsewhere.
     */
    BleServiceCmdHandlerInterface mBleInterface = new BleServiceCmdHandlerInterface() {
        @Override
        public void BleCmdProcData(Message msg) {
            gLogger.putt("LIBHandler:BleCmdProcData. Msg=%d\n", msg.what);

            Bundle bd = msg.getData();
            String devAddr = bd.getString("address");
            int iStatus = bd.getInt("status");
            String extra_data = bd.getString("info");
            byte[] bait_data = bd.getByteArray("data");
            // A missing id reads as 0, which never equals CurrentID: that is 1 before any
            // connection and a clock value after one.
            long ID = bd.getLong("id", 0);

            if (ID != CurrentID) {
                gLogger.putt("LIBHandler:Wrong ID: our id=%d, recieved id=%d\n", CurrentID, ID);
                return;
            }

            mainLoopHandler.post(new Runnable() {

                @Override
                public void run() {
                    switch (msg.what) {
                        // The service confirmed registration; clients get RegistredInService.
                        case 1:
                            gLogger.putt("LIBHandler:MSG_REGISTER_CLIENT\n");
                            SendCallbackScannerCmdToClient(1, null, null, null);
                            break;

                        // The service is stopping: devices are reported lost and cleared, just as
                        // for an unexpected disconnect.
                        case 11:
                            gLogger.putt("LIBHandler:MSG_STOP_SERVICE\n");
                            ServiceDisconnected();
                            mIsBound = false;
                            break;

                        case 2:
                            gLogger.putt("LIBHandler:MSG_UNREGISTER_CLIENT\n");
                            break;

                        // Connection-state change, handled only while a LIBCallbacks client is
                        // registered, so with none the connected list is not updated. State 3 adds
                        // a new entry (a repeated 3 for one address adds a second entry), 0 and 1
                        // remove it, and 4 removes it but sends nothing if the device was not
                        // listed. Every state not silenced this way is forwarded to
                        // onConnectionStatus.
                        case 114: {
                            gLogger.putt("LIBHandler:MSG_ACTION_STATE Status:%d\n", iStatus);
                            if (LIBCallbacksList.size() > 0) {
                                BLEDevice bleDev = getBleDevice(devAddr);
                                boolean boolSend = true;
                                switch (iStatus) {
                                    case 3: // device connected
                                        BLEDevice newDev = new BLEDevice(devAddr, extra_data);
                                        ListConnectedDevice.add(newDev);
                                        newDev.setConnectionStatus(iStatus);
                                        break;

                                    case 0:
                                    case 1:
                                        RemoveDeviceFromList(devAddr);
                                        break;

                                    case 4: // connection lost
                                        if(bleDev==null) {
                                            gLogger.putt("--- LIBHandler:STATE_CONNECTION_LOST when device not connected\n");
                                            boolSend = false;
                                        }
                                        RemoveDeviceFromList(devAddr);
                                        break;
                                }

                                if (boolSend )
                                    SendCallbackScannerCmdToClient(4, devAddr, extra_data, iStatus);
                            }
                            break;
                        }
                        // Connection errors reach onError with code 9 and the service's text.
                        case 112:
                            gLogger.putt("LIBHandler:MSG_CONNECTION_ERROR\n");
                            SendCallbackScannerCmdToClient(0, devAddr, 9, extra_data);
                            break;

                        // Write acknowledgements reach onDataWrite only when isReadingBLEname is
                        // false, that is, outside statuses 1 to 3 of a name read.
                        case 109:
                            gLogger.putt("LIBHandler:MSG_ACTION_GATT_CHARACTERISTIC_WRITE\n");
                            if(!isReadingBLEname(devAddr)) {
                                SendCallbackScannerCmdToClient(7, devAddr, extra_data, null);
                            }
                            break;

                        // GATT errors drop the device from the list and reach onError with code 8.
                        // Unlike state changes, this also runs when no client is registered.
                        case 103:
                            gLogger.putt("LIBHandler:MSG_ACTION_GATT_ERROR: %d\n", iStatus);
                            RemoveDeviceFromList(devAddr); //drop the device from the connected list on GATT error
                            SendCallbackScannerCmdToClient(0, devAddr, 8, extra_data);
                            break;

                        case 106:
                            gLogger.putt("LIBHandler:STATE_SERVICES_DISCOVERED\n");
                            break;

                        case 110:
                            gLogger.putt("LIBHandler:MSG_ACTION_DATA_DESCRIPTION_WRITE\n");
                            break;

                        // Both 107 and 108 go through ProcData, which picks between the name-read
                        // steps and onDataRead. Here extra_data carries the characteristic UUID.
                        case 107:
                            gLogger.putt("LIBHandler:MSG_ACTION_DATA_AVAILABLE_READ\n");
                            ProcData(devAddr, extra_data, bait_data);
                            break;

                        case 108:
                            ProcData(devAddr, extra_data, bait_data);
                            break;

                        // cound_device is only logged; the status and the serialized device list
                        // go to onNotification.
                        case 115:
                            if (bd != null) {
                                Integer cntr = bd.getInt("cound_device", 0);
                                gLogger.putt("LIBHandler:MSG_NOTIFICATION_OF_CONNECT. status=%d cound_device=%d\n", iStatus, cntr);
                                ArrayList<DeviceSerializable> lstDevices = (ArrayList<DeviceSerializable>) bd.getSerializable("devices");

                                SendCallbackScannerCmdToClient(9, devAddr, iStatus, lstDevices);
                            }
                            break;

                        // Result of a command: cmd_type holds a BLEcmdType ordinal, so the enum
                        // order must match the sender's, and an out-of-range value throws
                        // ArrayIndexOutOfBoundsException. Binary data, if present, is wrapped
                        // without copying.
                        case 113: {
                            String address = bd.getString("address");
                            int iCMD = bd.getInt("cmd_type");
                            BLEcmdType cmd = BLEcmdType.values()[iCMD];
                            int result = bd.getInt("status");
                            String error_message = bd.getString("error_message");
                            String service_uuid = bd.getString("service");
                            String char_uuid = bd.getString("characteristic");
                            String data_str = bd.getString("data_str");
                            boolean data_b = bd.getBoolean("data_bool");
                            ByteBuffer bb = null;
                            byte[] data_b_arr = bd.getByteArray("data_bytes");

                            if (data_b_arr != null)
                                bb = ByteBuffer.wrap(data_b_arr);
                            BLECommand bleCmd;
                            bleCmd = new BLECommand(address, cmd, service_uuid, char_uuid, data_str);
                            bleCmd.setErrorMessage(error_message);
                            bleCmd.setStatus(result);
                            bleCmd.setBinaryData(bb);

                            gLogger.putt("LIBHandler:MSG_RESULT_OF_COMMAND:\n[%s] type:%d status:%d\n", address, cmd.ordinal(), result);

                            SendCallbackScannerCmdToClient(10, devAddr, iStatus, bleCmd);
                            break;
                        }


                        // Discovered characteristics are stored on the BLEDevice when it is listed
                        // and sent to onCharacteristics. An empty or missing list becomes onError
                        // code 9, and the device is disconnected.
                        case 111: {
                            gLogger.putt("LIBHandler:MSG_ON_READ_CHARACTERISTICS\n");
                            if (bd != null) {
                                ArrayList<ServiceCharacteristic> chars_list;
                                chars_list = (ArrayList<ServiceCharacteristic>)bd.getSerializable("CharacteristicsList");
                                if(chars_list!=null && chars_list.size()!=0) {
                                    BLEDevice dev = getBleDevice(devAddr);
                                    if(dev!=null) {
                                        dev.setServiceCharacteristic(chars_list);
                                    }
                                    SendCallbackScannerCmdToClient(5, devAddr, chars_list, null);
                                } else {
                                    gLogger.putt("LIBHandler:Couldn't read characteristics\n");
                                    SendCallbackScannerCmdToClient(0, devAddr, 9, "Couldn't read characteristics");
                                    disconnect(devAddr, false);
                                }
                            }
                            break;
                        }
                    }
                    // msg.what is read inside this Runnable, so the message is recycled only after
                    // the switch has finished.
                    msg.recycle();
                }
            });
        }
    };

    //----------------------------------------------
    //-------- for BLE Scanner events --------------
    //----------------------------------------------
    //-- iBLEScanner
    @Override
    public void onSFoundBLEDevice(ScanResult result) {
        // This and the scanner events below go to scanner clients through SendCallbackCmdToClient,
        // together with the shared scan list.
        SendCallbackCmdToClient(CMD_FOUD_BLE_DEVICE_RAW, result, null);
    }

    @Override
    public void onSFinishedScann() {
        SendCallbackCmdToClient(CMD_SCAN_FINISHED, null, null);
    }

    @Override
    public void onSError(int result, String errstr) {
        // The numeric result is passed along, but only errstr reaches onErrorScanner.
        SendCallbackCmdToClient(CMD_ERROR_SCANNER, result, errstr);
    }

    @Override
    public void onSFoundBLEDevice(BluetoothDevice device, int rssi) {
        SendCallbackCmdToClient(CMD_FOUD_BLE_DEVICE, device, rssi);
    }

    @Override
    public boolean startBLEScan(long timeout) {
        // Scan calls return false until init has created the scanner; after that they return the
        // scanner's own result.
        return mDeviceScanner == null ? false : mDeviceScanner.scanLeDevice(true, timeout);
    }

    @Override
    public boolean startBLEScan() {
        return mDeviceScanner == null ? false : mDeviceScanner.scanLeDevice(true);
    }

    @Override
    public boolean stopBLEScan() {
        return mDeviceScanner == null ? false : mDeviceScanner.scanLeDevice(false);
    }

    //------------------------------------------------------------------
    //------------------------------------------------------------------

    private void SendCallbackCmdToClient(int cmd, Object data1, Object data2)
    {

        // Sends scanner events to every LIBCallbacksScanner. data1 and data2 are cast according to
        // the code, so callers must pass the matching types (BluetoothDevice and Integer,
        // ScanResult, or a String error) or a ClassCastException follows. An unlisted code does
        // nothing.
        for(LIBCallbacksScanner lsc : LIBCallbacksScannerList) {
            switch (cmd)
            {
                case CMD_ERROR_SCANNER:
                    lsc.onErrorScanner((String) data2);
                    break;
                case CMD_FOUD_BLE_DEVICE:
                    lsc.onFoundBLEDevice((BluetoothDevice) data1, (Integer) data2, mScanList);
                    break;
                case CMD_FOUD_BLE_DEVICE_RAW:
                    lsc.onFoundBLEDevice((ScanResult)data1, mScanList);
                    break;
                case CMD_SCAN_FINISHED:
                    lsc.onScanFinished();
                    break;
            }
        }
    }

    /**
     * Sends library events to every LIBCallbacks client: 0 onError, 1 RegistredInService, 2
     * service connected, 3 service disconnected, 4 connection status, 5 characteristics, 6 data
     * read, 7 data write, 8 name-read progress, 9 notification, 10 command result. obj1 and obj2
     * are cast according to the code, so each caller must pass those types. An unlisted code does
     * nothing.
     */
    private void SendCallbackScannerCmdToClient(int cmd, String extra_data, Object obj1, Object obj2)
    {
        if(BLEService.iLogMode == LOG_MORE)
        {
            gLogger.putt("LIBHandler:SendCallbackScannerCmdToClient. Clients:%d [%s] CMD:%d\n", LIBCallbacksList.size(), extra_data, cmd);
        }

        for(LIBCallbacks lc : LIBCallbacksList) {
            switch (cmd)
            {
                case 1:
                    lc.RegistredInService();
                    break;

                case 2:
                    lc.onBLEServiceConnected();
                    break;

                case 3:
                    lc.onBLEServiceDisConnected();
                    break;

                case 5:
                    lc.onCharacteristics(extra_data, (ArrayList<ServiceCharacteristic>)obj1);
                    break;

                case 4:
                    lc.onConnectionStatus(extra_data, (String) obj1, (Integer) obj2);
                    break;

                case 7:
                    lc.onDataWrite(extra_data, (String) obj1);
                    break;

                case 6:
                    lc.onDataRead(extra_data, (String) obj1, (byte[]) obj2);
                    break;

                case 0:
                    lc.onError(extra_data, (Integer) obj1, (String) obj2);
                    break;

                case 9:
                    lc.onNotification(extra_data, (Integer) obj1, (ArrayList<DeviceSerializable>) obj2);
                    break;

                case 10:
                    lc.onResultOfCommand(extra_data, (Integer) obj1, (BLECommand) obj2);
                    break;

                case 8:
                    lc.onTruBleName(extra_data, (Integer) obj1, (String) obj2);
                    break;
            }
        }
    }

    /**
     * Aborts a name read. Status goes to 0 so that ProcData treats further data as ordinary,
     * clients get BLENAME_FAILED and then BLENAME_FINISHED, and the timeout is removed. There is
     * only one shared timeout, so this also cancels one started for another address.
     */
    void BleNameFailed(BLEDevice bleDev) {
        if(bleDev!=null) {
            String address = bleDev.getAddress();
            gLogger.putt("LIBHandler:BleNameFailed [%s] \n", address);
            bleDev.setTruStatus(0);
            SendCallbackScannerCmdToClient(8, address, BLENAME_FAILED, null);
            mHandlerBleName.removeCallbacks(rWaitingBleName);
            SendCallbackScannerCmdToClient(8, address, BLENAME_FINISHED, null);
        }
    }
    /**
     * Only one timeout runnable exists, and AdressBleName holds the address it checks, so starting
     * a read on a second device moves the timeout to that device.
     */
    private Handler mHandlerBleName;
    String AdressBleName = "";
    /**
     * Fires 6.5 s after getTruBleName armed it. If the device is still listed, the read is failed
     * at whatever step it has reached.
     */
    Runnable rWaitingBleName = new Runnable() {
        @Override
        public void run() {
            gLogger.putt("LIBHandler:rWaitingBleName[%s]!!!!\n", AdressBleName);
            BLEDevice bleDev = getBleDevice(AdressBleName);
            if(bleDev!=null) {
                BleNameFailed(bleDev);
            }
        }
    };

    /**
     * Shared teardown for a lost or stopped service: connected devices are reported with status 0
     * and forgotten, then clients get onBLEServiceDisConnected.
     */
    void ServiceDisconnected() {
        gLogger.putt("LIBHandler:onServiceDisconnected !!!!\n");
        mIsBound = false;
        ClearAllConnections();
        SendCallbackScannerCmdToClient(3, null, null, null);
    }

    /**
     * Replaces any registered client, so only the latest LIBCallbacks receives events.
     */
    @Override
    public void SetCallbacks(LIBCallbacks func) {
        gLogger.putt("LIBHandler:SetCallbacks1. Clients:%d \n", LIBCallbacksList.size());
        //clear list:
        LIBCallbacksList.clear();
        LIBCallbacksList.add(func);
        gLogger.putt("LIBHandler:SetCallbacks2. Clients:%d \n", LIBCallbacksList.size());
    }

    /**
     * Removing a client that is not registered leaves the list unchanged.
     */
    @Override
    public void UnregisterCallbacks(LIBCallbacks func) {
        LIBCallbacksList.remove(func);
        if(BLEService.iLogMode == LOG_MORE)
        {
            gLogger.putt("LIBHandler:SendCallbackScannerCmdToClient. Clients:%d\n", LIBCallbacksList.size());
        }
    }

    /**
     * Replaces any scanner client, so only the latest one receives scan events.
     */
    @Override
    public void SetCallbacksScanner(LIBCallbacksScanner func) {
        gLogger.putt("LIBHandler:SetCallbacksScanner1. Clients:%d \n", LIBCallbacksScannerList.size());

        //clear list:
        LIBCallbacksScannerList.clear();
        LIBCallbacksScannerList.add(func);
        gLogger.putt("LIBHandler:SetCallbacksScanner2. Clients:%d \n", LIBCallbacksScannerList.size());
    }

    @Override
    public void UnregisterCallbacksScanner(LIBCallbacksScanner func) {
        LIBCallbacksScannerList.remove(func);
    }


    /**
     * Binds to BLEService after checkIsMyServiceRunning clears any earlier link. If that call
     * stopped a running service, the bind is posted 250 ms later on this thread's looper, and true
     * is returned without knowing the bind result. Otherwise the bind happens at once and
     * bindService's result is returned.
     */
    public boolean bindGattService() {
        gLogger.putt("LIBHandler:bindgattService(). mIsBound=%b\n", mIsBound);
        boolean bRet = true;
        boolean bBLEServiceRunning = checkIsMyServiceRunning();
        if(bBLEServiceRunning) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    boolean bRet = connectToService();
                    gLogger.putt("LIBHandler:bindgattService().postDelayed 250mc. bRet=%b\n", bRet);
                }} , 250);
        }
        else bRet = connectToService();
        gLogger.putt("LIBHandler:bindgattService(). bRet=%b\n", bRet);
        return bRet;
    }

    /**
     * Binds with BIND_AUTO_CREATE and also starts the service, so it ends up both bound and
     * started. Only the bind result is returned; a failing startService is just logged. It needs
     * the mContext stored by init.
     */
    boolean connectToService() {
        boolean bRet;
        Intent gattServiceIntent = new Intent(mContext, BLEService.class);
        try {
            bRet = mContext.bindService(gattServiceIntent, mConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException secEx) {
            gLogger.putt("LIBHandler:bindgattService. SecurityException: %s\n", secEx.getMessage().toString());
            bRet = false;
        }
        try {
            mContext.startService(gattServiceIntent);
        } catch (Exception ex) {
            gLogger.putt("LIBHandler:startService. Exception: %s\n", ex.getMessage().toString());
        }
        return bRet;
    }

    /**
     * Clears any earlier service link before a new bind. If bound, it unbinds and stops the
     * service, then returns false. If the service is only running, it stops it, resets local state
     * and returns true, which is the case bindGattService delays for. Otherwise it does nothing
     * and returns false.
     */
    boolean checkIsMyServiceRunning() {
        boolean bBLEServiceRunning = isMyServiceRunning(mContext, BLEService.class);

        gLogger.putt("++++++++++++++++++ LIBHandler:checkIsMyServiceRunning.bBLEServiceRunning = %B +++++++++++++++++++\n", bBLEServiceRunning);
        if (bBLEServiceRunning || mIsBound) {
            if (mIsBound)
            {
                unbindGattService();
            }
            else if(bBLEServiceRunning)
            {
                Intent gattServiceIntent = new Intent(mContext, BLEService.class);
                boolean bRet = mContext.stopService(gattServiceIntent);
                gLogger.putt("LIBHandler:FreeBleResourse.stopService bRet=%b\n", bRet);
                FreeBleResourse();
                return true;
            }
            FreeBleResourse();
        }
        return false;
    }


    /**
     * Asks the service to connect to the Bluetooth LE device.
     *
     * @param address The device address of the destination device.
     * @return 0 if the connect command was sent, 6 if the device is already connected,
     * 1 on bad parameters.
     */
    @Override
    public int connect(String address, boolean remove_pend) {
        gLogger.putt("LIBHandler:connect to [%s] reconnect=%B\n", address, remove_pend);

        // 17 characters fits the colon-separated form that BluetoothDevice uses, e.g.
        // 00:11:22:33:44:55. A return of 0 means only that the message reached
        // SendMessToBLEservice; the connection itself is reported later as state 3.
        if (address != null && address.length() == 17) {
            if(!isDeviceConnected(address)) {
                gLogger.putt("LIBHandler:BLEService.CMD_CONNECT\n");
                Message msg = Message.obtain(null, 3);
                Bundle b = new Bundle();

                b.putString("DeviceAddress", address);
                // remove_pend is sent as the service's autoReconnect flag.
                b.putBoolean("autoReconnect", remove_pend);
                msg.setData(b);
                SendMessToBLEservice(msg);
                return 0;
            }
            else return 6;
        }

        return 1;
    }

    /**
     * Asks the service to disconnect from the device.
     *
     * @param address                The device address to disconnect from.
     * @param disableTxNotification passed to the service with the disconnect command
     */
    @Override
    public int disconnect(String address, boolean disableTxNotification)
    {
        gLogger.putt("LIBHandler:disconnect from [%s]\n", address);

        // There is no connected-list check, so this can be sent for a device the list no longer
        // holds; the list changes only when the service reports state 0 or 1.
        if (address != null && address.length() == 17) {
            Message msg = Message.obtain(null, 4);
            Bundle b = new Bundle();
            b.putString("DeviceAddress", address);
            b.putBoolean("disableTxNotification", disableTxNotification);
            msg.setData(b);
            SendMessToBLEservice(msg);
            return 0;
        } else return 1;
    }

    /**
     * Linear search by characteristic UUID alone, ignoring the service. A null list gives false.
     */
    boolean isCharacteristicPresent(String UUID, ArrayList<ServiceCharacteristic> list) {
        boolean bPresent = false;
        if(list!=null) {
            int idx = 0;
            for(idx=0; idx<list.size(); idx++) {
                String uuid = list.get(idx).getCharacteristic();
                if(uuid.equals(UUID)) {
                    bPresent = true;
                    break;
                }
            }
        }
        gLogger.putt("LIBHandler:isCharacterisicPresent [%s] : %B\n", BLEGattAttributes.lookup(UUID, UUID), bPresent);
        return bPresent;
    }

    /**
     * With a null or empty serviceUUID, the first characteristic with that UUID matches. With a
     * service given, matches under other services are skipped: for X listed under A and then B,
     * asking for B matches the second entry, but if X is listed only under A the result is false
     * even though bCharacPresent is set.
     */
    public boolean isCharacteristicPresent(String serviceUUID, String UUID, ArrayList<ServiceCharacteristic> list) {
        boolean bServicePresent = false;
        boolean bCharacPresent = false;
        boolean bPresent = false;
        boolean bCheckService = false;
        if(serviceUUID!=null && serviceUUID.length()>0) bCheckService = true;

        if(list!=null) {
            int idx = 0;
            for(idx=0; idx<list.size(); idx++) {
                ServiceCharacteristic ser_char = list.get(idx);
                String service = ser_char.getService();
                String uuid = ser_char.getCharacteristic();

                if(uuid.equals(UUID)) {
                    bCharacPresent = true;
                    if(bCheckService)
                    {
                        if(service.equals(serviceUUID))
                        {
                            bServicePresent = true;
                            break;
                        }
                        else continue;
                    }
                    break;
                }
            }
            if( (bServicePresent && bCharacPresent) || (bCharacPresent && !bCheckService) ) bPresent = true;
        }
        gLogger.putt("LIBHandler:isCharacteristicPresent[serv:%B, char:%B]:res:%B  char: %s\n", bServicePresent, bCharacPresent, bPresent, BLEGattAttributes.lookup(UUID, UUID));
        return bPresent;
    }

    @Override
    public int readData(String address, String UUID) {
        return readData(address, "", UUID);
    }

    /**
     * Returns 1 for a malformed address or empty characteristic, 4 if the device is not in the
     * connected list, and otherwise 0 after passing on message 7; the value read comes back later
     * through BleCmdProcData.
     */
    @Override
    public int readData(String address, String Service, String Characteristic){
        gLogger.putt("LIBHandler:readData [%s] from %s\n", address, BLEGattAttributes.lookup(Characteristic, Characteristic));

        if (address != null && address.length() == 17 && (Characteristic != null && Characteristic.length() >= 1)) {
            if(!isDeviceConnected(address)) return 4;

            Message msg = Message.obtain(null, 7);
            Bundle b = new Bundle();
            b.putString("DeviceAddress", address);
            b.putString("Service", Service);
            b.putString("Characteristic", Characteristic);
            msg.setData(b);
            SendMessToBLEservice(msg);
            return 0;
        } else return 1;
    }

    //---------- Characteristics typ ----- NOTIFICATION --------------------
    @Override
    public int setNotify(String address, String UUID, boolean bEnable) {
        return setNotify(address, "", UUID, bEnable);
    }

    /**
     * Same checks and return codes as readData. Message 6 carries bEnable, and notified values
     * come back through BleCmdProcData.
     */
    @Override
    public int setNotify(String address, String Service, String Characteristic, boolean bEnable) {
        if (address != null && address.length() == 17 && (Characteristic != null && Characteristic.length() >= 1)) {
            if(!isDeviceConnected(address)) return 4;

            Message msg = Message.obtain(null, 6);
            Bundle b = new Bundle();
            b.putString("DeviceAddress", address);
            b.putString("Service", Service);
            b.putString("Characteristic", Characteristic);
            b.putBoolean("bEnable", bEnable);
            msg.setData(b);
            SendMessToBLEservice(msg);
            return 0;
        } else return 1;
    }

    @Override
    public int writeData(String address, String UUID, String data) {
        return writeData(address, "", UUID, data);
    }

    /**
     * Text write sent as message 8, with the same 1/4/0 codes. The name-read steps send their
     * commands through this on the 1cce1ea8 characteristic.
     */
    @Override
    public int writeData(String address, String Service, String Characteristic, String data) {
        gLogger.putt("LIBHandler:writeDataS [%s] %s\n", address, data);

        if (address != null && address.length() == 17 && (Characteristic != null && Characteristic.length() >= 1)) {
            if(!isDeviceConnected(address)) return 4;

            Bundle b;
            Message msg = Message.obtain(null, 8);
            b = new Bundle();
            b.putString("DeviceAddress", address);
            b.putString("Service", Service);
            b.putString("Characteristic", Characteristic);
            b.putString("data", data);
            msg.setData(b);
            SendMessToBLEservice(msg);
            return 0;

        } else return 1;
    }

    @Override
    public int writeData(String address, String UUID, ByteBuffer data) {
        return writeData(address, "", UUID, data);
    }

    /**
     * Sends data.array(), which is the whole backing array whatever the position and limit, so the
     * buffer must wrap exactly the bytes to send. A read-only or direct buffer has no accessible
     * array and throws.
     */
    @Override
    public int writeData(String address, String Service, String Characteristic, ByteBuffer data) {
        gLogger.putt("LIBHandler:writeDataB [%s]\n", address);

        if (address != null && address.length() == 17 && (Characteristic != null && Characteristic.length() >= 1)) {
            if(!isDeviceConnected(address)) return 4;

            Bundle b;
            Message msg = Message.obtain(null, 9);
            b = new Bundle();
            b.putString("DeviceAddress", address);
            b.putString("Service", Service);
            b.putString("Characteristic", Characteristic);
            b.putByteArray("data", data.array());
            msg.setData(b);
            SendMessToBLEservice(msg);
            return 0;
        } else return 1;
    }

    /**
     * Initialize bluetooth manager and start service to work with MAC device
     */
    @Override
    public int init(Context context) {
        // The Context is stored first, so later binds can use it even if init returns early.
        mContext = context;
        gLogger.putt("LIBHandler:init\n");
        // Returns 2 below API 18, where the Android BLE API starts, or when there is no
        // BluetoothManager; 3 with no adapter; 5 if binding fails; otherwise 0. The adapter and
        // scanner are created once, so repeated init calls reuse them and only rebind.
        if (Build.VERSION.SDK_INT < 18)
        {
            return 2;
        }

        if (mBluetoothAdapter == null)
        {
            final BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
            if(bluetoothManager == null) return 2;

            mBluetoothAdapter = bluetoothManager.getAdapter();
            if(mBluetoothAdapter==null) return 3;
        }

        if(mDeviceScanner==null) mDeviceScanner = new BLEDevicesScanner(mBluetoothAdapter, mScanList, this);

        if(!bindGattService()) return 5;

        gLogger.putt("LIBHandler.clear():LIBCallbacksList:%d  LIBCallbacksScannerList:%d\n", LIBCallbacksList.size(), LIBCallbacksScannerList.size());
        return 0;
    }

    /**
     * Exact address match, whereas RemoveDeviceFromList matches by contains.
     */
    private boolean isDeviceConnected(String address) {
        boolean bRet = false;
        for (BLEDevice dev : ListConnectedDevice) {
            if (dev.getAddress().equals(address)) {
                bRet = true;
                break;
            }
        }
        gLogger.putt("isDeviceConnected[%s]: %B\n", address, bRet);
        return bRet;
    }

    /**
     * True only at statuses 1 to 3 of a name read; BleCmdProcData uses it to hide write
     * acknowledgements during those steps.
     */
    boolean isReadingBLEname(String address) {
        BLEDevice bleDev = getBleDevice(address);
        if(bleDev==null) return false;
        if(bleDev.isTruConnectDevice()) {
            int status = bleDev.getTruStatus();
            if (status >= 1 && status <= 3) {
                gLogger.putt("LIBHandler:isReadingBLEname [%s]: TRUE\n", address);
                return true;
            }
        }
        gLogger.putt("LIBHandler:isReadingBLEname [%s]: FALSE\n", address);
        return false;
    }

    @Override
    public boolean isScanning() {
        return (mDeviceScanner!=null) ? mDeviceScanner.isScanning() : false;
    }

    /**
     * While unbound, messages are dropped silently, so a sender's 0 return means only that its own
     * checks passed.
     */
    private void SendMessToBLEservice(Message msg) {
        if (mIsBound)
            mBleServiceBinder.IncomingProc(msg);
    }

    /**
     * Set once in init and shared with the scanner.
     */
    private BluetoothAdapter mBluetoothAdapter;

    /**
     * Returns the first listed device with exactly this address, or null.
     */
    BLEDevice getBleDevice(String address) {
        for (BLEDevice dev : ListConnectedDevice) {
            if (dev.getAddress().equals(address)) return dev;
        }
        return null;
    }

    /**
     * Starts a name read. Returns 1 for a bad address, 4 if not connected, 11 if
     * isTruConnectDevice is false, and otherwise the result of the first command. If the mode is
     * not 3, the read starts at step 0 with a mode write; if it is, step 0 is skipped and the
     * header command is sent as step 1.
     */
    @Override
    public int getTruBleName(String address) {
        gLogger.putt("LIBHandler:getTruBleName[%s]\n", address);
        if(address!=null && address.length() == 17)
        {
            BLEDevice bleDev = getBleDevice(address);
            if(bleDev==null) {
                return 4;
            }
            if(!bleDev.isTruConnectDevice()) {
                return 11;
            }
            //================ trying to get BLE name ====
            int iRet = 0;
            // Leftover text is cleared and the status reset to 0, so a restarted read begins from
            // the step chosen below.
            bleDev.truParcer.m_strTotalBuffer = "";
            SendCallbackScannerCmdToClient(8, address, BLENAME_START, null);
            bleDev.setTruStatus(0);
            int curMode = bleDev.getTruMode();
            gLogger.putt("LIBHandler:Current TruMode: %d\n", curMode);
            if(curMode!=3)
            {
                // The stored name is cleared, so a read that fails leaves no earlier name behind.
                bleDev.setTruName("");
                iRet = writeMode(address, 3);
                ParseResBle(address, bleDev, 0, iRet, null);
            } else if(curMode==3) {
                iRet = setResponseHeader(address, true);
                ParseResBle(address, bleDev, 1, iRet, null);
            }

            // The timeout is armed only after a successful send; if the first command failed,
            // ParseResBle has already aborted the read.
            if(iRet == 0) {
                //------ Error, if not read name after 6.5 sec ---
                gLogger.putt("LIBHandler:postDelayed(rWaitingBleName, 6500) [%s]\n", address);
                AdressBleName = address;
                // Removing before posting keeps a single pending timeout even when a read is
                // restarted.
                mHandlerBleName.removeCallbacks(rWaitingBleName);
                mHandlerBleName.postDelayed(rWaitingBleName, 6500);
            }

            return iRet;
        }
        return 1;
    }

    /**
     * Unbinds first so clients still receive the disconnect callbacks, then drops all clients;
     * init must run again before further use.
     */
    @Override
    public void deinit() {
        gLogger.putt("LIBHandler:deinit\n");
        unbindGattService();
        LIBCallbacksList.clear();
        LIBCallbacksScannerList.clear();
    }

    /**
     * When bound, it reports the disconnect to clients, releases the service's resources and
     * unbinds. In every case it then stops the service, so a service that was only started also
     * ends. Exceptions from unbind or stop are logged and not thrown.
     */
    private void unbindGattService() {
        gLogger.putt("LIBHandler:Unbind&StopGattService. mIsBound:%B\n", mIsBound);
        Intent gattServiceIntent;
        gattServiceIntent = new Intent(mContext, BLEService.class);

        if (mIsBound) {
            mIsBound = false;
            ServiceDisconnected();

            Message msg = Message.obtain(null, 2);
            SendMessToBLEservice(msg);

            try {
                if (mBleServiceBinder != null) {
                    mBleServiceBinder.releaseResource();
                    mContext.unbindService(mConnection);
                }
            } catch (Exception ex)
            {
                gLogger.putt("unbindService exception: %s\n", ex.getMessage().toString());
            }
        }

        try {
            mContext.stopService(gattServiceIntent);
        } catch (Exception ex)
        {
            gLogger.putt("unbindGattService.stopService exception: %s\n", ex.getMessage());
        }
    }

    //----------------- scanning --------------------------------------------------------
    @Override
    public void seScanFilter(boolean xbFilterScanEnable) {
        // The flag goes to both the local scanner and the service's scanner settings, each only if
        // it exists.
        gLogger.putt("LIBHandler:seScanFilter: %B\n", xbFilterScanEnable);
        if (mDeviceScanner != null) mDeviceScanner.seScanFilter(xbFilterScanEnable);
        if (mBleServiceBinder != null) mBleServiceBinder.setDevScannerParams(xbFilterScanEnable);
    }

    @Override
    public void setLogger(Logger logger) {
        // gLogger is static, so this replaces the logger for every LIBHandler instance.
        gLogger = logger;
        gLogger.putt("\nblelib-infos:\nblelib ver: %s\n\n", "4.61");
        gLogger.putt("LIBHandler:Logging: %B (%s)\n", true, logger.getFilename());
    }

    @Override
    public void setLoggingMode(int iMode) {
        iLogMode = iMode;
    }

    @Override
    public void seScanRecordLogging(boolean xbRecordLogging) {
        gLogger.putt("LIBHandler:seScanRecordLogging: %B\n", xbRecordLogging);
        if (mDeviceScanner != null) mDeviceScanner.seScanRecordLogging(xbRecordLogging);
    }

    @Override
    public int readMode(String address) {
        // Queues a read of the 20b9794f characteristic. The byte comes back through ProcData,
        // which keeps it as the mode only while a read is active. readData's result is not
        // returned, so 0 means only that the address checks passed.
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            readData(address, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7");
            return 0;
        }
        else return 1;
    }

    @Override
    public int writeMode(String address, int mode) {
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            // The mode is sent as one byte, so only its low 8 bits survive: 3 is sent as 0x03, and
            // 259 is sent as 0x03 too. writeData's result is not returned.
            byte[] data = new byte[1];
            data[0] = (byte) mode;
            ByteBuffer byteBuffer = ByteBuffer.wrap(data);
            writeData(address, "20b9794f-da1a-4d14-8014-a0fb9cefb2f7", byteBuffer);

            return 0;
        }
        else return 1;
    }

    /**
     * Unlike setEcho and setPrompt, this also requires isTruConnectDevice and returns 11
     * otherwise. The command text comes from TruCommands and goes to the 1cce1ea8 characteristic.
     */
    @Override
    public int setResponseHeader(String address, boolean bRespon) {
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            if (!isTruConnectDevice(address)) {
                return 11;
            }

            gLogger.putt("LIBHandler:setResponseHeader[%s] = %B\n", address, bRespon);
            return writeData(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", TruCommands.ResponseHeaderStr(bRespon));
        }
        else return 1;
    }

    @Override
    public int setEcho(String address, boolean bEcho) {
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            gLogger.putt("LIBHandler:setEcho[%s] = %B\n", address, bEcho);
            return writeData(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", TruCommands.EchoStr(bEcho));
        }
        else return 1;
    }

    @Override
    public int setPrompt(String address, boolean bPrompt) {
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            gLogger.putt("LIBHandler:setPrompt[%s] = %B\n", address, bPrompt);
            return writeData(address, "1cce1ea8-bd34-4813-a00a-c76e028fadcb", TruCommands.PromptStr(bPrompt));
        }
        else return 1;
    }

    /**
     * Sends header-on and then echo-on, stopping at the first non-zero code, which is returned.
     */
    @Override
    public int prepareForConsole(String address) {
        if (address != null && address.length() == 17) {
            if (!isDeviceConnected(address)) {
                return 4;
            }

            if (!isTruConnectDevice(address)) {
                return 11;
            }

            gLogger.putt("LIBHandler:prepForConsole\n");
            int Ret = setResponseHeader(address, true);
            if(Ret==0) {
                Ret = setEcho(address, true);
            }
            return Ret;
        }
        return 1;
    }

    /**
     * Sends header off, echo on and prompt on, stopping at the first non-zero code. The address is
     * checked only by isDeviceConnected, so a null or malformed one returns 4, not 1.
     */
    @Override
    public int prepareForTilt(String address) {
        gLogger.putt("LIBHandler:prepForTilt[%s]\n", address);
        if (!isDeviceConnected(address)) {
            return 4;
        }

        int Ret = setResponseHeader(address, false);
        if(Ret==0) {
            Ret = setEcho(address, true);
            if(Ret==0) {
                Ret = setPrompt(address, true);
            }
        }
        return Ret;
    }

    @Override
    public void setAutoConnect(String address, boolean bAutoReconnect) {
        // Has no address check and no return value; it sends the autoReconnect flag as message 12
        // without connecting.
        gLogger.putt("LIBHandler:setAutoConnect [%s] reconnect=%B\n", address, bAutoReconnect);
        Message msg = Message.obtain(null, 12);
        Bundle b = new Bundle();

        b.putString("DeviceAddress", address);
        b.putBoolean("autoReconnect", bAutoReconnect);
        msg.setData(b);
        SendMessToBLEservice(msg);
    }

    @Override
    public int setWriteTimeout(String address, long WriteTimeout) {
        gLogger.putt("LIBHandler:setWriteTimeout [%s] %d\n", address, WriteTimeout);
        // Any non-null address is accepted. A negative timeout returns 1, while zero is allowed
        // and passed on unchanged.
        if (address != null && WriteTimeout >= 0) {
            Message msg = Message.obtain(null, 13);
            Bundle b = new Bundle();

            b.putString("DeviceAddress", address);
            b.putLong("WriteTimeout", WriteTimeout);

            msg.setData(b);
            SendMessToBLEservice(msg);
            return 0;
        } else return 1;
    }

    /**
     * True only if a listed device with exactly this address reports isTruConnectDevice.
     */
    private boolean isTruConnectDevice(String address) {
        if (address != null && address.length() == 17) {
            for (BLEDevice dev : ListConnectedDevice)
            {
                if (dev.getAddress().equals(address) && dev.isTruConnectDevice())  return true;
            }
        }
        return false;
    }

    @Override
    public void setGenuine(String deviceName, boolean is_genuine) {
        // Updates the flag on an existing entry for this name or creates a new entry, and in both
        // cases passes the entry to add.
        LoggerRestrict res = listLoggerRestrict.get(deviceName);
        if(res != null) {
            res.isGenuine = is_genuine;
        } else {
            res = new LoggerRestrict(deviceName, is_genuine);
        }
        listLoggerRestrict.add(res);
    }
}
