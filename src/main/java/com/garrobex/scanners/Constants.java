/*
 * Holds the library's shared constants: a log tag and the unlicensed-result text, integer
 * connection states and message codes, and option lists for settings and device names. The option
 * lists are filled once in a static initializer. The scanner classes read these by value or by
 * index; for example, DISTOLeicaScanner matches scan_params text against UNIT_TYPES and
 * ROUND_DOWN_RANGE_VALUES. The UserDataPostingFormat enum mirrors USER_DATA_POSTING_FORMAT_LIST
 * entry for entry, and each Constants instance starts with the enum's OFF values in sFormat and
 * iInd.
 */
package com.garrobex.scanners;

public class Constants {

    public static final String TAG = "scanners_lib";
    /**
     * The scanner parsers log this text in place of a decoded result or value when isCurGenuine is
     * false.
     */
    public static final String Unlicensed_SM = "Unlicensed SDM.";

    /**
     * Connection states are numbered 0 to 6 with no gaps, and STATE_NONE is the zero value.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTION_FAIL	= 1;
    public static final int STATE_CONNECTING = 2;

    public static final int STATE_CONNECTED = 3;

    public static final int STATE_CONNECTION_LOST = 4;
    public static final int STATE_DISCONNECTING = 5;

    public static final int STATE_TRYING = 6;

    /**
     * Every message code in this block has a distinct value; a new code should also get a value
     * not used here.
     */
    public static final int MESSAGE_BATCH = 41;
    public static final int MSG_SEND_DATA = 103;
    public static final int MSG_GET_FW_RESP = 111;
    public static final int MESSAGE_BAD_DATA_FORMAT = 123;
    public static final int MESSAGE_SHORT_TOAST = 13;
    public static final int MESSAGE_STACK_TOAST = 14;
    public static final int MESSAGE_TOAST = 12;
    public static final int MSG_GET_TOKEN_RESP = 119;
    public static final int MSG_NDEF_DATA = 177;
    public static final int MESSAGE_MESSAGE_SET_RTS_LINE = 182;
    public static final int MSG_POST_RAWDATA = 115;
    public static final int MSG_LOCK_TAG_RESP = 150;
    public static final int MSG_WRITE_EPC_RESP = 127;

    public static final int MESSAGE_WRITE_EPC_RETURN = 158;
    public static final int MESSAGE_TIMEOUT_WRITE_ID = 157;
    public static final int MESSAGE_READ_CHARACTERISTIC = 205;
    public static final int MSG_WRITE_EPC = 126;
    public static final int MESSAGE_SDM_DIALOG_MESSAGE = 161;
    public static final int MESSAGE_SDM_DIALOG_MESSAGE_TO_START_SEARCH_TAP_OK = 204;
    public static final int MESSAGE_SDM_DIALOG_MESSAGE_WITH_OPEN_SETTINGS = 206;
    public static final int MESSAGE_RS4_CONTACTLESS_CONFIG_READ_FROM = 163;
    public static final int MESSAGE_SDM_DIALOG_DISABLE_USER_DATA_POST = 169;

    public static final int MSG_DEVICE_HASH = 118;

    public static final int MSG_PROGRESS_START = 116;
    public static final int MSG_PROGRESS_STOP = 117;
    public static final int MSG_GET_SN_RESP = 109;
    public static final int MSG_GET_BAT_LVL_RESP = 125;
    public static final int MESSAGE_SDM_DIALOG_MESSAGE_KEYBOARD_MODE = 215;
    public static final int MSG_SCANNER_SETUP_DONE = 156;
    public static final int MSG_SCANNER_MODE = 207;
    public static final int MSG_BLUESNAP_SETUP = 155;
    public static final int MESSAGE_SDM_SCANNER_NO_RESPONSE = 170;

    public static final int MSG_WRITE_USERDATA = 128;
    public static final int MSG_WRITE_USERDATA_RESP = 129;
    public static final int MESSAGE_SDM_CLOSE_DIALOG_MESSAGE = 167;
    public static final int MSG_WRITE_USERDATA_RESP_WITH_READ_CHECK = 130;
    public static final int MSG_READ_USERDATA_RESP = 174;
    public static final int MSG_TAG_ARRIVED = 166;
    public static final int MESSAGE_DISCONNECT_FROM_DEVICE = 162;
    public static final int MESSAGE_GET_TRUCONNECT_MODE = 181;
    public static final int MESSAGE_SET_TRUCONNECT_MODE = 180;
    public static final int MESSAGE_TRUCONNECT_MODE = 211;

    public static final int MESSAGE_SEND_LOG = 171;
    public static final int MESSAGE_TAG_PRESENT_EVENT = 172;
    public static final int MSG_RECEIVE_BUILT_IN_SCANNER_DATA = 173;
    public static final int MESSAGE_DISCONNECT_FROM_DEVICE_AND_RECONNECT = 1162;
    public static final int MSG_NF4_RAW_PAC = 183;
    public static final int MESSAGE_CLEAR_TAG_ID = 159;
    public static final int MSG_FBTA = 134;
    public static final int MSG_GPS_DATA = 168;
    public static final int MSG_WRITE_UD_PROGRESS_START = 175;
    public static final int MSG_WRITE_UD_PROGRESS_STOP = 176;
    public static final int MESSAGE_SDM_CMODE_RESPONSE = 203;
    public static final int MSG_WRITE_AFI_RESP = 210;

    /**
     * These array references are final and are assigned exactly once, in the static block below.
     * Their elements can still be written, so changing an entry changes it for every reader.
     */
    public static final String[] DATA_WRITE_ID_FORMAT_LIST;
    public static final String[] DATA_POSTING_FORMAT_LIST;
    public static final String[] USER_DATA_POSTING_FORMAT_LIST;
    public static final String[] BlE_DEVICE_NAME;
    public static final String[] BlE_DEVICE_NAME_READ;
    public static final String[] TAG_TYPE_LIST;
    public static final String[] DATA_DELIMITER;
    public static final String[] DATA_DELIMITER_NEWPOST;
    public static final String[] USERDATA_SIZE_LIST;
    public static final String[] RS4_PACS_CREDETIAL_FORMAT;

    public static final String[] SCANFOB_NFC_MODE;
    public static final String[] NF2_ISO_MODE;
    public static final String[] DATA_POSTING_BYTE_ORDER;
    public static final String[] TAG_TYPES;
    public static final String[] UNIT_TYPES;
    public static final String[] ROUND_DOWN_RANGE_VALUES;
    public static final String[] DX1_TAG_TYPE;
    public static final String[] DX1_TAG_TYPE_ALLOW;

    public static final String VAR_TID = "TID";
    public static final String VAR_RSSI = "RSSI";
    public static final String VAR_BATT_LEVEL = "batt_level";
    public static final String VAR_UD = "UserData";
    public static final String VAR_EPC = "EPC";
    public static final String VAR_UTIDU = "UTIDU";
    public static final String ADDRESS = "address";

    static {
        DATA_WRITE_ID_FORMAT_LIST = new String[]{"HEX", "ASCII", "DEC", "HEX-BINARY"};
        // The first four entries match USER_DATA_POSTING_FORMAT_LIST. Index 4 here is "DEC
        // BYTEWISE" rather than "NDEF", and this list has an eighth entry. So the same index can
        // name a different format in the two lists.
        DATA_POSTING_FORMAT_LIST = new String[]{"OFF", "HEX", "ASCII", "DEC", "DEC BYTEWISE", "Gen-Probe1", "RFID Journal 2013", "PAC DEC"};
        DATA_POSTING_BYTE_ORDER = new String[]{"Scanfob® NFC format", "Little-endian format"};
        // Lines up with UserDataPostingFormat: entry i equals the getString() of the constant
        // whose getInd() is i, e.g. index 4 is "NDEF".
        USER_DATA_POSTING_FORMAT_LIST  = new String[]{"OFF", "HEX", "ASCII", "DEC", "NDEF", "Gen-Probe1", "RFID Journal 2013"};
        // Display names, with a matching short name at the same index in BlE_DEVICE_NAME_READ;
        // both arrays have 17 entries. For example, index 8 pairs "Leica DISTO" with "DISTO".
        // Adding a device means adding to both arrays at the same position.
        BlE_DEVICE_NAME = new String[]{"Scanfob® NFC-BB2-LE", "Scanfob® Ultra-BB2-LE", "idChamp® RS3-LE", "BlueSnap caBLE DB9",
                "Scanfob® 2006-LE", "idChamp® EUA", "idChamp® RS4-LE", "idChamp® 1862", "Leica DISTO", "BlueSnap GPS", "idChamp® NF2",
                "idChamp® DX1", "idChamp® Ultra-RSA", "BlueSnap BLE RTS", "iTag", "idChamp® EUB4", "idChamp® NF4"};
        BlE_DEVICE_NAME_READ = new String[]{"SNF", "SUH", "RS3", "DB9", "Scanfob", "EUA", "RS4", "idChamp-1862", "DISTO", "GPS", "NF2",
                "DX1", "RSA", "RTS", "ITAG", "EUB4", "NF4"};
        TAG_TYPE_LIST               = new String[]{"EPC", "TID"};
        DATA_DELIMITER              = new String[]{"OFF", "space", "comma", "dot"};
        // Has the same first four entries as DATA_DELIMITER plus "separate post" at index 4, so
        // indices 0 to 3 mean the same in both arrays.
        DATA_DELIMITER_NEWPOST      = new String[]{"OFF", "space", "comma", "dot", "separate post"};
        USERDATA_SIZE_LIST          = new String[]{"64", "112", "128", "256", "512", "1K", "2K", "4K", "8K"};
        RS4_PACS_CREDETIAL_FORMAT   = new String[]{"CSN", "Corporate 1000 - 35-bit Card Number", "Corporate 1000 - 48-bit Card Number", "H10301 26-bit"
                , "HID 37-bit", "HID 40-bit", "HID iClass CSN", "HID 37-bit/40-bit/iClass CSN"};
        SCANFOB_NFC_MODE            = new String[]{"ISO 15693", "ISO 14443-A"};
        NF2_ISO_MODE                = new String[]{"ISO14443A", "ISO14443B", "ISO15693", " I.CODE 1"};
        TAG_TYPES = new String[] { "Undefined", "Mifare Classic", "Mifare Ultralight"};
        // DISTOLeicaScanner.prepareValue compares the unit setting with UNIT_TYPES[1] for feet and
        // UNIT_TYPES[2] for inches, and treats anything else as meters. Reordering this array
        // therefore changes which conversion each name gets.
        UNIT_TYPES = new String[] {"Meters", "Feet", "Inch"};
        // calculate1onRoundDown switches on these exact strings. "1/2" and "1/8" have their own
        // cases, and every other value, including "1/4", falls to the quarter default.
        ROUND_DOWN_RANGE_VALUES = new String[] {"1/2", "1/4", "1/8"};
        DX1_TAG_TYPE = new String[] {"EM4100", "T55xx", "FDX-B/HDX", "TIRIS 64 bit / Multi-page", "EM4205/EM4305"};
        // Both allowed entries also appear in DX1_TAG_TYPE, at indices 2 and 3.
        DX1_TAG_TYPE_ALLOW = new String[] {"FDX-B/HDX", "TIRIS 64 bit / Multi-page"};
    }

    /**
     * Each instance starts at the OFF format, so sFormat is "OFF" and iInd is 0.
     */
    public Constants() {
        UserDataPostingFormat format = UserDataPostingFormat.OFF;
        sFormat = format.getString();
        iInd = format.getInd();
    }

    /**
     * Each constant's ind equals its ordinal (0 to 6), and its text equals
     * USER_DATA_POSTING_FORMAT_LIST at that index.
     */
    public enum UserDataPostingFormat {
        OFF                 (0, "OFF"),
        HEX                 (1, "HEX"),
        ASCII               (2, "ASCII"),
        DEC                 (3, "DEC"),
        NDEF                (4, "NDEF"),
        GEN_PROBE1          (5, "Gen-Probe1"),
        RFIF_JOURNAL_2013   (6, "RFID Journal 2013");

        private final int ind;
        private final String user_data_format;
        UserDataPostingFormat(int ind, String user_data_format) {
            this.ind = ind;
            this.user_data_format = user_data_format;
        }
        public int getInd() {
            return ind;
        }
        public String getString() {
            return user_data_format;
        }
    }

    String sFormat;
    int iInd;
}
