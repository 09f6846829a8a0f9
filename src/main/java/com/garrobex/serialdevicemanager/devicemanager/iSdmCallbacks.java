/*
 * Declares what a client implements to receive results: three callbacks, each given a device
 * address string, plus shared string keys and int codes. Every string value is distinct, so a
 * receiver can tell them apart by equality. The int codes reuse small numbers across groups, so
 * their meaning depends on which parameter carries them.
 */
package com.garrobex.serialdevicemanager.devicemanager;

public interface iSdmCallbacks {
    /**
     * Some values contain an action path segment and others do not, so compare against these
     * constants rather than building a key from a common prefix.
     */
    String SDM_BLUETOOTH_STATE = "com.garrobex.serialdevicemanager.MESSAGE_BLUETOOTH_STATE";
    String SDM_MESSAGE_BOUND_STATE_CHANGED = "com.garrobex.serialdevicemanager.MESSAGE_BOUND_STATE_CHANGED";
    String SDM_MESSAGE_CONNECTION_STATE = "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_CONNECTION_STATE";
    String SDM_MESSAGE_READTAG_RESPONSE = "com.garrobex.serialdevicemanager.action.READTAG_RESPONSE";
    String SDM_MESSAGE_PURCHASE_REQUEST = "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_PURCHASE_REQUEST";
    String SDM_MESSAGE_TRUCONNECT_MODE = "com.garrobex.serialdevicemanager.action.SDM_MESSAGE_TRUCONNECT_MODE";

    /**
     * Extra keys use a different value prefix from the message identifiers; like all interface
     * fields they are implicitly public static final.
     */
    String SDM_EXTRA_NAME = "com.garrobex.serialdevicemanager.EXTRA_NAME";
    String SDM_EXTRA_ADDRESS = "com.garrobex.serialdevicemanager.EXTRA_ADDRESS";
    String SDM_EXTRA_STATE = "com.garrobex.serialdevicemanager.EXTRA_STATE";
    String SDM_EXTRA_VALUE = "com.garrobex.serialdevicemanager.EXTRA_VALUE";
    String SDM_EXTRA_RESULT = "com.garrobex.serialdevicemanager.EXTRA_RESULT";
    String SDM_EXTRA_TYPE = "com.garrobex.serialdevicemanager.EXTRA_TYPE";
    String SDM_EXTRA_DATA = "com.garrobex.serialdevicemanager.EXTRA_DATA";
    String SDM_EXTRA_MESSAGE = "com.garrobex.serialdevicemanager.EXTRA_MESSAGE";
    String SDM_EXTRA_REASON = "com.garrobex.serialdevicemanager.EXTRA_REASON";
    String SDM_EXTRA_ID = "com.garrobex.serialdevicemanager.EXTRA_ID";
    String SDM_EXTRA_TITLE = "com.garrobex.serialdevicemanager.EXTRA_TITLE";
    String SDM_MESSAGE_SELECTED_DEVICE = "com.garrobex.serialdevicemanager.MESSAGE_SELECTED_DEVICE";
    String SDM_MESSAGE_SCANNER_SETTINGS_UPDATED = "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETTINGS_UPDATED";
    String SDM_MESSAGE_COMMON_SETTINGS_UPDATED = "com.garrobex.serialdevicemanager.MESSAGE_COMMON_SETTINGS_UPDATED";
    String SDM_MESSAGE_SCANNER_SETUP_START = "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETUP_START";
    /**
     * The value ends in SETUP_DONE without the _RESULT of the constant's name, so match on the
     * constant and never on a string built from its name.
     */
    String SDM_MESSAGE_SCANNER_SETUP_DONE_RESULT = "com.garrobex.serialdevicemanager.MESSAGE_SCANNER_SETUP_DONE";
    String SDM_MESSAGE_DEVICE_SN = "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_SN";
    String SDM_MESSAGE_DEVICE_FW = "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_FW";
    String SDM_MESSAGE_BATTERY_LEVEL = "com.garrobex.serialdevicemanager.MESSAGE_BATTERY_LEVEL";
    String SDM_MESSAGE_SEND_LOG = "com.garrobex.serialdevicemanager.MESSAGE_SEND_LOG";
    String SDM_MESSAGE_SHOW_DIALOG = "com.garrobex.serialdevicemanager.MESSAGE_SHOW_DIALOG";
    String SDM_MESSAGE_SHOW_ACTIVITY = "com.garrobex.serialdevicemanager.MESSAGE_SHOW_ACTIVITY";
    String SDM_MESSAGE_TEXT_INFO = "com.garrobex.serialdevicemanager.MESSAGE_TEXT_INFO";
    String SDM_MESSAGE_ERROR = "com.garrobex.serialdevicemanager.MESSAGE_ERROR";
    String SDM_MESSAGE_INIT_IS_FINISHED = "com.garrobex.serialdevicemanager.MESSAGE_INIT_IS_FINISHED";
    String SDM_MESSAGE_DEVICE_LIST_UPDATED = "com.garrobex.serialdevicemanager.MESSAGE_DEVICE_LIST_UPDATED";
    String SDM_MESSAGE_BUILTIN_SETTINGS = "com.garrobex.serialdevicemanager.MESSAGE_BUILTIN_SETTINGS";
    String SDM_MESSAGE_BUILTIN_READER_INITIALISED = "com.garrobex.serialdevicemanager.MESSAGE_BUILTIN_READER_INITIALISED";
    String SDM_MESSAGE_STREAM_MONITOR_STATE = "com.garrobex.serialdevicemanager.MESSAGE_STREAM_MONITOR_STATE";
    String SDM_MESSAGE_PROGRESS = "com.garrobex.serialdevicemanager.MESSAGE_PROGRESS";
    String SDM_MESSAGE_DATA_FILTERED = "com.garrobex.serialdevicemanager.MESSAGE_DATA_FILTERED";
    String SDM_MESSAGE_WRITEEPC_RESPONSE = "com.garrobex.serialdevicemanager.WRITEEPC_RESPONSE";
    String SDM_MESSAGE_WRITEAFI_RESPONSE = "com.garrobex.serialdevicemanager.WRITEAFI_RESPONSE";
    String SDM_MESSAGE_WRITETAG_RESPONSE = "com.garrobex.serialdevicemanager.action.WRITETAG_RESPONSE";
    String SDM_MESSAGE_WRITETAG_WITH_READ_CHECK_RESPONSE = "com.garrobex.serialdevicemanager.action.WRITETAG_WITH_READ_CHECK_RESPONSE";

    /**
     * CMD_SUCCESS shares 0 with CMD_SHOW and CMD_FAILED shares 1 with CMD_UPDATE, so an int can be
     * read only by knowing whether it arrived as result or as command.
     */
    int CMD_SUCCESS = 0, CMD_FAILED = 1;

    /**
     * Type codes start at 1, so 0 matches none of them; a switch over these needs a default
     * branch.
     */
    int TYPE_STRING = 1, TYPE_BYTES_ARRAY = 2, TYPE_RAW_BYTES = 3, TYPE_GPS_POSITION = 4;

    int CMD_SHOW = 0, CMD_UPDATE = 1, CMD_DISMISS = 2;

    /**
     * data is typed Object, so the receiver must cast it; this signature does not bind its runtime
     * class to type.
     */
    void onReceiveData(String address, int type, int result, int command, Object data);

    void onConnectionStatus(String address, int state);

    /**
     * status, message and binaryData are references, so the signature allows each to be null.
     */
    void onDexDataResult(String address, DexStatus status, String message, byte[] binaryData);

}
