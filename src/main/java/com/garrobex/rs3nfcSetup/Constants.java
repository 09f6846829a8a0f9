/*
 * Holds the app-wide constants other classes read: intent extra keys, shared preference keys,
 * upload endpoints, line-ending codes, tables of supported device names, connection state labels,
 * Bluetooth LE service and characteristic UUIDs, and text commands for the module's command mode.
 * Nothing here holds state. Every field is static final and the class cannot be instantiated. The
 * nested TruConnDev and CMD_TRU_CONN classes group the Bluetooth values, so callers reach them as
 * Constants.TruConnDev.X or Constants.CMD_TRU_CONN.X.
 */
package com.garrobex.rs3nfcSetup;

public final class Constants {

    // declaration Debug
    public static final String DEB = "BLE";

    /**
     * NAME_APP has no spaces, so it can serve as a file name: GlobalExceptionHandler appends
     * ".txt" to it to build the fallback crash log path, giving RS3_NFC_Setup.txt. APP_NAME below
     * is the spaced display form.
     */
    public static final String NAME_APP                 = "RS3_NFC_Setup";
    //------------------

    public static final String SN_PREFS                 = "com.garrobex.SN_pref";

    public static final String APP_NAME                 = "RS3 NFC Setup";

    /**
     * Intent extra keys are looked up by exact string, so the sender and the receiver must use the
     * same constant.
     */
    public static final String EXTRA_DEVICE_ADDRESS     = "com.garrobex.rs3nfcSetup.device_address";
    public static final String EXTRA_DEVICE_NAME        = "com.garrobex.rs3nfcSetup.device_name";
    public static final String EXTRA_DEVICE_SN          = "com.garrobex.rs3nfcSetup.SN";
    /**
     * This key carries a different package prefix from its neighbours; only the string value
     * matters for lookups, so it must never be changed on one side alone.
     */
    public static final String EXTRA_DEVICE_CHANNEL     = "com.garrobex.rs3fs_mg_rn42.channel";
    public static final String EXTRA_KEY_TITLE_DEVICE_LIST = "com.garrobex.rs3nfcSetup.title_device_list";
    public static final String EXTRA_KEY_MARK_LAST_ADDRES    = "com.garrobex.rs3nfcSetup.key_mark_last_addres";

    // PreferenceS
    public static final String KEY_CHAR_ONE                 = "char_one";
    /**
     * Shared preference keys are the strings stored on the device, so changing a value hides any
     * setting saved under the old string from the code.
     */
    public static final String KEY_CHAR_TWO                 = "char_two";
    public static final String KEY_CHAR_THREE               = "char_three";
    public static final String KEY_CHAR_TRAIL_ONE           = "char_trail_one";
    public static final String KEY_CHAR_TRAIL_TWO           = "char_trail_two";
    public static final String KEY_CHAR_TRAIL_THREE         = "char_trail_three";
    public static final String KEY_CHAR_FAC                 = "fac_id_delimiter";
    public static final String KEY_CHAR_TERMINATION         = "termination_char_delimiter";

    public static final String KEY_CHAR_GONE_FIRST          = "card_gone_first_delimiter";
    public static final String KEY_CHAR_GONE_SECOND         = "card_gone_second_delimiter";

    public static final String KEY_LEAD_COUNT               = "lead_count_pref";
    public static final String KEY_TRAIL_COUNT              = "trail_count_pref";

    public static final String KEY_CARD_PRIORITY            = "card_priority";
    public static final String KEY_CARD_TYPE                = "card_type";
    public static final String KEY_ID_FIELD_BIT_COUNT       = "id_field_bit_count_pref";
    public static final String KEY_FIX_LENGTH_ID_FAC        = "fix_length_id_fac_pref";

    public static final String KEY_POST_DATA_TIMER          = "key_post_data_timer";
    public static final String KEY_POST_DATA_TIMER_VALUE    = "key_post_data_timer_value";

    public static final String KEY_FAC_DIGITS               = "fac_digits_pref";
    public static final String KEY_ID_DIGITS                = "id_digits_pref";

    public static final String KEY_FAC_EXTENDED_PREC        = "fac_extended_precision_math_on_pref";
    public static final String KEY_ID_EXTENDED_PREC         = "id_extended_precision_math_on_pref";

    public static final String KEY_STRIP_LEADING            = "leading_bit_pref";
    public static final String KEY_STRIP_TRAILING           = "trailing_bit_pref";
    public static final String KEY_REVERSE_BYTES            = "reverse_wiegand_bytes_pref";
    public static final String KEY_REVERSE_BITS             = "reverse_wiegand_bits_pref";
    public static final String KEY_INVERT_BITS              = "invert_wiegand_bits_pref";

    public static final String KEY_CONTINUOUS_READ          = "continuous_read_pref";
    public static final String KEY_ONLY_READ_BITS           = "only_read_cards";
    public static final String KEY_ONLY_READ_TOTAL_BITS_NUM = "only_read_card_bit_count_num_pref";
    public static final String KEY_HOLD_TIME                = "card_hold_time_pref";

    public static final String KEY_BEEP_WITH_ID             = "beep_with_card_id";
    public static final String KEY_DISP_HEX_LOWER           = "display_hex_in_lowercase_pref";

    public static final String KEY_SEND_FAC                 = "send_fac_pref";
    public static final String KEY_SEND_ID                  = "send_id_pref";
    public static final String KEY_SEND_FAC_HEX             = "send_fac_as_hex_pref";
    public static final String KEY_SEND_ID_HEX              = "send_id_as_hex_pref";



    // Log upload service
    public static final String ISL_DOMAIN               = "cloud-upload.example";
    /**
     * The upload URLs are built by concatenation on ISL_DOMAIN when the class is initialised, so
     * changing the domain changes all three URLs together.
     */
    public static final String ISL_LOGIN                = "https://" + ISL_DOMAIN + "/login.php";

    public static final String ISL_XML_RPC         	    = "https://" + ISL_DOMAIN + "/upload_scanlist.php";
    public static final String ISL_LOGO                 = "https://" + ISL_DOMAIN + "/login.php";

    public static final String RF_IDEAS                    = "RF IDeas>";

    /* Max number of devices supported in this app */
    public static final int MAX_DEVICE = 2;

    /**
     * Line endings are held as ints: CR is 0x0d and LF is 0x0a. The CRLF value packs both bytes
     * into one int with CR in the high byte: 0x0d << 8 | 0x0a = 3338.
     */
    public static final int ACTION_BYTE_CRLF        = 0xd0a;    // 0x0d0a
    public static final int ACTION_BYTE_CR          = 0xd;      // 0x0d
    public static final int ACTION_BYTE_LF          = 0xa;      // 0x0a

    public static final String[] BlE_DEVICE_NAME = {
            "Scanfob\u00ae NFC-BB2-LE",             //device BB2
            "Scanfob\u00ae Ultra-BB2-LE",           //device replacement(Ultra) BB2
            "idChamp RS3-LE",                       //device OTG (BB1 BLE)
            "BlueSnap caBLE DB9",
            "Wahoo",
            "Scanfob\u00ae 2006-LE",
            "idChamp-EUA",
            "idChamp RS4-LE",
            "idChamp-1862",
    };

    /**
     * This array holds nine short tags, the same count as BlE_DEVICE_NAME, and its commented
     * entries sit at the same positions as the matching full names above.
     */
    public static final String[] BlE_DEVICE_NAME_READ = {
            "SNF",                                  //device BB2
            "SUH",                                  //device replacement(Ultra) BB2
            "RS3",                                  //device OTG (BB1 BLE)
            "DB9",
            "AMS",
            "Scanfob",
            "EUA",
            "RS4",
            "idChamp-1862",
    };


    /**
     * There are seven labels, so a state code used as an index must lie in 0..6; any other value
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final String[] STATE_NAME = {
            "Disconnected",
            "Fail",
            "Connecting",
            "Connected",
            "Lost",
            "Disconnecting",
            "Trying..."
    };

    /**
     * The private constructor, together with the final class, keeps Constants from being
     * instantiated or subclassed.
     */
    private Constants() {}

    public static class TruConnDev {
        //==================================================================================================================================================================
        public static final String GAP_UUID     				    	    	=       "00001800-0000-1000-8000-00805f9b34fb";
        /**
         * UUIDs of the form 0000xxxx-0000-1000-8000-00805f9b34fb are 16-bit Bluetooth SIG values
         * expanded onto the standard base UUID. Short forms such as "2A29" and "180A" are the same
         * identifiers in 16-bit form, so a comparison must use the format it is matched against.
         */
        public static final String GATT_UUID     				        		=		"00001801-0000-1000-8000-00805f9b34fb";
        public static final String Device_Information_Service   				=		"0000180a-0000-1000-8000-00805f9b34fb";
        public static final String Manufacturer_Name_String         			=		"00002a29-0000-1000-8000-00805f9b34fb";
        public static final String Battery_Service_UUID      	    			=		"0000180f-0000-1000-8000-00805f9b34fb";
        public static final String Battery_Level_UUID     					    =		"00002a19-0000-1000-8000-00805f9b34fb";
        public static final String CHARACTERISTIC_MANUFACTURER_NAME_UUID        =       "2A29"; //Manufacturer Name String

        /**
         * This repeats the value of Device_Information_Service, so either name identifies the same
         * service.
         */
        public static final String DEVICE_INFORMATION_UUID                      =       "0000180a-0000-1000-8000-00805f9b34fb";
        public static final String SERVICE_DEVICE_INFORMATION_UUID              =       "180A";

        public static final String CHARACTERISTIC_FIRMWARE_REVISION_STRING_UUID =       "2A26"; //Firmware Revision String

        /**
         * This is the client characteristic configuration descriptor.
         * ENABLE_NOTIFICATION_VALUE_AND_ENABLE_INDICATION_VALUE below is {0x03, 0x00}, the
         * little-endian 16-bit value with both the notification bit (0x01) and the indication bit
         * (0x02) set.
         */
        public static final String CONFIG_DESCRIPTOR                            =       "00002902-0000-1000-8000-00805f9b34fb";

        public static final String VIRTUAL_PERIPHERAL_UUID                      =       "999f9f99-a999-49bd-9627-815a6a27de2a";

        public static final String SERVICE_OTA_UPGRADE_UUID                     =       "b2e7d564-c077-404e-9d29-b547f4512dce";
        public static final String CHARACTERISTIC_OTA_UPGRADE_CONTROL_POINT_UUID = "48cbe15e-642d-4555-ac66-576209c50c1e";
        public static final String CHARACTERISTIC_OTA_DATA_UUID                 =       "db96492d-cf53-4a43-b896-14cbbf3bf4f3";

        /**
         * These are vendor 128-bit UUIDs, not values on the SIG base, so they have no short 16-bit
         * form.
         */
        public static final String SERVICE_TRUCONNECT_UUID                      =       "175f8f23-a570-49bd-9627-815a6a27de2a";
        public static final String CHARACTERISTIC_TRUCONNECT_PER_TX_UUID        =       "cacc07ff-ffff-4c48-8fae-a9ef71b75e26";
        public static final String CHARACTERISTIC_TRUCONNECT_PER_RX_UUID        =       "1cce1ea8-bd34-4813-a00a-c76e028fadcb";
        public static final String CHARACTERISTIC_TRUCONNECT_MODE_UUID          =       "20b9794f-da1a-4d14-8014-a0fb9cefb2f7";

        // TruConnect modes
        public static final int STREAM_MODE                 = 1;
        /**
         * The mode numbers run from 1 to 3 and match DeviceHandler's stream, local command and
         * remote command handlers; any other value fits its handleUnknownMode(channel, mode).
         */
        public static final int LOCAL_COMMAND_MODE          = 2;
        public static final int REMOTE_COMMAND_MODE         = 3;

        //==================================================================================================================================================================
        public static final byte[] ENABLE_NOTIFICATION_VALUE_AND_ENABLE_INDICATION_VALUE = {0x03, 0x00};

        public static final String UPGADE_FILE_LOCATIONS                = "http://resources.ack.me/truconnect/";
    }

    /**
     * This is declared as a non-static inner class, but its fields are compile-time String
     * constants, so they are read as Constants.CMD_TRU_CONN.CMD_echoOn without any instance.
     */
    public class CMD_TRU_CONN {

        /**
         * Each on/off pair differs only in its final 1 or 0.
         */
        public static final String CMD_echoOn                       = "set sy c e 1";
        public static final String CMD_echoOff                      = "set sy c e 0";
        public static final String CMD_promptOn                     = "set sy c p 1";
        public static final String CMD_promptOff                    = "set sy c p 0";
        public static final String CMD_headerOn                     = "set sy c h 1";
        public static final String CMD_headerOff                    = "set sy c h 0";
        public static final String CMD_MACHINE_FRANDLY_COMMAND_MODE = "set sy c m machine";
        /**
         * This is the CR LF pair, the same two bytes packed into ACTION_BYTE_CRLF above.
         */
        public static final String CMD_END                          = "\r\n";
        public static final String CMD_SUCCESS                      = "success";
        public static final String CMD_GET_USER_INFO                = "get us v";
    }

    /**
     * Broadcast action strings only match a receiver whose filter uses the identical text.
     */
    public final static String SM_BCAST_APP_STATE_REPLY  = "com.garrobex.serialmagic.gears.action.STATEREPLY";
    public final static String SM_BCAST_APP_STATE_QUERY  = "com.garrobex.serialmagic.gears.action.STATEQUERY";
    public final static String SM_BCAST_APP_EXIT_QUERY   = "com.garrobex.serialmagic.gears.action.EXITQUERY";

    public static final String[] ENGINES_4_MODE = new String[]{
            "NFC 1",
            "NFC 2",
            "NFC 3",
            "NFC 4",
    };

    public static final String[] ENGINES_2_MODE = new String[]{
            "NFC 1",
            "NFC 2",
    };


}
