/*
 * Holds the record for one scanner or reader device: its identity (name, address, serial),
 * transport type, connection state, timestamps, battery level and counters, plus the Timer and
 * TimerTask slots that other classes in the package fill for setup, first command, reconnect and
 * stream monitoring. setDeviceState is where the state rules live: before storing the new state it
 * stamps or clears the connect times, the user intent value, the setup flag and the BLE-name
 * failure counter. The connect time kept for comparison drives compareTo, so sorting a list of
 * devices orders them by their most recent successful connect. A static initializer registers
 * accessor implementations with the main, BLE, SPP and settings accessor classes once, when the
 * class is first loaded.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.hardware.usb.UsbDevice;
import android.os.Handler;

import com.garrobex.scanners.Constants;
import com.garrobex.scanners.ScannerHandler;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.SioDeviceAccessorMain;
import com.garrobex.serialdevicemanager.ble.LeDevice;
import com.garrobex.serialdevicemanager.ble.SioDeviceAccessorBle;
import com.garrobex.serialdevicemanager.bluetoothspp.SioDeviceAccessorSpp;
import com.garrobex.serialdevicemanager.llrp.LLRP_OCTANE_TYPE;
import com.garrobex.serialdevicemanager.llrp.LLRP_TYPE;
import com.garrobex.serialdevicemanager.llrp.LlrpParams;
import com.garrobex.serialdevicemanager.settings.SioDeviceAccessorSettings;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

@SuppressWarnings("unused")
public class SioDevice implements Comparable<SioDevice>, Cloneable {
    /**
     * Transport type codes; values 0 to 6 are also positions in DEVICE_TYPE_NAME, which
     * getDeviceTypeString uses to turn a code into a label.
     */
    public static final int DEVICE_TYPE_UNDEFINED = 0;
    public static final int DEVICE_TYPE_SPP = 1;
    public static final int DEVICE_TYPE_BLE = 2;
    public static final int DEVICE_TYPE_WISNAP = 3;
    public static final int DEVICE_TYPE_USB = 4;
    public static final int DEVICE_TYPE_LLRP = 5;
    public static final int DEVICE_TYPE_BUILTIN = 6;
    public static final int DEVICE_TYPE_HID = 11;
    private static final String[] DEVICE_TYPE_NAME = new String[]{
            "UNDEFINED",
            "SPP",
            "BLE",
            "WISNAP",
            "USB",
            "LLRP",
            "BUILTIN",
            "HID"
    };

    /**
     * Connection state codes 0 to 6; each value is the index of its label in STATE_NAME, so
     * STATE_CONNECTED (3) maps to "Connected".
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTION_FAIL = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECTION_LOST = 4;
    public static final int STATE_DISCONNECTING = 5;
    public static final int STATE_TRYING = 6;
    private static final String[] STATE_NAME = {
            "Disconnected",
            "Fail",
            "Connecting",
            "Connected",
            "Lost",
            "Disconnecting",
            "Trying..."
    };

    /**
     * Values for iStreamMonitorState, which starts at -1 (none of these) until
     * setStreamMonitorState is called.
     */
    public static final int STREAM_MONITOR_TIMEOUT = 0;
    public static final int STREAM_MONITOR_RECONNECTED = 1;
    public static final int STREAM_MONITOR_TIMER_ON = 2;
    public static final int STREAM_MONITOR_TIMER_OFF = 3;
    public static final int STREAM_MONITOR_RECONNECT_PROCESS = 4;

    /**
     * setBattLevel re-arms the low battery notification only for a level strictly above this
     * value: a reading of 15 leaves it off, and 16 turns it back on.
     */
    public static final int BATTERY_NOTIF_THRESHOLD = 15;

    private String mDeviceName;
    private String mDeviceAddr;
    private String mDeviceSN;
    private int mDeviceState;
    private int mDeviceType = DEVICE_TYPE_UNDEFINED;
    private int mBLE_type = -1;
    /**
     * Mirrored into scan_params.iNeed_to_read_ble_name by the constructors and by setNeedBleName,
     * so the two copies should only be changed together.
     */
    private int iNeedToReadBleName = 0;
    private String mBleName;
    /**
     * Grows by whatever setReadBleNameFailed adds; setDeviceState clears it once it has reached 5,
     * on STATE_NONE, STATE_CONNECTED or STATE_CONNECTION_FAIL.
     */
    private int iReadBleNameFailed = 0;
    private int m_rssi = -1;
    private boolean mActive;
    /**
     * mLastConnectTime is cleared on a failed or lost connection, while mLastConnectTimeForCompare
     * is only replaced by a positive time or by its own setter, so it keeps the last successful
     * connect for sorting.
     */
    private long mLastConnectTime;
    private long mLastConnectTimeForCompare = 0;
    /**
     * Time of the connect in the current session; cleared on STATE_CONNECTION_FAIL but left as is
     * on STATE_CONNECTION_LOST.
     */
    private long mLastConnectTimeOnCurSession = 0;
    public long mLastDiscoverTime = 0;
    private String mSecureToken;
    private int iBatteryLevel;
    private long mScans;
    private ScannerParams scan_params;
    private String m_strTagID;
    private boolean bScannerOptionOpened;
    private LeDevice m_bleDevice;
    private UsbDevice m_usbDevice;
    private int mPartnerState = -1;
    private TimerTask taskSetup = null;
    private Timer timerSetup = null;
    /**
     * iBoundStateFailed counts consecutive bond values of 10 seen by setBoundState and drops back
     * to zero on a value of 12.
     */
    private int iBoundState = 0;
    private int iBoundStateFailed = 0;
    private TimerTask taskFirstCommand = null;
    private Timer timerFirstCommand = null;
    private TimerTask taskReconnect = null;
    private Timer timerReconnect = null;
    private TimerTask taskStreamMonitor = null;
    private Timer timerStreamMonitor = null;
    private int iStreamMonitorState = -1;
    private String sReaderInfo = "";
    /**
     * False again after every STATE_CONNECTED, so the setup has to be redone and marked with
     * setSetupDone after each connect.
     */
    boolean bSetupDone;
    private int mBtDeviceType = DEVICE_TYPE_UNDEFINED;
    private int mOldDeviceType = DEVICE_TYPE_UNDEFINED;
    /**
     * Set to 1 on connect and to -1 on a failed or lost connection; other states leave it, and
     * setUserIntentState can set any value.
     */
    private int iUserIntentState = -1;
    private boolean bNeedLowBatteryNotif = true;
    LlrpParams llrp_params = null;
    public int numFound = 0;
    boolean bGenuine = true;
    boolean bGroup = false;
    int antenna;
    int typePost;

    /**
     * Only the no-argument constructor creates the Handler and the list; Handler() binds to the
     * Looper of the calling thread and throws if that thread has none. The other two constructors
     * leave both fields null.
     */
    Handler handlerCollectScan;
    ArrayList<String> listCollectScan;

    Runnable runnableCollectScan;
    boolean bProcCollection = false;

    int service_type = -1;
    int StateChangeBtModeProc = 0x00;
    int iBuiltInType = 0;

    static {
        // Runs once, when the class is initialized, so the accessors are registered before any
        // SioDevice instance exists.
        SioDeviceAccessorMain.setDevice(new SioDeviceAccessorMainImpl());
        SioDeviceAccessorBle.setDevice(new SioDeviceAccessorBleImpl());
        SioDeviceAccessorSpp.setDevice(new SioDeviceAccessorSppImpl());
        SioDeviceAccessorSettings.setDevice(new SioDeviceAccessorSettingsImpl());
    }

    /**
     * Starts with empty identity strings and an undefined type; setDefaultValues then sets the
     * runtime fields, repeating some assignments made just above.
     */
    public SioDevice() {
        mDeviceName = "";
        mDeviceAddr = "";
        mDeviceSN = "";
        mDeviceType = DEVICE_TYPE_UNDEFINED;
        mBLE_type = -1;
        iNeedToReadBleName = 0;
        iReadBleNameFailed = 0;
        m_rssi = -1;
        scan_params = new ScannerParams();
        scan_params.iNeed_to_read_ble_name = iNeedToReadBleName;
        bSetupDone = false;
        mBtDeviceType = 0;
        mOldDeviceType = mDeviceType;
        bNeedLowBatteryNotif = true;
        setDefaultValues();
        llrp_params = new LlrpParams("", LLRP_TYPE.LLRP, LLRP_OCTANE_TYPE.Direction);
        numFound = 0;
        bGenuine = true;
        bGroup = false;
        handlerCollectScan = new Handler();
        listCollectScan = new ArrayList<String>();
    }

    /**
     * Out-of-range codes give an empty string rather than an exception; for example -1 or 7 both
     * return "".
     */
    public static String getDeviceTypeString(int deviceType) {
        if (deviceType < 0 || deviceType >= DEVICE_TYPE_NAME.length)
            return "";
        else
            return DEVICE_TYPE_NAME[deviceType];
    }

    /**
     * Codes outside 0 to 6 return "INVALID_STATE", so a label can be logged for any int.
     */
    public static String getStateString(int state) {
        if (state < 0 || state >= STATE_NAME.length)
            return "INVALID_STATE";
        else
            return STATE_NAME[state];
    }

    /**
     * Resets runtime values only: name, address, serial, type and scan_params are left untouched.
     */
    private void setDefaultValues() {
        mBleName = "";
        m_strTagID = "";
        bScannerOptionOpened = false;
        mDeviceState = STATE_NONE;
        m_bleDevice = null;
        m_usbDevice = null;
        mLastConnectTime = 0;
        mLastDiscoverTime = 0;
        mSecureToken = "";
        iBatteryLevel = -1;
        mScans = 0;
        numFound = 0;
        bGenuine = true;
        mBtDeviceType = 0;
        bGroup = false;
    }

    public void IncrementNumFound() {
        numFound++;
    }

    public int geBoundState() {
        return this.iBoundState;
    }

    int geOldDeviceType() {
        return this.mOldDeviceType;
    }

    final boolean getActive() {
        return this.mActive;
    }

    public final int getBLEtype() {
        return this.mBLE_type; // type of ble reader
    }

    public LeDevice getBleDevice() {
        return this.m_bleDevice;
    }

    public final String getBleName() {
        return this.mBleName;
    }

    public int getBleServiceType() {
        return this.service_type;
    }

    public final int getBtDeviceType() {
        return this.mBtDeviceType;
    }

    public final long getConnectSessionTime() {
        return this.mLastConnectTimeOnCurSession;
    }

    public final long getConnectTime() {
        return this.mLastConnectTime;
    }

    public final long getConnectTimeForCompare() {
        return this.mLastConnectTimeForCompare;
    }

    public int getCountBoundFailed() {
        return this.iBoundStateFailed;
    }

    public String getDeviceAddr() {
        return mDeviceAddr;
    }

    public boolean getDeviceGroup() {
        return bGroup;
    }

    public final String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceSN() {
        return mDeviceSN;
    }

    public final int getDeviceState() {
        return mDeviceState;
    }

    public final int getDeviceType() {
        return mDeviceType;
    }

    public final long getDiscoverTime() {
        return mLastDiscoverTime;
    }

    public final boolean getGenuine() {
        return bGenuine;
    }

    public final boolean getKeyboardMode() {
        return this.scan_params.keyboard_mode;
    }

    public final int getLastBattLevel() {
        return iBatteryLevel;
    }

    public final LlrpParams getLlrpReaderParams() {
        return llrp_params;
    }

    public final int getNeedBleName() {
        return this.iNeedToReadBleName;
    }

    boolean getNeedLowBatteryNotif() {
        return this.bNeedLowBatteryNotif;
    }

    public int getNumFound() {
        return numFound;
    }

    public final int getPartnerState() {
        return this.mPartnerState;
    }

    public final int getRSSI() {
        return this.m_rssi;
    }

    public final boolean getRawMode() {
        return this.scan_params.bRawMode;
    }

    public final int getReadBleNameFailed() {
        return this.iReadBleNameFailed;
    }

    public String getReaderInfo() {
        return sReaderInfo;
    }

    boolean getScannerOptionOpened() {
        return bScannerOptionOpened;
    }

    /**
     * Hands back the result of scan_params.clone() rather than the field itself.
     */
    public final ScannerParams getScannerParams() {
        return scan_params.clone();
    }

    public final long getScans() {
        return mScans;
    }

    String getSecureToken() {
        return mSecureToken;
    }

    public final boolean getSetupDone() {
        return bSetupDone;
    }

    int getStateChangeBtModeProc() {
        return StateChangeBtModeProc;
    }

    int getStreamMonitorState() {
        return this.iStreamMonitorState;
    }

    String getTagID() {
        return m_strTagID;
    }

    TimerTask getTaskReconnect() {
        return taskReconnect;
    }

    public TimerTask getTaskSetup() {
        return taskSetup;
    }

    TimerTask getTaskStreamMonitor() {
        return taskStreamMonitor;
    }

    TimerTask getTaskTimer() {
        return taskFirstCommand;
    }

    Timer getTimerFirst() {
        return timerFirstCommand;
    }

    Timer getTimerReconnect() {
        return timerReconnect;
    }

    public Timer getTimerSetup() {
        return timerSetup;
    }

    Timer getTimerStreamMonitor() {
        return timerStreamMonitor;
    }

    public UsbDevice getUsbDevice() {
        return m_usbDevice;
    }

    int getUserIntentState() {
        return iUserIntentState;
    }

    void seNeedLowBatteryNotif(boolean bValue) {
        bNeedLowBatteryNotif = bValue;
    }

    void setActive(boolean active) {
        this.mActive = active;
    }

    void setBLEtype(int ble_type) {
        mBLE_type = ble_type;
    }

    /**
     * Stores the level first, then re-arms the notification flag when it is off and the level is
     * above BATTERY_NOTIF_THRESHOLD; for example, with the flag off, a level of 40 sets it to
     * true, while a level of 10 leaves it false.
     */
    void setBattLevel(int battLevel) {
        iBatteryLevel = battLevel;
        if(!bNeedLowBatteryNotif && battLevel > BATTERY_NOTIF_THRESHOLD){
            bNeedLowBatteryNotif = true;
            SdmHandler.gLogger.putt("SioDevice.setBattLevel[%s]=%d  bNeedLowBatteryNotif\n", mDeviceAddr, iBatteryLevel, bNeedLowBatteryNotif);
        }
    }

    void setBleDevice(LeDevice bleDevice) {
        m_bleDevice = bleDevice;
    }

    public void setBleServiceType(int type) {
        service_type = type;
    }

    /**
     * A value of 12 clears the failure counter and 10 increments it; any other value only updates
     * iBoundState. For example, the sequence 10, 10, 12 gives counts 1, 2, then 0.
     */
    void setBoundState(int iNewBoundState) {
        iBoundState = iNewBoundState;
        if(iBoundState == 12){
            iBoundStateFailed = 0;  // Reset the counter after success
        }else if(iBoundState == 10){
            iBoundStateFailed++;    // Increment the failed counter
        }
        SdmHandler.gLogger.putt("SioDevice.setBoundState[%s][state=%d]. Name:%s ScannerType:%d\n", mDeviceAddr, iNewBoundState, mDeviceName, iBoundStateFailed);
    }

    void setBtDeviceType(int type) {
        mBtDeviceType = type;
    }

    public void setConnectSessionTime(long newTime) {
        mLastConnectTimeOnCurSession = newTime;
    }

    /**
     * A zero clears mLastConnectTime but keeps the compare time; for example, setConnectTime(1000)
     * and then setConnectTime(0) leaves getConnectTimeForCompare() at 1000.
     */
    void setConnectTime(long newTime) {
        this.mLastConnectTime = newTime;
        if (newTime > 0) {
            this.mLastConnectTimeForCompare = newTime; // keep the mLastConnectTime if exist
        }
    }

    void setConnectTimeForCompare(long newTime) {
        this.mLastConnectTimeForCompare = newTime;
    }

    void setDeviceAddr(String newName) {
        mDeviceAddr = newName;
    }

    public void setDeviceGroup(boolean bValue){
        bGroup = bValue;
    }

    void setDeviceName(String newName) {
        mDeviceName = newName;
    }

    void setDeviceSN(String newSN) {
        mDeviceSN = newSN;
    }

    /**
     * Runs the side effects for the incoming state before storing it; STATE_DISCONNECTING,
     * STATE_TRYING and codes with no case are stored without any side effect.
     */
    void setDeviceState(int newState) {
        switch (newState) {
            case STATE_NONE:
                // The counter is only reset once it has reached 5; a count below 5 carries over
                // into the next connection attempt.
                if (iReadBleNameFailed >= 5) {
                    iReadBleNameFailed = 0;
                }
                break;
            case STATE_CONNECTING:
                bNeedLowBatteryNotif = true;  // re-enable the low battery notification on each connect
                break;
            case STATE_CONNECTED:
                // Device was just connected
                if (iReadBleNameFailed >= 5) {
                    iReadBleNameFailed = 0;
                }
                // One clock reading feeds all three connect times, so right after a connect they
                // are equal.
                long curTime = System.currentTimeMillis();
                mLastConnectTime = curTime; // set last connect time equal to cur time
                mLastConnectTimeOnCurSession = curTime; // set last connect time for this session
                mLastConnectTimeForCompare = curTime;
                iUserIntentState = 1;

                // setup has to be done again after each connect
                bSetupDone = false;
                break;
            case STATE_CONNECTION_FAIL:
                // The compare time is deliberately left alone here, so a failed attempt does not
                // move the device in the connect-time ordering.
                mLastConnectTime = 0; // reset
                mLastConnectTimeOnCurSession = 0;  // reset
                iUserIntentState = -1;
                if (iReadBleNameFailed >= 5) {
                    iReadBleNameFailed = 0; // reset
                }
                break;
            case STATE_CONNECTION_LOST:
                // Unlike a failure, a lost connection keeps the session connect time and does not
                // touch the BLE-name failure counter.
                mLastConnectTime = 0; // reset
                iUserIntentState = -1;
                break;
        }
        // Stored after the switch, so within the cases getDeviceState() still returns the previous
        // state.
        mDeviceState = newState;
    }

    void setDeviceType(int newType) {
        SdmHandler.gLogger.putt("SioDevice.setDeviceType [%s]: %d -> %d\n", mDeviceAddr, mDeviceType, newType);
        mDeviceType = newType;
    }

    void setDiscoverTime(long newTime) {
        mLastDiscoverTime = newTime;
    }

    void setGenuine(boolean newGenuine) {
        bGenuine = newGenuine;
    }

    void setKeyboardMode(boolean keyboardMode) {
        scan_params.keyboard_mode = keyboardMode;
    }

    /**
     * Writes both the field and its copy in scan_params so that they stay equal.
     */
    void setNeedBleName(int numAttempts) {
        iNeedToReadBleName = numAttempts;
        scan_params.iNeed_to_read_ble_name = numAttempts;
    }

    public void setNumFound(int num) {
        numFound = num;
    }

    void setOldDeviceType(int oldtype) {
        this.mOldDeviceType = oldtype;
    }

    void setPartnerState(int state) {
        mPartnerState = state;
    }

    void setRSSI(int rssi) {
        m_rssi = rssi;
    }

    void setRawMode(boolean RawMode) {
        scan_params.bRawMode = RawMode;
    }

    /**
     * Adds to the counter instead of replacing it; for example, five calls with 1 bring it to 5,
     * and the next setDeviceState with NONE, CONNECTED or FAIL clears it.
     */
    void setReadBleNameFailed(int add) {
        iReadBleNameFailed += add;
    }

    public void setReaderInfo(String info) {
        sReaderInfo = info;
    }

    public void setScannerOptionOpened(boolean state) {
        bScannerOptionOpened = state;
    }

    /**
     * Builds a new ScannerParams from the argument rather than keeping the caller's object.
     */
    void setScannerParams(ScannerParams params) {
        scan_params = new ScannerParams(params);
    }

    void setScans(long scans) {
        mScans = scans;
    }

    void setSecureToken(String secureToken) {
        mSecureToken = secureToken;
    }

    void setSetupDone() {
        bSetupDone = true;
        SdmHandler.gLogger.putt("SioDevice.setSetupDone[%s] %B\n", mDeviceAddr, bSetupDone);
    }

    void setStateChangeBtModeProc(int mode) {
        SdmHandler.gLogger.putt("SioDevice.setStateChangeBtModeProc [%s]: %d -> %d\n", mDeviceAddr, StateChangeBtModeProc, mode);
        StateChangeBtModeProc = mode;
    }

    void setStreamMonitorState(int newState) {
        SdmHandler.gLogger.putt("SioDevice.setStreamMonitorState.StreamMonitorState[%s]: %d -> %d\n", mDeviceAddr, iStreamMonitorState, newState);
        iStreamMonitorState = newState;
    }

    void setTagID(String newTagID) {
        m_strTagID = newTagID;
    }

    void setTaskReconnect(TimerTask task) {
        taskReconnect = task;
    }

    public void setTaskSetup(TimerTask task) {
        taskSetup = task;
    }

    void setTaskStreamMonitor(TimerTask task) {
        taskStreamMonitor = task;
    }

    void setTaskTimer(TimerTask task) {
        taskFirstCommand = task;
    }

    void setTimerFirst(Timer timer) {
        timerFirstCommand = timer;
    }

    void setTimerReconnect(Timer timer) {
        timerReconnect = timer;
    }

    public void setTimerSetup(Timer timer) {
        timerSetup = timer;
    }

    void setTimerStreamMonitor(Timer timer) {
        timerStreamMonitor = timer;
    }

    public void setUsbDevice(UsbDevice usbDevice) {
        m_usbDevice = usbDevice;
    }

    void setUserIntentState(int state) {
        iUserIntentState = state;
        SdmHandler.gLogger.putt("SioDevice.setUserIntentState[%s]=%d\n", mDeviceAddr, state);
    }

    @Override
    public String toString() {
        return mDeviceAddr;
    }

    /**
     * Detects the scanner type from the current name, the BLE flag and the BLE service type, then
     * overrides a few scan_params fields for that type; call it after those three values are set,
     * since detection reads them.
     */
    public void updateDefaultValues(){
        // The BLE flag is true only when mDeviceType is DEVICE_TYPE_BLE; an SPP or undefined
        // device passes false.
        boolean bBleScanner = (mDeviceType == DEVICE_TYPE_BLE) ? true : false;
        int type = ScannerHandler.detectScannerType(mDeviceName, bBleScanner, getBleServiceType());
        SdmHandler.gLogger.putt("SioDevice.updateDefaultValues. Name:%s  ScannerType:%s\n", mDeviceName, type);

        // scanner type specific defaults
        switch (type){
            case 16:
            case 26:
                scan_params.auto_off_time = 180;
                break;
            case 29:
                scan_params.tag_type = Constants.UNIT_TYPES[0];
                break;
            case 23:
                scan_params.tid_posting_format = Constants.DATA_POSTING_FORMAT_LIST[1];
                break;
            case 31:
                scan_params.rfid_scanfob_nfc_mode = Constants.NF2_ISO_MODE[0];
                break;
            case 32:
                scan_params.rfid_scanfob_nfc_mode = Constants.DX1_TAG_TYPE[3];
                scan_params.userdata_size = "1";
                scan_params.userdata_posting_format = Constants.DATA_POSTING_FORMAT_LIST[1];
                break;
            case 35:
                scan_params.auto_off_time = 1;
                scan_params.stream_monitor_time = 1;
                scan_params.rfid_reader_power = 0;
                break;
            case 36:
                scan_params.fixed_number_digits = 6;
                break;
            case 37:
                scan_params.epc_posting_format = Constants.DATA_POSTING_FORMAT_LIST[7];
                break;
            case 38:
                scan_params.antennas = 1;
                break;
        }
    }

    @Override
    public SioDevice clone() throws CloneNotSupportedException {
        super.clone();

        // The copy starts from the no-argument constructor, so it gets its own Handler and list
        // and must be made on a thread with a Looper. Fields not assigned below, such as
        // iReadBleNameFailed, iBoundStateFailed, mPartnerState, iStreamMonitorState,
        // iUserIntentState, bNeedLowBatteryNotif and StateChangeBtModeProc, keep their constructor
        // defaults.
        SioDevice o = new SioDevice();
        o.mDeviceName = mDeviceName;
        o.mDeviceAddr = mDeviceAddr;
        o.mDeviceSN = mDeviceSN;
        o.mDeviceState = mDeviceState;
        o.mDeviceType = mDeviceType;
        o.mBLE_type = mBLE_type;
        o.mBleName = mBleName;
        o.iNeedToReadBleName = iNeedToReadBleName;
        o.m_rssi = m_rssi;
        o.mActive = mActive;
        o.mLastConnectTime  = mLastConnectTime;
        o.mLastConnectTimeForCompare = mLastConnectTimeForCompare;
        o.mLastConnectTimeOnCurSession = mLastConnectTimeOnCurSession;
        o.mLastDiscoverTime = mLastDiscoverTime;
        o.mSecureToken = mSecureToken;
        o.iBatteryLevel = iBatteryLevel;
        o.mScans = mScans;
        o.scan_params = new ScannerParams(scan_params);
        scan_params.iNeed_to_read_ble_name = iNeedToReadBleName;
        o.m_strTagID = m_strTagID;
        o.bScannerOptionOpened = bScannerOptionOpened;

        // Device handles, timers and tasks are shared by reference, so cancelling a Timer through
        // either object affects both.
        o.m_bleDevice = m_bleDevice;
        o.m_usbDevice = m_usbDevice;

        o.taskFirstCommand = taskFirstCommand;
        o.timerFirstCommand = timerFirstCommand;
        o.taskSetup = taskSetup;
        o.timerSetup = timerSetup;
        o.taskReconnect = taskReconnect;
        o.timerReconnect = timerReconnect;
        o.taskStreamMonitor = taskStreamMonitor;
        o.timerStreamMonitor = timerStreamMonitor;
        o.bSetupDone = bSetupDone;
        o.mBtDeviceType = mBtDeviceType;
        o.mOldDeviceType = mOldDeviceType;

        // The LLRP parameters are copied through their own clone() rather than shared.
        o.llrp_params = llrp_params.clone();
        o.numFound = numFound;
        o.bGenuine = bGenuine;
        o.bGroup = bGroup;
        o.service_type = service_type;
        o.iBoundState = iBoundState;
        o.sReaderInfo = sReaderInfo;

        return o;
    }

    @Override
    public int compareTo(SioDevice o) {
        // Ascending by compare time, so devices never connected (time 0) sort first; for example,
        // times 5000, 0 and 2000 sort as 0, 2000, 5000.
        return Long.compare(this.getConnectTimeForCompare(), o.getConnectTimeForCompare());
    }

    void setBleName(String name){
        // A null name is stored as an empty string, so getBleName() never returns null once this
        // has been called.
        mBleName = (name == null) ? "" : name;
    }

    /**
     * Sets the identity, the transport type and the BLE type from the arguments; setDefaultValues
     * runs last and does not overwrite them.
     */
    public SioDevice(String newname, String addr, int devtype, int bletype) {
        mDeviceName = newname;
        mDeviceAddr = addr;
        mDeviceSN = "";
        mDeviceType = devtype;
        mBLE_type = bletype;
        iNeedToReadBleName = 0;
        iReadBleNameFailed = 0;
        m_rssi = -1;
        scan_params = new ScannerParams();
        scan_params.iNeed_to_read_ble_name = iNeedToReadBleName;
        bSetupDone = false;
        mBtDeviceType = 0;
        bNeedLowBatteryNotif = true;
        mOldDeviceType = mDeviceType;
        llrp_params = new LlrpParams("", LLRP_TYPE.LLRP, LLRP_OCTANE_TYPE.Direction);
        numFound = 0;
        bGenuine = true;
        bGroup = false;
        setDefaultValues();
    }

    /**
     * When btype is true the device starts needing one BLE name read (iNeedToReadBleName = 1, also
     * copied into scan_params); the RSSI argument is stored as given, and the serial is taken from
     * sn instead of being left empty.
     */
    public SioDevice(String newname, String addr, String sn, int devtype, int bletype, boolean btype, int rssi){
        mDeviceName = newname;
        mDeviceAddr = addr;
        mDeviceSN = sn;
        mDeviceType = devtype;
        mBLE_type = bletype;
        iNeedToReadBleName = (btype) ? 1 : 0;
        m_rssi = rssi;
        scan_params = new ScannerParams();
        scan_params.iNeed_to_read_ble_name = iNeedToReadBleName;
        bSetupDone = false;
        mBtDeviceType = 0;
        mOldDeviceType = mDeviceType;
        bNeedLowBatteryNotif = true;
        llrp_params = new LlrpParams("", LLRP_TYPE.LLRP, LLRP_OCTANE_TYPE.Direction);
        numFound = 0;
        bGenuine = true;
        bGroup = false;
        setDefaultValues();
    }

    void setLlrpReaderParams(LlrpParams params) {
    }
}
