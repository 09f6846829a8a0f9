package com.zallalio.barcode;

import android.os.Environment;

public interface BCRConstants {

    /**
     * Constants shared by the barcode reader API, the callback code and the
     * command implementation: error codes, request ids, unsolicited response
     * ids, module commands and configuration keys. Existing values must not be
     * changed; new constants are added at the end.
     */

    String CMD_PREFIX_SETTINGS = "WCRY\u0024\u0032\u0036\u0041\u0024\u0036\u0036\u0041";
    String CMD_DEFAULT_SETTINGS_1D = "U2WCZXRY$26A$66A";
    String CMD_DEFAULT_SETTINGS_2D = "U2WC[D1ZK6RY$26A$66A";
    String CMD_TRIGGER = "Z";
    String CMD_RELEASE = "Y";
    String CMD_DISABLE_LOWPOWER_MODE = "[XSC";
    String CMD_STORE_SETTING = "Z2";

    /**
     * Resolved once, when the interface is first initialized, so a later change to external
     * storage is not picked up by this value.
     */
    String ADVANCED_CONFIG_PATH = android.os.Environment.getExternalStorageDirectory().getPath()
            + "/enterprise/extended.bcr";
    /**
     * A single comma separates entries in the advanced configuration file named above.
     */
    String ADVANCED_CONFIG_SEPERATOR = ",";

    /**
     * Command codes listed for 2D modules. Codes are two or four characters long, and the
     * four-character ones start with '['. Some codes appear more than once, so a lookup must not
     * assume each entry is unique.
     */
    String[] BLACKLIST_2D = { "U2", "SS", "UB", "SU", "SO", "SM",
            "K0", "K1", "K2", "K3", "K4", "K5", "K6", "K7", "K8", "K9", "SZ", // baud rate
            "L0", "L1", "L2", "L3", "L4", "L5", "L6", // start / stop
            "P0", // set default on code type
            "P1", // clear all others
            "P2", // Clear all
            "ZG", // set default('Z'), can't eliminate
            "P3", "P4", // don't alter code type
            "I0", "I1", "I2", "I3", // start / stop of reading mode
            "A0", // all readable
            "J0", "J1", "J2", "J3", "J4", "J5", "J6", // terminator
            "A2", // program suffix rule ON/OFF
            "JD", // suffix rule index
            "A3", // program prefix rule ON/OFF
            "J7", "J8", // prefix rule
            "RA", // decode wait time = always read
            "AB", // UPC/EAN supplemental  read start
            "JE", // decode wait time = inifite time
            "JL", // decode wait time = always read 2D
            "A4", // Code 3 decode wait time
            "A7", // code 3 decode wait time: 2D
            "A9",// delay beam on : 2D
            "A1", // delay beam on: 1D
            "A6", // delay beam on : 2D - flash?
            "A5", // delay beam on : 1D - falsh?
            "[BLB", // enable / disable
            "J9", // delay(s)
            "JJ", // laser blink
            "JK", // trigger interval
            "[BG2", // trigger interval string
            "[BC0", // read mode command
            "[BC5", // read message, 2d
            "[BF4", // prefix suffix, 2d
            "[BC1", "[BC2", "[BC3", "[BC4",
            "[BCA",// enable/disable this command but it has no meaning right now => skipped
            "[BCB", // "Y"  no sent , carefully                => skipped

            "R1", "R2", "R3", "R4", "R5", "R6", "B2", "JZ", "B3",
            "R7", "R8", "R9", "BB", "JS", "WH", "[D5F", "[D6A", "B4", "B7", "B9",
            "B1", "B6", "B5", "[BLC", "JX", "JY", "DR",
            "[BG0", "[BCC", "[BCH", "[BF2", "[D4L", "[BCD", "[D2U",
            "[BCE", "[D4P", "[BCF", "[BCG",

            "[BCM", // Display Code Length
            "[BCN", // Set the default registration code at battery change

            // "Enable/Disable readable code" commands are gathered into
            // "Enable/Disable all readable codes".
            "B0", // All readable codes
            "E3", "E5", "E2", "E4", "E7", "E9", "E6", "E8", // UPC-A & E
            "6J", "6K", "6H", "6I", // EAN 8 / 13
            "D5", "D4", "+K", "D6", "D7", "C1", "C0", "D8", "D9", "D1", "D0",
            "+M", "+L", // Code 39
            "HA", "H4", "H5", "H3", "H7", "H6", "H9", "H8", "F0", "F3", "F4",
            "F1", "F2", "HJ", // CodeBar
            "E0", "E1", "G0", "G1", // Code25S
            "4H", "4I", "4J", "4K", "4M", "4L", // IATA
            "4A", "4B", "4C", "4D", "4R", "4G", "4E", "4F", // MSI
            "D2", "D3", "4O", "4N", "OF", "JF", "OG", "MP", "MO", "[BLF", "[BLG", "[BLH", "[BLI", "[BLK", "[BLJ", "*-", "*+",

            "MZ", "$2", "$1", "$3", "$6",

            // LED indicator
            "S0", "S1",

            // Set margin
            "YN", "YO", "YP", "YQ", "YR", "YS", "YT", "YU",

            // Set Read time
            "Y0", "Y1", "Y2", "Y3", "Y4", "Y5", "Y6", "Y7", "Y8", "Y9", "YL", "YM",

            // redundancy
            "X0", "X1", "X2", "X3", "BS", "BT", "BU", "BV", "BW",

            // Adaptive Flag
            "V2", "V3", "V4", "TS", "TT",

            // Buzzer length, Buzzer volume
            "WD", "WC",

            // Save config to Flash
            "Z2",

            // skip all "enable & disable readable" command
            "[D3P", "JU", "JV", "JW", "JO", "JP", "JQ", "[BHE", "[BHE", "[D1V",

            // skip new for libra
            "[D4P", "[D4L", "[D2U",

            // 2D MX series
            "GK", "GJ", "4S",

            // libra tier 2
            "[XSC", "RY",

            // 1D/2D JTFS series
            "N1",
            "M0",
            "N2",
            "M1",
            "N3",
            "M2",
            "N4",
            "M3",
            "M4",
            "MC",
            "M5",
            "M6",
            "M7",
            "MB",
            "GL",
            "I8",
            "N0",
            "L8",
            "MA",
            "M9",
            "[XMX",
            "[BLD",
            "[D5I",
            "[D6D",
            "OE",
            "RR",
            "[D4S",
            "MD",
            "[BF0",
            "[D4N",
            "MK",
            "ML",
            "OC",
            "OD",
            "MG",
            "MZ",
            // Set default string
            "Z3"


    };

    /**
     * Command codes listed for 1D modules. The list mostly matches BLACKLIST_2D but is not the
     * same: it adds the angle codes "[BAU"/"[BAV" and "[BAS", and it leaves out several 2D-only
     * codes such as "[D5F" and "[D6A". Keep each list separate when editing.
     */
    String[] BLACKLIST_1D = { "U2", "SS", "UB", "SU", "SO", "SM",
            "K0", "K1",
            "K2",
            "K3",
            "K4",
            "K5",
            "K6",
            "K7",
            "K8",
            "K9",
            "SZ",// baud rate
            "L0", "L1", "L2", "L3", "L4", "L5", "L6", // start / stop
            "P0", // set default on code type
            "P1", // clear all others
            "P2", // Clear all
            "ZG", // set default('Z'), can't eliminate
            "P3", "P4", // don't alter code type
            "I0", "I1", "I2", "I3", // start / stop of reading mode
            "A0", // all readable
            "J0", "J1", "J2", "J3", "J4", "J5", "J6", // terminator
            "A2", // program suffix rule ON/OFF
            "JD", // suffix rule index
            "A3", // program prefix rule ON/OFF
            "J7", "J8", // prefix rule
            "RA", // decode wait time = always read
            "AB", // UPC/EAN supplemental  read start
            "JE", // decode wait time = inifite time
            "JL", // decode wait time = always read 2D
            "A4", // Code 3 decode wait time
            "A7", // code 3 decode wait time: 2D
            "A9",// delay beam on : 2D
            "A1", // delay beam on: 1D
            "A6", // delay beam on : 2D - flash?
            "A5", // delay beam on : 1D - falsh?
            "[BLB", // enable / disable
            "J9", // delay(s)
            "JJ", // laser blink
            "JK", // trigger interval
            "[BG2", // trigger interval string
            "[BC0", // read mode command
            "[BC5", // read message, 2d
            "[BF4", // prefix suffix, 2d
            "[BC1", "[BC2", "[BC3", "[BC4",
            "[BCA",// enable/disable this command but it has no meaning right now => skipped
            "[BCB", // "Y"  no sent , carefully                => skipped

            "R1", "R2", "R3", "R4", "R5", "R6", "B2", "JZ", "B3",
            "R7", "R8", "R9", "BB", "JS", "WH", "B4", "B7", "B9",
            "B1", "B6", "B5", "[BLC", "JX", "JY", "DR",
            "[BG0", "[BCC", "[BCH", "[BF2",
            "[BCD", "[BCE", "[D4P", "[BCF", "[BCG",

            "[BCM", // Display Code Length
            "[BCN", // Set the default registration code at battery change

            // "Enable/Disable readable code" commands are gathered into
            // "Enable/Disable all readable codes".
            "B0", // All readable codes
            "E3", "E5", "E2", "E4", "E7", "E9", "E6", "E8", // UPC-A & E
            "6J", "6K", "6H", "6I", // EAN 8 / 13
            "D5", "D4", "+K", "D6", "D7", "C1", "C0", "D8", "D9", "D1", "D0",
            "+M", "+L", // Code 39
            "HA", "H4", "H5", "H3", "H7", "H6", "H9", "H8", "F0", "F3", "F4",
            "F1", "F2", "HJ", // CodeBar
            "E0", "E1", "G0", "G1", // Code25S
            "4H", "4I", "4J", "4K", "4M", "4L", // IATA
            "4A", "4B", "4C", "4D", "4R", "4G", "4E", "4F", // MSI
            "D2", "D3", "4O", "4N", "OF", "JF", "OG", "MP", "MO", "[BLF", "[BLG", "[BLH", "[BLI", "[BLK", "[BLJ", "[BAS", "*-", "*+",

            "MZ", "$2", "$1", "$3", "$6",

            // LED indicator
            "S0", "S1",

            // Set margin
            "YN", "YO", "YP", "YQ", "YR", "YS", "YT", "YU",

            // Set Read time
            "Y0", "Y1", "Y2", "Y3", "Y4", "Y5", "Y6", "Y7", "Y8", "Y9", "YL", "YM",

            // redundancy
            "X0", "X1", "X2", "X3", "BS", "BT", "BU", "BV", "BW",

            // Adaptive Flag
            "V2", "V3", "V4", "TS", "TT",

            // Buzzer length, Buzzer volume
            "WD", "WC",

            // Save config to Flash
            "Z2",

            // skip all "enable & disable readable" command
            "[BAU", "[BAV", "JU", "JV", "JW", "JO", "JP", "JQ", "[BHE", "[BHE", "[D1V",

            // skip new for libra
            "GK", "GJ", "4S",

            // libra tier 2
            "[XSC", "RY",

            // 1D/2D JTFS series
            "N1",
            "M0",
            "N2",
            "M1",
            "N3",
            "M2",
            "N4",
            "M3",
            "M4",
            "MC",
            "M5",
            "M6",
            "M7",
            "MB",
            "GL",
            "I8",
            "N0",
            "L8",
            "MA",
            "M9",
            "[XMX",
            "[BLD",
            "[D5I",
            "[D6D",
            "OE",
            "RR",
            "[D4S",
            "MD",
            "[BF0",
            "[D4N",
            "MK",
            "ML",
            "OC",
            "OD",
            "MG",
            "MZ",

            // Set default string
            "Z3"

    };

    /**
     * Groups of alternative command codes for one setting. The position of a code within its group
     * reflects the order the module documents, so reordering a group changes which option a stored
     * index selects.
     */
    String[] CMD_READMODE = { "S0", "[D3P" }; // Read Mode
    String[] CMD_READMODE_MDL2001 = { "S0", "S1" }; // Read Mode : MDL2001
    /**
     * "YL" appears in both blacklists but not here, so the read-time group has 11 entries rather
     * than 12.
     */
    String[] CMD_READTIME = { "Y0", "Y1", "Y2", "Y3", "Y4", "Y5", "Y6", "Y7", "Y8", "Y9", "YM" };
    String[] CMD_FLAG = { "V2", "V3", "V4" };
    String[] CMD_REDUNDANCY = { "X0", "X1", "X2", "X3", "BS", "BT", "BU", "BV", "BW" };
    String[] CMD_MARGIN = { "YN", "YO", "YP", "YQ", "YR", "YS", "YT", "YU" };
    String[] CMD_ANGLE = { "[BAU", "[BAV" };
    /**
     * Enable and disable codes per readable code type. Both lists keep their duplicate entries
     * ("[BHE"/"[BHF", "[D1V"/"[D1W"), so their lengths still match entry for entry.
     */
    String[] CMD_READABLE_ENABLE = { "R1", "R2", "R3", "R4", "R5", "R6", "B2",
            "JZ", "B3", "R7", "R8", "R9", "BB", "JS", "WH", "[D5F", "[D6A",
            "B4", "B7", "B9", "B1", "B6", "B5", "[BLC", "JX", "JY", "DR", "JU",
            "JV", "JW", "JO", "JP", "JQ", "[BHE", "[D5P", "[BHE", "[D1V",
            "[D1V", "[D4P", "[BCF", "[BCG", "[BG0", "[BCC", "[BCH", "[BF2",
            "[D4L", "[BCD", "[D2U", "[BCE" };
    String[] CMD_READABLE_DISABLE = { "[X4B", "[X4C", "[X4D", "[X4E", "[X4F",
            "[X4G", "VB", "[DDJ", "VC", "[X4K", "[X4L", "[DDK", "[DDL", "JT",
            "WI", "[D5G", "[D6B", "VH", "VF", "VG", "VA", "VE", "VD", "[BLA",
            "SJ", "SK", "SL", "[DDM", "[X4N", "[X4P", "[DDN", "[X4M", "[X4O",
            "[BHF", "[D5Q", "[BHF", "[D1W", "[D1W", "[D4Q", "[BCR", "[BCS",
            "[BG1", "[BCO", "[BCT", "[BF3", "[D4M", "[BCP", "[D2V", "[BCQ" };
    /**
     * Index 0 enables all readable codes and index 1 disables them. The same two codes also appear
     * in both blacklists.
     */
    String[] CMD_ALL_READABLE = { "A0", // Command of Enable All readable Codes
            "B0" }; // Command of Disable All readable Codes
    /**
     * Fixed-length, minimum-length and maximum-length codes come in parallel lists of 25 entries.
     * The third character names the setting (C, B or A), and the fourth character follows the same
     * sequence in all three lists.
     */
    String[] CMD_FIXED_LENGTH = { "[DC0", "[DC1", "[DC2", "[DC3", "[DC4",
            "[DCD", "[DCB", "[DC8", "[DC7", "[DCL", "[DCJ", "[DCH", "[DCK",
            "[DCI", "[DCM", "[DCF", "[DCG", "[DCC", "[DC5", "[DCA", "[DC6",
            "[DC9", "[DCO", "[DCE", "[DCN" };
    String[] CMD_MIN_LENGTH = { "[XQG", "[DB1", "[DB2", "[DB3", "[DB4",
            "[DBD", "[DBB", "[DB8", "[DB7", "[DBL", "[DBJ", "[DBH", "[DBK",
            "[DBI", "[DBM", "[DBF", "[DBG", "[DBC", "[DB5", "[DBA", "[DB6",
            "[DB9", "[DBO", "[DBE", "[DBN", };
    String[] CMD_MAX_LENGTH = { "[XNG", "[DA1", "[DA2", "[DA3", "[DA4",
            "[DAD", "[DAB", "[DA8", "[DA7", "[DAL", "[DAJ", "[DAH", "[DAK",
            "[DAI", "[DAM", "[DAF", "[DAG", "[DAC", "[DA5", "[DAA", "[DA6",
            "[DA9", "[DAO", "[DAE", "[DAN" };
    /**
     * Numeric input codes: Q0 through Q9 stand for the digits 0 through 9 in order, so a digit d
     * maps to NUM_INPUT[d].
     */
    String[] NUM_INPUT = { "Q0", "Q1", "Q2", "Q3", "Q4", "Q5", "Q6", "Q7",
            "Q8", "Q9" };
    String[] CMD_GS1_CONVERSION = { "[X/0", "[X/4" };
    String[] CMD_UPC_A_LZ_TRANS = { "E3", "E5", "E2", "E4" };
    String[] CMD_UPC_E_LZ_TRANS = { "E7", "E9", "E6", "E8" };
    String[] CMD_UPC_A_E_CONVERSION = { "6Q", "6P" };
    String[] CMD_UPC_E1_CONVERSION = { "KP", "KQ" };
    String[] CMD_EAN8_CD_TRANS = { "6H", "6I" };
    String[] CMD_EAN13_CD_TRANS = { "6J", "6K" };
    String[] CMD_ISBN_CONVERSION = { "IB", "IA", "IK" };
    String[] CMD_ISSN_CONVERSION = { "HN", "HO", "4V" };
    String[] CMD_ISMN_CONVERSION = { "IO", "IP", "IQ" };
    String[] CMD_EAN13_ADDON1 = { "-H", "-G" };
    String[] CMD_EAN13_ADDON2 = { "-D", "-C" };
    String[] CMD_CODE39_ASCII = { "D5", "D4", "+K", "D7", "D6" };
    String[] CMD_CODE39_CD_CHECK = { "C1", "C0" };
    String[] CMD_CODE39_CD_TRANS = { "D8", "D9" };
    String[] CMD_CODE39_STSP_TRANS = { "D1", "D0" };
    String[] CMD_CODE39_LEADING_A_TRANS = { "DA", "DB" };
    String[] CMD_CODE39_CONCATENATION = { "+M", "+L" };
    String[] CMD_CODABAR_ABC_CX_CONVERSION = { "HA", "H4", "H5", "H3" };
    String[] CMD_CODABAR_CD_CHECK = { "H7", "H6" };
    String[] CMD_CODABAR_CD_TRANS = { "H9", "H8" };
    String[] CMD_CODABAR_SPACE_INSERTION = { "HE", "HD" };
    String[] CMD_CODABAR_STSP_TRANS = { "F0", "F3", "F4", "F1", "F2", "HJ" };
    String[] CMD_CODE25S_CD_TRANS = { "E1", "E0" };
    String[] CMD_CODE25S_CD_CHECK = { "G0", "G1" };
    String[] CMD_CODE25S_SPACE_CHECK = { "GK", "GJ" };
    String[] CMD_CODE25S_SCODE_CONVERSION = { "GH", "GG" };
    String[] CMD_CODE128_CONVERSION = { "OF", "JF", "OG" };
    String[] CMD_CODE128_CONCATENATION = { "MP", "MO" };
    String[] CMD_IATA_CD_CHECK = { "4H", "4I", "4J", "4K" };
    String[] CMD_IATA_CD_TRANS = { "4M", "4L" };
    String[] CMD_MSI_CD_CHECK = { "4A", "4B", "4C", "4D", "4R", "4S" };
    String[] CMD_MSI_CD_TRANS = { "4G", "4E", "4F" };
    String[] CMD_UK_CD_TRANS = { "4O", "4N" };
    String[] CMD_UK_SPACE_INSERTION = { "DO", "DN" };
    String[] CMD_X_CONVERSION = { "DP", "DQ" };
    String[] CMD_TELEPEN_CONVERSION_MODE = { "D2", "D3" };
    String[] CMD_CODE11_CD_CHECK = { "[BLF", "[BLG", "[BLH", "[BLI" };
    String[] CMD_CODE11_CD_TRANS = { "[BLJ", "[BLK" };
    String[] CMD_KOREANPA_CD_TRANS = { "*-", "*+" };
    String[] CMD_KOREANPA_TRANS_DASH = { "*/", "*." };
    String[] CMD_KOREANPA_UD_READING = { "*8", "*9" };
    /**
     * Baud rate choices. "K0" appears in the blacklists but not in this list.
     */
    String[] CMD_BAUDRATE = { "K1", "K2", "K3", "K4", "K5", "K6", "K7", "K8",
            "K9", "SZ" };

    /**
     * Length of the header on data from the CX module. It stays 9 when BCR_USE_OPTICON_ID is true.
     */
    int BARCODE_HEADER_LENGTH = 9; // CX module barcode header length
    /**
     * 0x2800 = 10240 bytes, the largest barcode payload expected.
     */
    int MAX_BARCODE_BYTE = 0x2800; // 10K

    /** send enable barcode */
    int BCR_REQUEST_ENABLE = 1; // enable
    /**
     * Request ids are 1 to 9. Ids 7 and 8 come after 6 in value but are declared around it.
     */
    int BCR_REQUEST_STATE = 7; // get_state
    /**
     * Shares the value 1 with BCR_REQUEST_ENABLE. This is a state value, not a request id, so the
     * two are compared in different contexts.
     */
    int BCR_NOT_AVAILABLE = 1; // bcr enabled but not available
    int BCR_REQUEST_DISABLE = 2; // disable
    int BCR_REQUEST_GET_FIRMWAREVERSION = 3;
    int BCR_REQUEST_GET_MODULETYPE = 4;
    int BCR_REQUEST_GET_LIBRARYVERSION = 5;
    int BCR_REQUEST_SEND_COMMAND = 6; // send command to BCR
    int BCR_REQUEST_SEND_COMMAND_WITH_RESULT = 8; // send command to BCR with BCRResult
    int BCR_REQUEST_SIMULATE_KEYCODE = 9; // simulate key code
    /** Return result of CMD_REQUEST_SEND_COMMAND */
    int SUCCESS = 0;
    /**
     * A failed command returns either the positive GENERIC_FAILURE or one of the negative codes;
     * only SUCCESS is 0.
     */
    int GENERIC_FAILURE = 2;
    int FAILED_SAVECONFIG = -4;
    int INVALID_PARA = -3;
    /**
     * Unsolicited responses start at 1000, so their ids never overlap the request ids 1 to 9.
     * Connected is 1000, state changed is 1001 and new data is 1002.
     */
    int BCR_UNSOL_RESPONSE_BASE = 1000;
    int BCR_UNSOL_BCR_CONNECTED = BCR_UNSOL_RESPONSE_BASE;
    int BCR_UNSOL_STATE_CHANGED = 1001;
    int BCR_UNSOL_NEW_DATA = 1002;

    /**
     * A negative value, so it cannot be mistaken for a request id or an unsolicited id.
     */
    int BCR_ERRNO_INVALID_RESPONSE = -1;

    /**
     * These are the ASCII codes for carriage return (0x0D), horizontal tab (0x09) and space
     * (0x20).
     */
    int SPECIAL_SUFFIX_ENTER = 0x0D;
    int SPECIAL_SUFFIX_TAB = 0x09;
    int SPECIAL_SUFFIX_SPACE = 0x20;

    String KEY_BCR_KEY_LEFT = "KEY_BCR_KEY_LEFT";
    String KEY_BCR_KEY_RIGHT = "KEY_BCR_KEY_RIGHT";
    /**
     * Keys used to store configuration values. Their string values are what gets persisted, so
     * renaming one orphans the values already stored under it.
     */
    String KEY_BCR_READMODE = "READMODE";
    String KEY_BCR_READTIME = "READTIME";
    String KEY_BCR_FLAG = "FLAG";
    String KEY_BCR_REDUNDANCY = "REDUNDANCY";
    String KEY_BCR_MARGIN = "MARGIN";
    String KEY_BCR_ANGLE = "ANGLE";
    String KEY_BCR_BUZZER_VOLUME = "BUZZERVOLUME";
    String KEY_BCR_LENGTH = "KEY_BCR_LENGTH";
    String KEY_BCR_PREFIX_BYTE = "PREFIX_BYTE";
    String KEY_BCR_SUFFIX_BYTE = "SUFFIX_BYTE";
    String KEY_BCR_ENCODE_TYPE = "ENCODETYPE";
    String KEY_BCR_OUTPUT_MODE = "OUTPUTMODE";
    String KEY_ALLREADABLE = "KEY_ALLREADABLE";
    String KEY_BCR_INTENT_ACTION = "KEY_BCR_INTENT_ACTION";
    String KEY_BCR_HANDLE_WITH_URI_CONTENT = "KEY_BCR_URI_CONTENT";
    String KEY_BCR_INTENT_CATEGORY = "KEY_BCR_INTENT_CATEGORY";
    String KEY_BCR_INTENT_MODE = "INTENTMODE";
    String KEY_BCR_NOTIFICATION_MODE = "NOTIFICATION_MODE";
    String KEY_BCR_NOTIFICATION_URI = "NOTIFICATION_URI";
    /** for searching key */
    String KEY_READABLECODE = "KEY_READABLECODE";
    String KEY_BCR_SHOW_ICON = "KEY_BCR_SHOW_ICON";

    // Code type options
    String KEY_BCR_EANOPTION = "KEY_BCR_EANOPTION";
    String KEY_BCR_UPCOPTION = "KEY_BCR_UPCOPTION";
    String KEY_BCR_GS1CONVERSION = "KEY_BCR_GS1CONVERSION";
    String KEY_BCR_MSIOPTION = "KEY_BCR_MSIOPTION";
    String KEY_BCR_IATAOPTION = "KEY_BCR_IATAOPTION";
    String KEY_BCR_TELEPENOPTION = "KEY_BCR_TELEPENOPTION";
    String KEY_BCR_CODE128OPTION = "KEY_BCR_CODE128OPTION";
    String KEY_BCR_CODE11OPTION = "KEY_BCR_CODE11OPTION";
    String KEY_BCR_KOREANPAOPTION = "KEY_BCR_KOREANPAOPTION";
    String KEY_BCR_CODE39OPTION = "KEY_BCR_CODE39OPTION";
    String KEY_BCR_CODE25SOPTION = "KEY_BCR_CODE25SOPTION";
    String KEY_BCR_CODABAROPTION = "KEY_BCR_CODABAROPTION";
    String KEY_BCR_UKOPTION = "KEY_BCR_UKOPTION";

    // If this is an 2D scan engine on the module
    // The header need to change to 9
    boolean BCR_USE_OPTICON_ID = true;
}
