/*
 * Manages one Bluetooth LE GATT link to a single device on Android. It opens the connection, runs
 * service discovery, reads and writes characteristics, and switches notifications on or off. Every
 * outcome goes to an iBLEConnection listener as status codes and action strings. Requests go out
 * through the gatt field, and results come back through the inner BLEBluetoothGattCallback, which
 * updates the shared status fields and forwards data. One Handler-posted runnable, chosen by
 * pendingState, enforces the connect, disconnect and discovery deadlines. A separate
 * java.util.Timer, guarded by lock, watches the bitmask of outstanding read, write and descriptor
 * operations.
 */
package com.garrobex.blelib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import static com.garrobex.blelib.BLEService.gLogger;

class BLEConnection{
    /**
     * Callbacks through which every connection event reaches the owner. OnBLEData carries the
     * address, an action string, a text and a status or error code, plus any payload bytes. The
     * text is the device name, a characteristic or descriptor UUID, or an error message, depending
     * on the action.
     */
    public interface iBLEConnection{
        void OnBLEData(String addr, String action, String s, int errorStatus, byte[] data);

        void OnBleConnectionStatus(String address, String name, int status);
        /**
         * Called on the timeoutHandler thread when an operation bit is still set in
         * pendingOperations as its watchdog fires.
         */
        void OnBleOperationTimeout(String addr);
    }

    /**
     * Static, so it is shared by every instance; TestDataTask advances it, and successive test
     * frames cycle through digits 0 to 9 whichever connection they belong to.
     */
    static int testDataIndex;
    Context context;
    /**
     * Address of the active link. disconnect and closeGatt move it to previousAddress and set it
     * empty, which the timeout runnable and the connected callback both check.
     */
    String address = "";
    private BluetoothDevice device;
    /**
     * Holds the last newState seen in onConnectionStateChange; starting at -1 means the first
     * callback can never be taken for a repeated state.
     */
    private int connectionState = -1; // no state reported yet
    private String previousAddress = "";
    private BluetoothGatt gatt = null;
    /**
     * Holds the gatt handed over by disconnect, so the 700 ms disconnect timeout can close it if
     * no disconnected callback arrives first.
     */
    private BluetoothGatt closingGatt = null;
    /**
     * Set by handleCharacteristicValue from one specific characteristic and cleared on every
     * connection state change.
     */
    boolean statusFlag = false;
    /**
     * Bitmask of requests awaiting a callback: 1 for a characteristic write, 2 for a descriptor
     * write, 4 for a read. startWriteTimer sets bits, the matching callbacks clear them, and
     * completeOperation zeroes the whole mask.
     */
    volatile int pendingOperations = 0;
    volatile Timer writeTimer = null;
    volatile TimerTask writeTimeoutTask;
    private String deviceName;
    private String deviceAddress;
    /**
     * Bound to the constructing thread's Looper, so the result of the write watchdog, which fires
     * on the Timer's own thread, runs back on that thread.
     */
    final Handler timeoutHandler = new Handler();
    /**
     * Guards pendingOperations together with writeTimer and writeTimeoutTask in completeOperation,
     * startWriteTimer and the callbacks' stop checks.
     */
    private Object lock;
    /**
     * Selects what timeoutRunnable handles when it fires: 1 is the connect deadline, 2 the
     * disconnect wait, 3 the service discovery wait, and 0 none of these.
     */
    int pendingState = 0;
    private long connectTimeoutMs = 7000L;
    /**
     * Counts discoverServices calls since the last onServicesDiscovered, which resets it to zero;
     * it is only logged.
     */
    int discoverAttempts = 0;
    /**
     * Stores whether connectGatt produced a gatt object; every path that closes, drops or times
     * out the link sets it back to false.
     */
    private boolean connectInProgress = false;
    public BluetoothGatt getGatt() {
        return gatt;
    }
    /**
     * Flat cache of service and characteristic UUID pairs, filled by collectServiceCharacteristics
     * and searched by findCharacteristic.
     */
    ArrayList<ServiceCharacteristic> serviceCharacteristics = null;

    iBLEConnection listener = null;
    /**
     * Passed to connectGatt; it is created once in the constructor and set to null by closeGatt.
     */
    private BLEBluetoothGattCallback gattCallback;
    private boolean autoReconnect;
    /**
     * Set when the discovery deadline expires, so the disconnect that follows is reported as
     * ACTION_GATT_FAIL with status 1 instead of a plain disconnect. It is cleared when reported or
     * on a new connection.
     */
    boolean fDiscoveryTimedOut = false;
    String getDeviceName() {
        return deviceName;
    }

    public int getPendingOperations() {
        return pendingOperations;
    }
    boolean isConnectInProgress() {
        return connectInProgress;
    }
    public boolean isStatusFlagSet() {
        return statusFlag;
    }

    /**
     * Reports status 4 and ACTION_GATT_LOST, then tears down the gatt. The pending deadline is
     * removed first so it cannot report a second outcome for the same link. Unlike disconnect, it
     * closes the gatt at once instead of waiting for a disconnected callback.
     */
    public void onConnectionLost(){
        handler.removeCallbacks(timeoutRunnable);
        connectionStatus = 4; // connection lost
        listener.OnBleConnectionStatus(address, deviceName, connectionStatus);
        listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_GATT_LOST", deviceName, 0, null);
        if(gatt!=null){
            previousAddress = "";
            gatt.disconnect();
            SystemClock.sleep(5);
            if (gatt != null)
                gatt.close();
            gatt = null;
            connectInProgress = false;
        }
    }
    /**
     * Reuses the stored address and autoReconnect setting. It returns false without trying once
     * disconnect or closeGatt has cleared the address.
     */
    boolean reconnect() {
        gLogger.putt("BLEConnection.reconnect\n");
        if (address != null && address.length() > 0)
            return connect(address, autoReconnect);
        return false;
    }
    TimerTask task_testdata;
    Timer timerTestData = null;
    final Handler testDrawHandler = new Handler();
    int connectionStatus = 0; // idle
    private Handler handler;
    Runnable timeoutRunnable;
    /**
     * The initial name comes from getDeviceDisplayName, so a device without a name shows its
     * address. address and deviceAddress start equal, but only address is cleared on disconnect.
     */
    public BLEConnection(BluetoothDevice device_, Context context_, iBLEConnection listener_, boolean autoReconnect) {
        context = context_;
        device = device_;
        listener = listener_;
        deviceName = getDeviceDisplayName(device);
        address = deviceAddress = device.getAddress();
        gLogger.putt("*** created BLEConnection [%s] %s\n",deviceAddress, deviceName);
        lock = new Object();

        serviceCharacteristics = new ArrayList<>();
        gattCallback = new BLEBluetoothGattCallback();
        this.autoReconnect = autoReconnect;

        // Both Handlers are built with the no-argument constructor, so this object must be created
        // on a thread that has a Looper.
        handler = new Handler();
        // A single runnable serves all three deadlines, so posting for one changes the meaning of
        // any still queued. Each start method sets pendingState just before posting, and connect,
        // the callbacks, SendError and release remove it.
        timeoutRunnable = new Runnable()  {
            @Override
            public void run() {
                connectInProgress = false;
                String addr = address;
                // disconnect blanks address, so the report falls back to previousAddress to still
                // name the device.
                if(addr.equals("")){
                    addr = previousAddress;
                }
                // Connect deadline. A link that had already reached status 3 becomes lost (4) and
                // is disconnected; otherwise the attempt is reported as failed (1).
                if(pendingState == 1) {
                    gLogger.putt("BLEConnection.rConnDisconn.ACTION_CONNECTING_FAIL.\n");
                    if(connectionStatus == 3) // connected
                        connectionStatus = 4; // connection lost
                    else
                        connectionStatus = 1; // failed
                    listener.OnBleConnectionStatus(addr,deviceName,connectionStatus);
                    listener.OnBLEData(addr, "com.garrobex.bluetooth.le.ACTION_GATT_FAIL", deviceName, 0, null);
                    previousAddress = "";
                    if(connectionStatus == 4){
                        gLogger.putt("BLEConnection.rConnDisconn.ACTION_CONNECTING_FAIL. Device no response after connect. Do disconnect\n");
                        disconnect();
                    }
                }else if(pendingState==2){
                    gLogger.putt("BLEConnection.rConnDisconn.ACTION_GATT_DISCONNECTED.\n");
                    connectionStatus = 0;
                    String action = "com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED";
                    // After a discovery timeout this flag is still true, so status 1 and
                    // ACTION_GATT_FAIL are sent instead of 0 and ACTION_GATT_DISCONNECTED.
                    if(fDiscoveryTimedOut){
                        fDiscoveryTimedOut = false;
                        connectionStatus = 1;
                        action = "com.garrobex.bluetooth.le.ACTION_GATT_FAIL";
                        gLogger.putt("BLeService.rConnDisconn.Disconnected changed to FAIL(TimeoutDiscoveringServices).\n");
                    }
                    listener.OnBleConnectionStatus(addr, deviceName, connectionStatus);
                    listener.OnBLEData(addr, action, deviceName, 0, null);
                    previousAddress = "";
                    if (closingGatt != null) {
                        closingGatt.close();
                        closingGatt = null;
                    }
                }else if(pendingState==3){
                    gLogger.putt("BLEConnection.rConnDisconn.WaitingReadingServices[attempt:%d].\n",discoverAttempts);
                    String msg_error = "TIMEOUT_DISCOVERING_BLE_SERVICE";
                    listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_GATT_ERROR", msg_error, -158, null);
                    fDiscoveryTimedOut = true;
                    disconnect();
                    return;
                }
                // Shared cleanup for the connect and disconnect branches: reset the state, drop
                // any remaining gatt and cancel operation tracking.
                pendingState=0;
                if (gatt != null) {
                    gatt.disconnect();
                    if (gatt != null)
                        gatt.close();
                    gatt = null;
                }
                completeOperation();
            }
        };
    }
    public void clearConnectInProgress() {
        this.connectInProgress = false;
    }
    /**
     * Falls back from the name to the address to an empty string, so callers always get a non-null
     * label.
     */
    static String getDeviceDisplayName(final BluetoothDevice device){
        if(device!=null){
            String deviceName = device.getName();
            if(deviceName!=null)
                return deviceName;
            else {
                String addr = device.getAddress();
                if(addr!=null)
                    return addr;
            }
        }
        return "";
    }

    /**
     * Returns false without a request when there is no gatt or the characteristic lacks the read
     * property. Otherwise it returns the result of gatt.readCharacteristic and starts a 1000 ms
     * watchdog with bit 4, which onCharacteristicRead or onCharacteristicChanged clears.
     */
    public boolean readCharacteristic(final BluetoothGattCharacteristic characteristic){
        if(gatt==null){
            gLogger.putt("BLeService.BluetoothAdapter not initialized\n");
            return false;
        }
        boolean status = isCharacteristicReadable(characteristic);
        if(status) {
            try {
                status = gatt.readCharacteristic(characteristic);
                gLogger.putt("BLeService.readCharacteristic: %B\n", status);
                startWriteTimer(4,1000);
            }catch (Exception e){
                gLogger.putt("Exception readCharacteristic: %s\n",e.getMessage().toString());
                return false;
            }
        }else{
            gLogger.putt("isCharacteristicReadable = false\n");
        }
        return status;
    }
    /**
     * Public entry for notifications: the gatt check and logging happen here, and the descriptor
     * work happens in setCharacteristicNotification.
     */
    public boolean enableNotification(final BluetoothGattCharacteristic characteristic, boolean enabled) {
        gLogger.putt("[addr=%s] BLeService.BluetoothAdapter setCharacteristicNotification\n", address);
        if(gatt==null){
            gLogger.putt("BLeService.BluetoothAdapter not initialized\n");
            return false;
        }
        return setCharacteristicNotification(characteristic, enabled);
    }
    /**
     * Looks up the standard Battery Service and Battery Level characteristic and issues an
     * ordinary read. The value arrives later through onCharacteristicRead as
     * ACTION_DATA_AVAILABLE_READ. It returns silently when either lookup gives null.
     */
    public void readBatteryLevel() {
        gLogger.putt("=== BLEConnection.getBattery===.\n");
        if(gatt==null){
            gLogger.putt("BLEConnection.getBattery. BluetoothAdapter not initialized\n");
            return;
        }
        String BATTERY_SERVICE = "0000180f-0000-1000-8000-00805f9b34fb";
        BluetoothGattService batteryService = gatt.getService(UUID.fromString(BATTERY_SERVICE));
        if(batteryService==null){
            gLogger.putt("BLEConnection.getBattery. Battery service not found!");
            return;
        }
        String BATTERY_LEVEL = "00002a19-0000-1000-8000-00805f9b34fb";
        BluetoothGattCharacteristic batteryLevel = batteryService.getCharacteristic(UUID.fromString(BATTERY_LEVEL));
        if(batteryLevel==null){
            gLogger.putt("BLEConnection.getBattery. Battery level not found!");
            return;
        }
        readCharacteristic(batteryLevel);
    }
    /**
     * Enabling takes two steps. gatt.setCharacteristicNotification only turns on local delivery;
     * the device sends values only after its client characteristic configuration descriptor
     * (0x2902) is written. When both are supported, notification is chosen over indication, and
     * disabling always writes the disable value.
     */
    private boolean setCharacteristicNotification(final BluetoothGattCharacteristic characteristic, boolean enabled) {
        if(gatt==null){
            gLogger.putt("BLeService.f_notif.mBluetoothGatt[%s] = null\n", address);
            return false;
        }
        boolean isNotifiable = isCharacteristicNotifiable(characteristic);
        boolean isIndication = isCharacteristicIndication(characteristic);
        String uuid = characteristic.getUuid().toString();
        gLogger.putt("BLeService[%s]. isCharacteristicNotifiable=%B isCharacteristicIndication=%B\n",
                BLEGattAttributes.lookup(uuid,uuid), isNotifiable,isIndication);
        if (!isNotifiable && !isIndication) {
            gLogger.putt("isCharacteristicNotifiable = false\n");
            return false;
        }
        try {
            boolean fResult = gatt.setCharacteristicNotification(characteristic, enabled);
            gLogger.putt("BLeService.setCharacteristicNotification [addr=%s] return = %B\n", address, fResult);
        }catch (Exception e){
            gLogger.putt("BLeService.setCharacteristicNotification Exception: %s\n",e.getMessage());
            return false;
        }
        UUID uuid1 = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
        BluetoothGattDescriptor charNotifyDescriptor=characteristic.getDescriptor(uuid1);
        // When the device does not expose the descriptor, its existing descriptors are logged. A
        // local descriptor with the same UUID is then built and attached so the write can still be
        // attempted.
        if(charNotifyDescriptor==null){
            int idxlist = 0;
            for(BluetoothGattDescriptor descriptor: characteristic.getDescriptors()){
                gLogger.putt("%d. BluetoothGattDescriptor: %s",idxlist++,descriptor.getUuid().toString());
            }
            gLogger.putt("BLeService.setCharacteristicNotification.charNotifyDescriptor=null. try via new\n");
            charNotifyDescriptor = new BluetoothGattDescriptor(uuid1,128);
        }
        characteristic.addDescriptor(charNotifyDescriptor);
        if (enabled) {
            if(isNotifiable)
                charNotifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            else if(isIndication)
                charNotifyDescriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        }
        else
            charNotifyDescriptor.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        // The result arrives in onDescriptorWrite, which clears bit 2 of the 2000 ms watchdog
        // started here.
        try {
            boolean fResult = gatt.writeDescriptor(charNotifyDescriptor);
            gLogger.putt("BLeService.setCharacteristicNotification.writeDescriptor: %B\n", fResult);
            startWriteTimer(2, 2000);
            return fResult;
        }catch (Exception e){
            gLogger.putt("Exception writeDescriptor: %s\n",e.getMessage().toString());
            return false;
        }
    }
    /**
     * Calls a no-argument method named refresh on the gatt object through reflection and returns
     * its Boolean result. Any failure, including the method not existing, is logged and yields
     * false. disconnect and the disconnected callback call it before the link goes away.
     */
    public static boolean refreshDeviceCache(BluetoothGatt gatt){
        gLogger.putt("BLEConnection.refreshDeviceCache\n");
        try {
            Method localMethod = gatt.getClass().getMethod("refresh", new Class[0]);
            if (localMethod != null) {
                return ((Boolean) localMethod.invoke(gatt, new Object[0])).booleanValue();
            }
        }
        catch (Exception localException) {
            gLogger.putt("BLEConnection.refreshDeviceCache: An exception occured while refreshing device\n");
        }
        return false;
    }
    /**
     * Each of these checks tests one property bit of the characteristic; the writeable check
     * accepts either write with response or write without response.
     */
    public static boolean isCharacteristicReadable(BluetoothGattCharacteristic characteristic) {
        int charaProp = characteristic.getProperties();
        return (charaProp & BluetoothGattCharacteristic.PROPERTY_READ) != 0;
    }
    public boolean isCharacteristicNotifiable(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0;
    }
    public boolean isCharacteristicIndication(BluetoothGattCharacteristic characteristic) {
        return (characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_INDICATE) != 0;
    }
    public static boolean isCharacteristicWriteable(BluetoothGattCharacteristic characteristic) {
        int charaProp = characteristic.getProperties();
        return ((charaProp &(BluetoothGattCharacteristic.PROPERTY_WRITE
                |BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE))!=0);
    }
    boolean isAutoReconnect() {
        return this.autoReconnect;
    }
    void setAutoReconnect(boolean state){
        this.autoReconnect = state;
    }
    /**
     * Blocks the calling thread on this object's monitor for up to millis milliseconds. Nothing in
     * this class calls notify, so it serves as a pause; an interrupt is printed and swallowed.
     */
    public void waitMillis(int millis) {
        synchronized (this) {
            try {
                this.wait(millis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Immediate teardown used by release. It reports idle and keeps the address in
     * previousAddress. It then disconnects and closes without waiting for a callback, and drops
     * the callback object as well.
     */
    private void closeGatt(){
        if(gatt!=null){
            connectionStatus = 0; // idle
            listener.OnBleConnectionStatus(address, deviceName, connectionStatus);
            previousAddress = address;
            address = "";
            gatt.disconnect();
            SystemClock.sleep(5);
            if (gatt != null)
                gatt.close();
            gatt = null;
            gattCallback = null;
            connectInProgress = false;
        }
    }
    /**
     * Final cleanup: the test data timer and any queued deadline are cancelled before the gatt is
     * closed, so they cannot report on the link afterwards.
     */
    public void release(){
        stopTestDataTimer();
        handler.removeCallbacks(timeoutRunnable);
        closeGatt();
    }
    /**
     * Graceful disconnect. With no gatt it reports an immediate disconnect and returns false.
     * Otherwise it arms a 700 ms timeout, reports status 5, refreshes the cache, asks the stack to
     * disconnect and parks the gatt in closingGatt. Whichever comes first, the disconnected
     * callback or the timeout runnable, reports the outcome and closes the gatt.
     */
    public boolean disconnect(){
        // Pending operation bits and their watchdog are cleared first, so no operation timeout is
        // reported for a link being torn down.
        completeOperation();
        if(gatt==null){
            gLogger.putt("BLeService.BluetoothAdapter not initialized\n");
            handler.removeCallbacks(timeoutRunnable);
            connectionStatus = 0;
            listener.OnBleConnectionStatus(address, deviceName, connectionStatus);
            listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED", deviceName, 0, null);
            previousAddress="";
            return false;
        }
        // Armed before the disconnect request, so a disconnected callback that arrives at once can
        // still cancel it.
        startTimer(700); //wait disconnection
        previousAddress = address;
        // Clearing address makes a STATE_CONNECTED callback that arrives afterwards take the
        // SendError path instead of reporting a connection.
        address = "";
        connectionStatus = 5; // disconnecting
        listener.OnBleConnectionStatus(previousAddress, deviceName, connectionStatus);
        if(gatt!=null)
            refreshDeviceCache(gatt);
        if(gatt!=null)
            gatt.disconnect();
        closingGatt = gatt;
        gatt = null;
        connectInProgress = false;
        return true;
    }
    public String getDeviceAddress() {
        return deviceAddress;
    }
    public int getConnectionStatus() {
        return connectionStatus;
    }
    private void startTimer(long time){
        pendingState = 2;//wait for disconnection
        gLogger.putt("BLeService.Start waiting timer: %d\n",time);
        handler.postDelayed(timeoutRunnable, time);
    }
    /**
     * The connect deadline uses connectTimeoutMs, 7000 ms. Like the other deadlines, it reuses
     * timeoutRunnable after setting pendingState.
     */
    private void startConnectTimeout(){
        pendingState = 1;//connecting
        gLogger.putt("BLeService.Start waiting timer: %d\n",connectTimeoutMs);
        handler.postDelayed(timeoutRunnable, connectTimeoutMs);
    }
    /**
     * Sends the value already stored in the characteristic. Four listed characteristic UUIDs are
     * written without response and all others use the default type. Once the stack accepts the
     * request, a 750 ms watchdog with bit 1 starts, which onCharacteristicWrite clears. A rejected
     * request clears every pending bit through completeOperation. It returns false when there is
     * no gatt or the characteristic is not writeable.
     */
    public boolean writeCharacteristic(final BluetoothGattCharacteristic characteristic) {
        if (gatt== null) {
            gLogger.putt("BLeService.BluetoothAdapter not initialized\n");
            return false;
        }
        boolean isWriteable = isCharacteristicWriteable(characteristic);
        if(isWriteable) {
            String status;
            // these characteristics are written without response
            if (("1cce1ea8-bd34-4813-a00a-c76e028fadcb".equals(characteristic.getUuid().toString())) ||
                    ("43c29edf-2f0a-4c43-aa22-489d169ec752".equals(characteristic.getUuid().toString())) ||
                    ("00002a06-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()))
                    || ("0000ffe1-0000-1000-8000-00805f9b34fb".equals(characteristic.getUuid().toString()))){
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
                status = "WRITE_TYPE_NO_RESPONSE";
            }else {
                characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT);
                status = "WRITE_TYPE_DEFAULT";
            }
            boolean fResult = gatt.writeCharacteristic(characteristic);
            gLogger.putt("BLeService.writeCharacteristic status[%s] = %B\n", status, fResult);
            if(fResult)
                startWriteTimer(1, 750);
            else{
                completeOperation();
            }
            return fResult;
        }else{
            gLogger.putt("BLeService.isCharacteristicWriteable = false\n");
        }
        return false;
    }
    /**
     * Runs for every read, write and change callback but acts on only one characteristic UUID.
     * statusFlag becomes true when the first value byte is 3 and false for any other byte.
     */
    void handleCharacteristicValue(BluetoothGattCharacteristic charact){
        String charactUuid = charact.getUuid().toString();
        if(charactUuid.equals("20b9794f-da1a-4d14-8014-a0fb9cefb2f7")){
            byte[] value = charact.getValue();
            byte cmd = value[0];
            boolean f;
            if(cmd==3) f=true; else f=false;
            statusFlag = f;
        }
    }
    /**
     * Cancels the test data task and its timer and drops both references; with nothing running it
     * does nothing.
     */
    public void stopTestDataTimer(){
        gLogger.putt("BLEConnection:startTestDataTimer\n");
        if(task_testdata!=null){
            task_testdata.cancel();
            task_testdata = null;
        }
        if (timerTestData != null) {
            timerTestData.cancel();
            timerTestData = null;
        }
    }
    /**
     * Every caller in this class holds lock. Cancelling the Timer also ends its background thread.
     */
    public void stopWriteTimer(){
        if(writeTimeoutTask != null) {
            gLogger.putt("*** BLEConnection:stopTimerWaiting()\n");
            writeTimeoutTask.cancel();
            writeTimeoutTask = null;
        }
        if (writeTimer != null) {
            writeTimer.cancel();
            writeTimer = null;
        }
    }
    /**
     * Treats every outstanding request as finished: zeroes the bitmask and stops the watchdog
     * under lock. disconnect, the timeout runnable, the state change callback and a rejected write
     * call it, so no operation timeout is reported for those requests afterwards.
     */
    public void completeOperation(){
        synchronized (lock) {
            int operationComplete = pendingOperations;
            if (pendingOperations > 0)
                pendingOperations = 0;
            gLogger.putt("*** BLEConnection:stopTimerWaitingForWrite.\nOperationComplete:%d [%d]\n",pendingOperations,operationComplete);
            stopWriteTimer();
        }
    }
    /**
     * Adds an operation bit and restarts the watchdog, so the deadline is that of the latest
     * request. For example, a write (bit 1, 750 ms) followed by a descriptor write (bit 2, 2000
     * ms) gives pendingOperations 3 and a single 2000 ms timer. If only the write callback has
     * arrived by then, the mask is 2 and OnBleOperationTimeout fires.
     */
    public void startWriteTimer(int operation, int time) {
        synchronized (lock) {
            pendingOperations |= operation;
            gLogger.putt("BLEConnection:doTimerWaitingForWrite: %d. Time: %d ms\nOperationComplete:%d\n",operation,time,pendingOperations);
            if(writeTimeoutTask!=null) {
                gLogger.putt("BLEConnection:doTimerWaitingForWrite(): task_timer is not null !!!!\n");
                stopWriteTimer();
            }
            // The Timer runs this on its own thread, so the check is posted to timeoutHandler and
            // repeated under lock. The mask is read before stopWriteTimer, so a mask that
            // callbacks have already emptied produces no timeout report.
            writeTimeoutTask = new TimerTask() {
                public void run() {
                    timeoutHandler.post(new Runnable() {
                        public void run() {
                            gLogger.putt("BLEConnection:doTimerWaitingForWrite.run().  OperationComplete:%d\n", pendingOperations);
                            synchronized (lock) {
                                int operation = pendingOperations;
                                stopWriteTimer();
                                if(operation>0) {
                                    listener.OnBleOperationTimeout(address);
                                    pendingOperations = 0;
                                }
                            }
                        }
                    });
                }
            };
            try {
                if (writeTimeoutTask != null) {
                    // Timer.schedule rejects a zero period, so a zero time is replaced by 300 ms.
                    if(time==0)
                        time = 300;
                    writeTimer = new Timer();
                    // The period equals the delay; the posted check stops the timer when it first
                    // runs.
                    writeTimer.schedule(writeTimeoutTask, time, time);
                }
            }catch(Exception e){
                gLogger.putt("BLEConnection:doTimerWaitingForWrite: Exception: %s\n",e.getMessage());
                completeOperation();
            }
        }
    }

    /**
     * Handles three cases. A missing address returns false. A gatt that already targets this
     * address is reused through gatt.connect(). Otherwise a new gatt is created. Any queued
     * deadline is cancelled first, and a gatt bound to another device is closed, followed by a 500
     * ms pause on the calling thread.
     */
    public boolean connect(final String deviceAddressNew, boolean autoReconnect_) {
        gLogger.putt("BLEConnection.connect. addr=%s, Reconnect=%B\n", deviceAddressNew, autoReconnect_);
        this.autoReconnect = autoReconnect_;
        handler.removeCallbacks(timeoutRunnable);
        if (deviceAddressNew == null || deviceAddressNew.length()==0) {
            gLogger.putt("BLEConnection.BluetoothAdapter not initialized or unspecified address.\n");
            return false;
        }
        if (gatt != null) {  // existing gatt belongs to another device
            // This local address shadows the field and holds the device the existing gatt is bound
            // to.
            final String address = gatt.getDevice().getAddress();
            if (!address.equals(deviceAddressNew)) {
                gLogger.putt("BLEConnection.connect.close() mBluetoothGatt!=null.\n");
                gatt.close();
                gatt = null;
                waitMillis(500);
            }
        }
        if (address != null && deviceAddressNew.equals(address) && gatt != null) {
            gLogger.putt("BLeService.Trying to use an existing mBluetoothGatt for connection.\n");
            if (gatt != null && gatt.connect()) {
                gLogger.putt("mBluetoothGatt.connect() = TRUE\n");
                connectionStatus = 2; // connecting
                listener.OnBleConnectionStatus(address, deviceName, connectionStatus);
                listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTING", deviceName, 0, null);
                // The 7000 ms deadline starts only after the stack accepted the reconnect; if no
                // connected callback arrives in time, timeoutRunnable reports failure.
                startConnectTimeout();
                return true;
            }else {
                gLogger.putt("mBluetoothGatt.connect() = FALSE\n");
            }
            return false;
        }
        gLogger.putt("BLEConnection.Trying to create a new connection.\n");
        address = deviceAddressNew;
        connectionStatus = 2; // connecting
        listener.OnBleConnectionStatus(address, deviceName, connectionStatus);
        listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTING", deviceName, 0, null);

        // The deadline is armed before connectGatt, and the method returns true even when no gatt
        // was created. In that case the failure reaches the listener only when the connect
        // deadline expires.
        startConnectTimeout();
        connectInProgress = connectGatt(device, autoReconnect_);
        return true;
    }
    /**
     * Creates the gatt over the LE transport. On Lollipop and later it first finds the
     * four-argument connectGatt and the TRANSPORT_LE field by reflection, and uses the public
     * four-argument call when lookup or invocation fails. Older releases use the three-argument
     * call with no transport. The return value tells whether a gatt object was obtained.
     */
    private boolean connectGatt(BluetoothDevice device, boolean autoConnect){
        Method connectGattMethod = null;
        Method invokedMethod = null;
        int transport = 2; // BluetoothDevice.TRANSPORT_LE
        BluetoothManager mBluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter mBluetoothAdapter = mBluetoothManager !=null ? mBluetoothManager.getAdapter(): null;
        // Any running device discovery is cancelled and given 100 ms before the connection
        // attempt.
        if(mBluetoothAdapter!=null && mBluetoothAdapter.isDiscovering()){
            gLogger.putt("*** BLEConnection.cancelDiscovery!!! ***\n");
            mBluetoothAdapter.cancelDiscovery();
            SystemClock.sleep(100);
        }
        String model = android.os.Build.MODEL;
        String product = android.os.Build.PRODUCT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            gLogger.putt("LOLLIPOP\n");
            gLogger.putt("f_connect. [%s] [autoConnect: %B]\n",model,autoConnect);
            try {
                Class[] parameterTypes = new Class[4];
                parameterTypes[0] = Context.class;
                parameterTypes[1] = Boolean.TYPE;
                parameterTypes[2] = BluetoothGattCallback.class;
                parameterTypes[3] = Integer.TYPE;
                connectGattMethod = device.getClass().getMethod("connectGatt", parameterTypes);
                Field transportLeField = device.getClass().getDeclaredField("TRANSPORT_LE");
                // The static field is read with a null receiver; if it is missing, transport keeps
                // its default of 2.
                transport = transportLeField.getInt(null);
                gLogger.putt("*** transport = %d\n", transport);
            } catch (NoSuchMethodException e) {
                gLogger.putt("LOLLIPOP NoSuchMethodException: %s\n", e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                gLogger.putt("LOLLIPOP NoSuchFieldException: %s\n", e.getMessage());
                e.printStackTrace();
            }
            if (connectGattMethod != null) {
                try {
                    gLogger.putt("connectGattMethod.invoke. transport = %d\n", transport);
                    gatt = (BluetoothGatt) connectGattMethod.invoke(device, context, autoConnect, gattCallback, transport);
                    invokedMethod = connectGattMethod;
                } catch (IllegalAccessException e) {
                    gLogger.putt("LOLLIPOP IllegalAccessException: %s\n", e.getMessage());
                    e.printStackTrace();
                } catch (IllegalArgumentException e) {
                    gLogger.putt("LOLLIPOP IllegalArgumentException: %s\n", e.getMessage());
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    gLogger.putt("LOLLIPOP InvocationTargetException: %s\n", e.getMessage());
                    e.printStackTrace();
                }
            }
            // reflection unavailable or failed: use the public API
            if (invokedMethod == null) {
                gLogger.putt("NORMAL CONNECT. TRANSPORT_LE. transport = %d\n", transport);
                gatt = device.connectGatt(context, autoConnect, gattCallback, BluetoothDevice.TRANSPORT_LE);
            }
        }
        else {
            gLogger.putt("OLD CONNECT\n");
            gatt = device.connectGatt(context, autoConnect, gattCallback);
        }
        if (gatt == null) {
            gLogger.putt("connectGatt returned NULL\n");
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return this.getDeviceAddress();
    }

    /**
     * Gives service discovery 3500 ms. A successful onServicesDiscovered cancels the deadline;
     * otherwise timeoutRunnable reports error -158 and disconnects.
     */
    private void startDiscoveryTimeout(){
        this.pendingState = 3; //START WAITING TIMER
        gLogger.putt("BLeService.Start waiting timer[WaitingReadingServices]: %d\n",3500);
        handler.postDelayed(timeoutRunnable, 3500L);
    }

    /**
     * Rebuilds the shared cache from the gatt passed in, one entry per characteristic in service
     * order. It returns the field itself, not a copy, so a later call changes a list already
     * handed out. It needs discovery to have finished, since the data comes from
     * gatt.getServices().
     */
    public ArrayList<ServiceCharacteristic> collectServiceCharacteristics(BluetoothGatt gatt) {
        serviceCharacteristics.clear();
        int iservices = -1;
        int iCharact = -1;
        List<BluetoothGattService> supportedGattServices = gatt.getServices();
        if(supportedGattServices!=null){
            iservices = supportedGattServices.size();
            iCharact = 0;
        }
        for(BluetoothGattService svc : supportedGattServices) {
            String uuidSvc = svc.getUuid().toString();
            for (BluetoothGattCharacteristic charact : svc.getCharacteristics()) {
                String uuidChar = charact.getUuid().toString();
                serviceCharacteristics.add(new ServiceCharacteristic(uuidSvc,uuidChar));
                iCharact++;
            }
        }
        gLogger.putt("BLECallbackgetServices: services: %d, characteristics: %d\n", iservices,iCharact);
        return serviceCharacteristics;
    }
    /**
     * Resolves a characteristic UUID string in two steps. The cache first gives its service UUID;
     * when the characteristic appears under several services, the last matching entry wins. The
     * current gatt is then queried. It returns null when the cache has no entry, there is no gatt
     * or a lookup finds nothing, and a malformed UUID string is logged instead of thrown.
     */
    public BluetoothGattCharacteristic findCharacteristic(String charactStr){
        String svcUUID = null;
        BluetoothGattCharacteristic charact = null;
        for(ServiceCharacteristic svcChar:serviceCharacteristics){
            if(svcChar.getCharacteristic().equals(charactStr)){
                svcUUID = svcChar.getService();
            }
        }
        if(gatt!=null && svcUUID!=null && charactStr!=null) {
            try {
                BluetoothGattService gattService = gatt.getService(UUID.fromString(svcUUID));
                if(gattService != null)
                    charact = gattService.getCharacteristic(UUID.fromString(charactStr));
            }catch(Exception e){
                gLogger.putt("getCharacteristic exceeption: %s\n",e.toString());
                gLogger.putt("stack: %s\n",Log.getStackTraceString(e));
            }
        }
        return charact;
    }

    /**
     * Same lookup with the service UUID given directly, skipping the cache; any exception during
     * the lookup is logged and yields null.
     */
    public BluetoothGattCharacteristic getCharacteristic2(String svcUUID, String charactStr){
        if(gatt!=null && svcUUID!=null && charactStr!=null) {
            try {
                BluetoothGattService gattService = gatt.getService(UUID.fromString(svcUUID));
                return gattService.getCharacteristic(UUID.fromString(charactStr));
            }catch(Exception e){
                gLogger.putt("getCharacteristic exceeption: %s\n",e.toString());
                gLogger.putt("stack: %s\n",Log.getStackTraceString(e));
            }
        }
        return null;
    }

    /**
     * Receives events from the Bluetooth stack on the thread it delivers callbacks on, not the
     * Handler thread, while sharing the outer object's fields. Most handlers take the address from
     * the gatt argument and fall back to an empty string.
     */
    public class BLEBluetoothGattCallback extends BluetoothGattCallback {
        /**
         * Central failure path. It builds a readable message and cancels the queued deadline. It
         * then sets status to lost (4) if the link was connected or failed (1) otherwise, and
         * reports that status along with ACTION_GATT_ERROR and the code. Finally it closes the
         * gatt unless autoReconnect is on.
         */
        public void SendError(String addr, int error_code){
            gLogger.putt("SendError\n");
            String errorMsg = String.format("Bluetooth LE error[%d]", error_code);
            // Each positive code is paired with the same value read as a signed byte, for example
            // 133 (0x85) and -123. Codes without a case, such as 100 from the
            // connected-without-address path, keep only the generic text.
            switch(error_code){
                case 128:
                case -128:
                    errorMsg += ": GATT no resources";
                    break;
                case 129:
                case -127:
                    errorMsg += ": GATT internal error";
                    break;
                case 141:
                case -115:
                    errorMsg += ": GATT already open";
                    break;
                case 133:
                case -123:
                    errorMsg += ": GATT_ERROR";
                    break;
                case 8:
                    errorMsg += ": Could not establish a connection in specified period.";
                    break;
                case 15:
                    errorMsg += ": GATT INSUFFICIENT ENCRYPTION(you need to pair with the remote BLE device)";
                    break;
                case 19:
                    errorMsg += ": Remote device has forced a disconnect.";
                    break;
                case -157:
                    errorMsg += ": GATT is null or BLE characteristic is null";
                    break;
            }
            gLogger.putt(errorMsg + "\n");
            handler.removeCallbacks(timeoutRunnable);
            if(connectionStatus==3) // connected
                connectionStatus = 4; // connection lost
            else
                connectionStatus = 1; // failed
            // An empty address, as passed for a null gatt, is replaced with the connection's own
            // address.
            if(addr.length()==0)
                addr = address;

            listener.OnBleConnectionStatus(addr, deviceName, connectionStatus);
            listener.OnBLEData(addr, "com.garrobex.bluetooth.le.ACTION_GATT_ERROR",errorMsg,error_code,null);
            if(gatt!=null && !autoReconnect) {
                gLogger.putt("BLECallback: refreshDeviceCache & close Gatt\n");
                gatt.close();
                gatt = null;
                connectInProgress = false;
            }
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState){
            if(gatt!=null) {
                String address = gatt.getDevice().getAddress();
                String deviceName = gatt.getDevice().getName();
                int bondState = gatt.getDevice().getBondState();
                gLogger.putt("BLECallback:onConnectionStateChange.[%s] %s BOUND_STATE:%d status=%d newState=%d currState=%d, bAutoReconnect=%B\n",
                        address, deviceName, bondState,  status, newState,connectionState, autoReconnect);
                statusFlag = false;
                completeOperation();
                connectInProgress = false;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Duplicate guard: the state must equal connectionState, and the callback's
                    // device must match this one by address or by name, so two CONNECTED events in
                    // a row report only once.
                    if(connectionState==newState && (address.equals(deviceAddress) || deviceName.equals(BLEConnection.this.deviceName))){
                        gLogger.putt("BLECallback:onConnectionStateChange.The same state!!!!\n");
                        return;
                    }
                    connectionState = newState;
                    if (newState == BluetoothProfile.STATE_CONNECTED) {
                        fDiscoveryTimedOut = false;
                        handler.removeCallbacks(timeoutRunnable);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            gLogger.putt("mBluetoothGatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH)\n");
                            if(BLEConnection.this.gatt!=null)
                                BLEConnection.this.gatt.requestConnectionPriority(BluetoothGatt.CONNECTION_PRIORITY_HIGH);
                        }
                        // An empty address means disconnect or closeGatt already ran, so a late
                        // connection is treated as error 100 instead of being reported as
                        // connected.
                        if (BLEConnection.this.address.length() > 0) {
                            gLogger.putt("BLECallback:onConnectionStateChange.Connected to GATT server.\n");
                            BLEConnection.this.deviceName = getDeviceDisplayName(gatt.getDevice());
                            connectionStatus = 3; // connected
                            listener.OnBLEData(BLEConnection.this.address, "com.garrobex.bluetooth.le.ACTION_GATT_CONNECTED", BLEConnection.this.deviceName, 0, null);
                            listener.OnBleConnectionStatus(BLEConnection.this.address, BLEConnection.this.deviceName, connectionStatus);
                            // Armed before discoverServices, so even a refused discovery request
                            // ends in a timeout report.
                            startDiscoveryTimeout();
                            discoverAttempts++;
                            boolean fResult=false;
                            if(BLEConnection.this.gatt!=null)
                                fResult = BLEConnection.this.gatt.discoverServices();
                            gLogger.putt("BLECallback:onConnectionStateChange.Attempting to read services[attempt: %d]:%B\n",discoverAttempts,fResult);
                        }else {
                            gLogger.putt("BLECallback:onConnectionStateChange.Connected but mBluetoothDeviceAddress == Empty.\n");
                            SendError(address, 100);
                        }
                    } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                        gLogger.putt("BLeService.Disconnected from GATT server.\n");
                        handler.removeCallbacks(timeoutRunnable);
                        if(address.length()==0)
                            address = BLEConnection.this.address;
                        else if(address.length()==0)
                            address = previousAddress;

                        String action = "com.garrobex.bluetooth.le.ACTION_GATT_DISCONNECTED";
                        connectionStatus = 0; // idle
                        // A disconnect caused by the discovery deadline is reported as a failure,
                        // the same rule the timeout runnable applies.
                        if(fDiscoveryTimedOut){
                            fDiscoveryTimedOut=false;
                            connectionStatus = 1; // failed
                            action = "com.garrobex.bluetooth.le.ACTION_GATT_FAIL";
                            gLogger.putt("BLeService.Disconnected changed to FAIL(TimeoutDiscoveringServices).\n");
                        }
                        listener.OnBleConnectionStatus(address, BLEConnection.this.deviceName, connectionStatus);
                        listener.OnBLEData(address, action, BLEConnection.this.deviceName, 0, null);
                        previousAddress="";
                        // The cache refresh and close act on this callback's gatt; the outer field
                        // is then cleared so later requests see no connection.
                        if(BLEConnection.this.gatt!=null)
                            refreshDeviceCache(BLEConnection.this.gatt);
                        gatt.close();
                        if(BLEConnection.this.gatt !=null)
                            BLEConnection.this.gatt=null;
                        connectInProgress = false;
                    }
                } else {
                    connectionState = newState;
                    gLogger.putt("BLeService.Bad connection Status [%d].\n", status);
                    SendError(address, status);
                }
            }else{
                gLogger.putt("BLECallback:BLeService.onConnectionStateChange. Null!!!!\n");
                gatt.close();
                SendError("", -157);
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            String address = gatt!=null && gatt.getDevice()!=null?gatt.getDevice().getAddress():"";
            if(characteristic!=null){
                pendingOperations &= ~4;
                String uuid = characteristic.getUuid().toString();
                byte[] arrdata = characteristic.getValue();
                int size = arrdata!=null?arrdata.length:-1;
                gLogger.putt("BLECallback:onCharacteristicRead. Addr=%s status=%d Len=%d characteristic=%s\nOperationComplete:%d\n",
                        gatt.getDevice().getAddress(), status, size, BLEGattAttributes.lookup(uuid,uuid), pendingOperations);
                synchronized (lock) {
                    if(pendingOperations==0)
                        stopWriteTimer();
                }
                handleCharacteristicValue(characteristic);
                if(status == BluetoothGatt.GATT_SUCCESS){
                    listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_READ", characteristic.getUuid().toString(), status, arrdata);
                }else {
                    SendError(address, status);
                }
            }else{
                gLogger.putt("BLECallback:onCharacteristicChanged. Null!!!!\n");
                SendError(address, -157);
            }
        }
        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status){
            String address = gatt!=null && gatt.getDevice()!=null?gatt.getDevice().getAddress():"";
            String uuid = characteristic.getUuid().toString();
            pendingOperations &= ~1;
            gLogger.putt("BLECallback:onCharacteristicWrite. Addr=%s status=%d characteristic=%s\nOperationComplete:%d\n",
                            gatt.getDevice().getAddress(), status, BLEGattAttributes.lookup(uuid,uuid), pendingOperations);
            synchronized (lock) {
                if(pendingOperations==0)
                    stopWriteTimer();
            }
            handleCharacteristicValue(characteristic);
            if(LIBHandler.iLogMode == 2)
                gLogger.putt("*** BLECallback:bWaitingOperationComplete = false\n");
            if (status == BluetoothGatt.GATT_SUCCESS) {
                byte[] arrdata = characteristic.getValue();
                listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_GATT_CHARACTERISTIC_WRITE", uuid,status, arrdata);
            } else {
                SendError(address, status);
            }
        }
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic){
            String address = gatt!=null && gatt.getDevice()!=null?gatt.getDevice().getAddress():"";
            if(characteristic!=null) {
                pendingOperations &= ~4;
                String uuid = characteristic.getUuid().toString();
                byte[] arrdata = characteristic.getValue();
                int size = arrdata!=null?arrdata.length:-1;
                gLogger.putt("BLECallback:onCharacteristicChanged. Addr=%s Len=%d characteristic=%s\nOperationComplete:%d\n",
                        gatt.getDevice().getAddress(), size, BLEGattAttributes.lookup(uuid, uuid), pendingOperations);
                synchronized (lock) {
                    if (pendingOperations == 0)
                        stopWriteTimer();
                }
                handleCharacteristicValue(characteristic);
                listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_DATA_AVAILABLE_CHANGED", uuid, 0, arrdata);
            }else{
                gLogger.putt("BLECallback:onCharacteristicChanged. Null!!!!\n");
                SendError(address, -157);
            }
        }
        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            String address = gatt!=null && gatt.getDevice()!=null?gatt.getDevice().getAddress():"";
            gLogger.putt("BLECallback:onServicesDiscovered[attempts:%d]. Addr=%s status=%d\n",discoverAttempts, address,status);
            discoverAttempts = 0;
            if (status == BluetoothGatt.GATT_SUCCESS) {
                handler.removeCallbacks(timeoutRunnable);
                listener.OnBLEData(address, "com.garrobex.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED", deviceName, status, null);
            } else {
                SendError(address, status);
            }
        }
        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String uuid = descriptor.getUuid().toString();
            gLogger.putt("BLECallback:onDescriptorRead status=%d descriptor=%s\n",status, BLEGattAttributes.lookup(uuid,uuid));
            listener.OnBLEData(address, "com.garrobex.ACTION_DATA_DESCRIPTION_READ",uuid,status,null);
        }
        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            String address = gatt!=null && gatt.getDevice()!=null?gatt.getDevice().getAddress():"";
            pendingOperations &= ~2;
            String uuid = descriptor.getUuid().toString();
            gLogger.putt("BLECallback:onDescriptorWrite status=%d descriptor=%s\nOperationComplete:%d\n",status, BLEGattAttributes.lookup(uuid,uuid), pendingOperations);
            synchronized (lock) {
                if(pendingOperations==0)
                    stopWriteTimer();
            }
            if(status!=BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION)
                listener.OnBLEData(address, "com.garrobex.le.ACTION_DATA_DESCRIPTION_WRITE", uuid,status,null);
            else
                SendError(address, BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION);
        }
        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status){
            super.onReadRemoteRssi(gatt, rssi, status);
            gLogger.putt("BLECallback:onReadRemoteRssi status=%d rssi=%d\n",status,rssi);
        }
        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status){
            super.onPhyUpdate(gatt, txPhy, rxPhy, status);
            gLogger.putt("BLECallback:onPhyUpdate status=%d txPhy=%d rxPhy=%d\n",status,txPhy, rxPhy);
        }
        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status){
            super.onMtuChanged(gatt, mtu, status);
            gLogger.putt("BLECallback:onMtuChanged status=%d mtu=%d\n",status,mtu);
        }
    }
}
