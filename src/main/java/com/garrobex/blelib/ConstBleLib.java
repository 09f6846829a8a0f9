/*
 * Holds the library's shared constants: advertised device names, GATT service, characteristic and
 * descriptor UUID strings, connection-state codes with their labels, and console command strings.
 * Nested classes group UUIDs by device family, and mServiceUuids repeats each family's service
 * UUID in one array. The only behaviour is getStateString, which maps a STATE_ code to its label
 * by array position, so the STATE_ values and STATE_NAME have to stay in step.
 */
package com.garrobex.blelib;

/**
 * Class to keep all BT services, characteristics and properties constants.
 */

public class ConstBleLib
{
    /**
     * Seventeen advertised names. BlE_DEVICE_NAME_READ has the same count, and its entries line up
     * by position: both third entries contain RS3 and both fourth entries DB9. Edit the two arrays
     * together so an index valid in one stays valid and matching in the other.
     */
    public static final String[] BlE_DEVICE_NAME =
        { "Scanfob® NFC-BB2-LE", "Scanfob® Ultra-BB2-LE", "idChamp RS3-LE", "BlueSnap caBLE DB9",
            "Wahoo", "Scanfob® 2006-LE", "idChamp-EUA", "idChamp RS4-LE", "idChamp-1862", "Leica DISTO",
            "BlueSnap GPS", "NF2", "idChamp DX1", "idChamp Ultra-RSA", "BlueSnap BLE RTS", "iTag", "idChamp-EUB4" };

    /**
     * Case differs from the long names (ITAG here against iTag above), so any lookup that compares
     * the two arrays has to decide whether case matters.
     */
    public static final String[] BlE_DEVICE_NAME_READ = { "SNF", "SUH", "RS3", "DB9", "AMS", "Scanfob", "EUA", "RS4",
            "idChamp-1862", "DISTO", "GPS", "NF2", "DX1", "RSA", "RTS", "ITAG", "EUB4" };

    /**
     * Not final, unlike its neighbours, so any code can reassign it at run time and every later
     * reader sees the new value.
     */
    public static int PACKET_SIZE_MAX = 20;
    /**
     * ASCII carriage return and line feed, the byte values of the two characters in
     * CMD_TRU_CONN.CMD_END.
     */
    public final static  int ACTION_BYTE_CR = 13;
    public final static int ACTION_BYTE_LF = 10;

    /**
     * These codes double as indexes into STATE_NAME: 3 (STATE_CONNECTED) reads "Connected", and 0
     * (STATE_NONE) reads "Disconnected". A new state needs the next number and a label appended at
     * that same position.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTION_FAIL = 1;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;
    public static final int STATE_CONNECTION_LOST = 4;
    public static final int STATE_DISCONNECTING = 5;

    private static final String[] STATE_NAME =
        { "Disconnected", "Fail", "Connecting", "Connected", "Lost", "Disconnecting" };

    public static final String[] sMode = { "Stream", "Command" };

    /** UUID's of supported devices */
    public static final String[] mServiceUuids = { "175f8f23-a570-49bd-9627-815a6a27de2a",
            "46409be5-6967-4557-8e70-784e1e55263b", "3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b",
            "3ab10100-f831-4395-b29d-570977d5bf94", "90f17e8c-01ea-4cb1-9822-c0282a797b2f",
            "0000ffe0-0000-1000-8000-00805f9b34fb", "00001803-0000-1000-8000-00805f9b34fb",
            "00001802-0000-1000-8000-00805f9b34fb", "5a44c004-4112-4274-880e-cd9b3daedf8e",
            "6e400001-b5a3-f393-e0a9-e50e24dcca9e", "0000181d-0000-1000-8000-00805f9b34fb",
            "5347aac0-fb94-11e2-a8e4-f23c91aec05e", "3cc30001-cb91-4947-bd12-80d2f0535a30",
            "d7080001-052c-46c4-9978-c0977bebf328" };

    /**
     * Not listed in mServiceUuids; its last three groups match the TruConnDev service UUID while
     * the first two differ.
     */
    public static final String VIRTUAL_PERIPHERAL_UUID = "999f9f99-a999-49bd-9627-815a6a27de2a";
    /**
     * 16-bit short form of the service that DEVICE_INFORMATION_UUID and Device_Information_Service
     * hold in full 128-bit form on the Bluetooth base UUID. String.equals between the two forms
     * never matches, so convert one to the other before comparing.
     */
    public static final String SERVICE_DEVICE_INFORMATION_UUID = "180A";

    public final static String Battery_Service_UUID = "0000180f-0000-1000-8000-00805f9b34fb"; // Battery Service
    public final static String Battery_Level_UUID = "00002a19-0000-1000-8000-00805f9b34fb"; // Battery Level

    public final static String Device_Information_Service = "0000180a-0000-1000-8000-00805f9b34fb"; // Device Information Service
    public final static String Serial_Number = "00002a25-0000-1000-8000-00805f9b34fb"; // Serial Number
    public final static String Hardware_Revision = "00002a27-0000-1000-8000-00805f9b34fb"; // Hardware Revision
    public final static String Software_Revision = "00002a28-0000-1000-8000-00805f9b34fb"; // Software Revision
    public final static String Manufacturer_Name_String = "00002a29-0000-1000-8000-00805f9b34fb"; // Manufacturer Name String
    public final static String Model_Number = "00002a24-0000-1000-8000-00805f9b34fb"; // Model Number

    /**
     * Neither this service nor the descriptor below appears in mServiceUuids.
     */
    public static final String SERVICE_TX_POWER = "00001804-0000-1000-8000-00805f9b34fb";
    public static final String CHARACTERISTIC_TX_POWER_LEVEL = "00002a07-0000-1000-8000-00805f9b34fb";
    /**
     * Client Characteristic Configuration descriptor from the Bluetooth standard; a client writes
     * it to turn notifications or indications of its characteristic on or off.
     */
    public static final String CONFIG_DESCRIPTOR = "00002902-0000-1000-8000-00805f9b34fb";

    /**
     * Same string as Device_Information_Service, so the two names are interchangeable.
     */
    public static final String DEVICE_INFORMATION_UUID = "0000180a-0000-1000-8000-00805f9b34fb";
    /**
     * Short upper-case forms; 2A29 names the same characteristic as Manufacturer_Name_String
     * above.
     */
    public static final String CHARACTERISTIC_MANUFACTURER_NAME_UUID = "2A29";
    public static final String CHARACTERISTIC_FIRMWARE_REVISION_STRING_UUID = "2A26";
    public static final String GAP_UUID = "00001800-0000-1000-8000-00805f9b34fb";
    public static final String GATT_UUID = "00001801-0000-1000-8000-00805f9b34fb";

    /**
     * Private constructor keeps the holder from being instantiated; every member is static or a
     * nested class.
     */
    private ConstBleLib()
    {
    }

    /**
     * Returns the label at the code's position in STATE_NAME, or INVALID_STATE when the code falls
     * outside it: 4 gives "Lost", while -1 or 6 give INVALID_STATE.
     */
    public static String getStateString(int state)
    {
        // Testing both ends keeps negative and over-large codes from reaching the array index and
        // throwing.
        if (state >= 0 && state < STATE_NAME.length)
        {
            return STATE_NAME[state];
        }

        return "INVALID_STATE";
    }

    /**
     * TruConnect framework definitions.
     */
    public class TruConnDev
    {
        /**
         * Mode numbers start at 1; there is no 0. These fields, like all fields in the nested
         * classes, are static final and set from literals, which makes them compile-time
         * constants. That is what lets a non-static inner class declare static fields, and a
         * static field with a computed value would not compile before Java 16. Read them as
         * ConstBleLib.TruConnDev.STREAM_MODE; no instance is needed.
         */
        public final static int STREAM_MODE = 1;
        public final static int LOCAL_COMMAND_MODE = 2;
        public final static int REMOTE_COMMAND_MODE = 3;

        /** URL of all firmare files */
        public static final String UPGADE_FILE_LOCATIONS = "http://resources.ack.me/truconnect/";

        // TruConnect services
        public static final String SERVICE_TRUCONNECT_UUID = "175f8f23-a570-49bd-9627-815a6a27de2a";

        // TruConnect characteristics
        public static final String CHARACTERISTIC_TRUCONNECT_MODE_UUID = "20b9794f-da1a-4d14-8014-a0fb9cefb2f7";
        public static final String CHARACTERISTIC_TRUCONNECT_PER_TX_UUID = "cacc07ff-ffff-4c48-8fae-a9ef71b75e26";
        public static final String CHARACTERISTIC_TRUCONNECT_PER_RX_UUID = "1cce1ea8-bd34-4813-a00a-c76e028fadcb";

        // OTA services
        public static final String SERVICE_OTA_UPGRADE_UUID = "b2e7d564-c077-404e-9d29-b547f4512dce";

        // OTA characteristics
        public static final String CHARACTERISTIC_OTA_DATA_UUID = "db96492d-cf53-4a43-b896-14cbbf3bf4f3";
        public static final String CHARACTERISTIC_OTA_UPGRADE_CONTROL_POINT_UUID = "48cbe15e-642d-4555-ac66-576209c50c1e";
    }

    /**
     * Opticon OPN2006 framework definitions.
     */
    public class OpticonOpn2006Dev
    {
        /**
         * The service is the second entry of mServiceUuids; writing and reading use separate
         * characteristics.
         */
        public static final String SERVICE_OPTICON_OPN2006_UUID = "46409be5-6967-4557-8e70-784e1e55263b";
        public static final String CHARACTERISTIC_OPTICON_OPN2006_WRITE_UUID = "708346f9-2a8f-4df6-aba8-b94625aede49";
        public static final String CHARACTERISTIC_OPTICON_OPN2006_READ_UUID = "720330f4-1db7-4fd7-ae5a-87e5bd942880";
    }

    /**
     * CipherLab 1862 UHF Reader framework definitions.
     */
    public class CipherLab_1862_UHFDev
    {
        /**
         * A single characteristic under a service that is the third entry of mServiceUuids.
         */
        public static final String SERVICE_1862_UHF_UUID = "3a1bc6e0-fb06-11e1-b9c2-0002a5d5c51b";
        public static final String CHARACTERISTIC_1862_UHF_UUID = "cc330a40-fb09-11e1-a84d-0002a5d5c51b";
    }

    /**
     * TWN4 framework definitions.
     */
    public class TW4Dev
    {
        public static final String SERVICE_TWN4_UUID = "5a44c004-4112-4274-880e-cd9b3daedf8e";
        public static final String CHARACTERISTIC_TWN4_UUID = "43c29edf-2f0a-4c43-aa22-489d169ec752";
    }

    /**
     * Leica DISTO framework definitions.
     */
    public class DistoDev
    {
        /**
         * Characteristics share the service's last four groups and count up in the first one:
         * 3ab10101 through 3ab10109, then 3ab1010A and 3ab1010C, with no 3ab1010B.
         */
        public final static String DISTO_SERVICE = "3ab10100-f831-4395-b29d-570977d5bf94";

        public static final String DISTO_CHARACTERISTIC_DISTANCE = "3ab10101-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_DISTANCE_DISPLAY_UNIT = "3ab10102-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_INCLINATION = "3ab10103-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_INCLINATION_DISPLAY_UNIT = "3ab10104-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION = "3ab10105-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_GEOGRAPHIC_DIRECTION_DISTPLAY_UNIT = "3ab10106-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_HORIZONTAL_INCLINE = "3ab10107-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_VERTICAL_INCLINE = "3ab10108-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_COMMAND = "3ab10109-f831-4395-b29d-570977d5bf94";
        /**
         * Upper-case A and C here, unlike every other 128-bit UUID string in this class, so
         * String.equals against lower-case UUID text will not match; UUID.fromString or
         * equalsIgnoreCase ignore case.
         */
        public static final String DISTO_CHARACTERISTIC_STATE_RESPONSE = "3ab1010A-f831-4395-b29d-570977d5bf94";
        public static final String DISTO_CHARACTERISTIC_MODEL_NAME = "3ab1010C-f831-4395-b29d-570977d5bf94";

    }

    public class SioDev
    {
        /**
         * The service is the fifth entry of mServiceUuids.
         */
        public static final String SERIALIO_SERVICE = "90f17e8c-01ea-4cb1-9822-c0282a797b2f";
        public static final String SERIALIO_CHARACTERISTIC_WRITE = "4965c717-8edf-42fe-9233-16a44f9589b3";
        public static final String SERIALIO_CHARACTERISTIC_READ = "208e20a7-a26c-432f-a971-a67e9558a38f";
    }

    public class iTagDev
    {
        /**
         * The button service and characteristic carry the same UUIDs as HM10Dev's, so these UUIDs
         * alone cannot tell the two families apart.
         */
        public static final String BUTTON_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
        public static final String BUTTON_STATE = "0000ffe1-0000-1000-8000-00805f9b34fb";

        public static final String LINK_LOSS_SERVICE = "00001803-0000-1000-8000-00805f9b34fb";
        /**
         * LINK_LOSS_ALERT_LEVEL and IMMEDIATE_ALERT_LEVEL are one UUID under two services; only a
         * call that also names the service, such as the four-argument writeData in LIBHandlerAPI,
         * can pick between them.
         */
        public static final String LINK_LOSS_ALERT_LEVEL = "00002a06-0000-1000-8000-00805f9b34fb";

        public static final String IMMEDIATE_ALERT_SERVICE = "00001802-0000-1000-8000-00805f9b34fb";
        public static final String IMMEDIATE_ALERT_LEVEL = "00002a06-0000-1000-8000-00805f9b34fb";
    }

    /**
     * HM-10-LE UUID
     */
    public class HM10Dev
    {
        public final static String HM10_SERVICE = "0000ffe0-0000-1000-8000-00805f9b34fb";
        public final static String HM10_CHARACTERISTIC = "0000ffe1-0000-1000-8000-00805f9b34fb";
    }

    /**
     * Weight Scale framework definitions.
     */
    public class WeightScaleDev
    {
        // WEIGHT_SCALE
        public static final String WEIGHT_SCALE_SERVICE = "0000181d-0000-1000-8000-00805f9b34fb";

        public static final String CHARACTERISTIC_WEIGHT_SCALE_MEASURE = "00002a9d-0000-1000-8000-00805f9b34fb";
        public static final String CHARACTERISTIC_WEIGHT_SCALE_FEATURE = "00002a9e-0000-1000-8000-00805f9b34fb";

        /**
         * This UART service is also in mServiceUuids. TX ends in 0003 and RX in 0002, the same
         * numbering BB2eNordicDev and UltraBB2NordicDev use.
         */
        public static final String UART_SERVICE = "6e400001-b5a3-f393-e0a9-e50e24dcca9e";
        public static final String CHARACTERISTIC_UART_TX = "6e400003-b5a3-f393-e0a9-e50e24dcca9e";
        public static final String CHARACTERISTIC_UART_RX = "6e400002-b5a3-f393-e0a9-e50e24dcca9e";
    }

    /**
     * PosiTector GP framework definitions.
     */
    public class PosiTectorProbeDev
    {
        public static final String PROBE_UUID_SERV = "5347aac0-fb94-11e2-a8e4-f23c91aec05e";

        /**
         * Characteristics share the service's trailing groups; the first group steps from aac1
         * with gaps after aac2 and after aac8.
         */
        public static final String PROBE_UUID_probe_type = "5347aac1-fb94-11e2-a8e4-f23c91aec05e";
        public static final String PROBE_UUID_probe_sn = "5347aac2-fb94-11e2-a8e4-f23c91aec05e";
        public static final String PROBE_UUID_reading_enable = "5347aac6-fb94-11e2-a8e4-f23c91aec05e";
        public static final String PROBE_UUID_reading = "5347aac7-fb94-11e2-a8e4-f23c91aec05e";
        public static final String PROBE_UUID_modes = "5347aac8-fb94-11e2-a8e4-f23c91aec05e";
        public static final String PROBE_UUID_reset_poweroff = "5347aad1-fb94-11e2-a8e4-f23c91aec05e";
    }

    /**
     * BB2e Nordic framework definitions.
     */
    public class BB2eNordicDev
    {
        /**
         * Service ends in 0001 with RX at 0002 and TX at 0003; UltraBB2NordicDev repeats this
         * layout under its own UUID base.
         */
        public static final String SERVICE_BB2E_NORDIC_UUID = "3cc30001-cb91-4947-bd12-80d2f0535a30";
        public static final String CHARACTERISTIC_BB2E_NORDIC_RX_UUID = "3cc30002-cb91-4947-bd12-80d2f0535a30";
        public static final String CHARACTERISTIC_BB2E_NORDIC_TX_UUID = "3cc30003-cb91-4947-bd12-80d2f0535a30";
    }

    /**
     * Ultra BB2 Nordic framework definitions.
     */
    public class UltraBB2NordicDev
    {
        public static final String SERVICE_ULTRA_BB2_NORDIC_UUID = "d7080001-052c-46c4-9978-c0977bebf328";
        public static final String CHARACTERISTIC_ULTRA_BB2_NORDIC_RX_UUID = "d7080002-052c-46c4-9978-c0977bebf328";
        public static final String CHARACTERISTIC_ULTRA_BB2_NORDIC_TX_UUID = "d7080003-052c-46c4-9978-c0977bebf328";
    }

    /*
     *
     * TruConnect console commands
     */
    public class CMD_TRU_CONN
    {
        /**
         * These four carry no line terminator, unlike the set sy strings below that end in \r, so
         * whatever sends them has to append one such as CMD_END.
         */
        public static final String CMD_ADC = "adc 12"; // select specific channel e.g. 15
        public static final String CMD_VER = "ver"; // console version
        public static final String CMD_TILT_INIT = "gdi 9 ipu"; // tilt enable
        public static final String CMD_TILT = "gge 9"; // tilt out [x y z]

        /**
         * Each setting has an on and off string differing only in the 1 or 0 before \r; setEcho,
         * setPrompt and setResponseHeader in LIBHandlerAPItruconnect take a boolean for the same
         * three settings.
         */
        public static final String CMD_echoOn = "set sy c e 1\r"; // echo On CMD
        public static final String CMD_echoOff = "set sy c e 0\r"; // echo off CMD
        public static final String CMD_promptOn = "set sy c p 1\r"; // promt On CMD
        public static final String CMD_promptOff = "set sy c p 0\r"; // prompt off CMD
        public static final String CMD_headerOn = "set sy c h 1\r"; // header On CMD
        public static final String CMD_headerOff = "set sy c h 0\r"; // header Off CMD

        public static final String CMD_SUCCESS = "success";
        /**
         * Same two bytes as ACTION_BYTE_CR followed by ACTION_BYTE_LF.
         */
        public static final String CMD_END = "\r\n";
        public static final String CMD_GET_BLE_NAME = "get us v";

        public static final String CMD_GET_RedSetPwm = "gfu 14 pwm";// gfu 14 none/pwm
        public static final String CMD_GET_RedNone = "gfu 14 none";

        public static final String CMD_GET_GreenSetPwm = "gfu 10 pwm";// gfu 10 none/pwm
        public static final String CMD_GET_GreenNone = "gfu 10 none";

        public static final String CMD_GET_BlueSetPwm = "gfu 11 pwm"; // gfu 11 none/pwm
        public static final String CMD_GET_BlueNone = "gfu 11 none";

        /**
         * The speaker pair uses pin number 13, the same number CMD_SpeakerStop names.
         */
        public static final String CMD_GET_SpeakerSetPwm = "gfu 13 pwm";
        public static final String CMD_GET_getSpeakerNone = "gfu 13 none";
        public static final String CMD_SpeakerStop = "pwm 13 stop";
    }
}
