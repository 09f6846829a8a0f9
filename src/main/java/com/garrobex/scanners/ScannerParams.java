/*
 * Holds one scanner's settings as public mutable fields, with a nested enum that pairs each
 * user-data posting format with a numeric code and a display label. The no-argument constructor
 * fills every field with a default, often picked by index from Constants arrays. The copy
 * constructor and clone() build an independent duplicate field by field. Every field is a
 * primitive or an immutable String, so changing a copy never changes its source.
 */
package com.garrobex.scanners;

public class ScannerParams {

    public boolean bBeep;
    public boolean bAutoReconnect;
    public boolean bVibrateOnScan;
    public String  strSoundOnScan;
    public boolean rfid_constant_read;
    public boolean rfid_rssi_post;
    public boolean show_batt;
    public int rfid_scanning_time;
    public int rfid_interval_time;
    public int delay_ble_block;
    public int rfid_reader_power;
    public String rfid_scanfob_nfc_mode;
    public String epc_posting_format;
    public String pc_posting_format;
    public String crc_posting_format;
    public String byteOrderPost;
    public String tid_posting_format;
    public String utidu_posting_format;
    public String userdata_posting_format;
    public String write_id_format;
    public String userdata_size;
    public String tag_type;
    public String rfid_delimiter;
    public int iStartByte;
    public int iActionByte;

    public boolean batch_mode;
    public boolean autoclear_batch;
    public boolean setup_time;
    public boolean bRawMode;
    public int stream_monitor_time;
    public int packet_by_timer;
    public boolean RS4BLEMode;
    public int auto_off_time;
    public String RS4PACSCredentialFormat;
    public int fixed_number_digits;
    public int antennas;
    public int antenna_post_type;
    public int watch_dog_timer;
    public int bleServiceType;
    public int id_bit_count;
    public boolean nf4_fac_post;
    public boolean bGroup;
    public String scanner_working_mode;
    public int iNeed_to_read_ble_name;
    /**
     * Both constructors assign this field, so the initializer's true is replaced. It becomes false
     * in the default constructor, or the source's value when copying.
     */
    public boolean id_bit_count_side = true;
    public boolean show_tech_info;
    public boolean keyboard_mode;
    public int nf4_search_tag_delay;

    /**
     * Each constant carries a code equal to its declaration position, from 0 for OFF through 6.
     * Its label matches the entry at that index in TagData.DATA_POSTING_FORMAT; for example,
     * GEN_PROBE1 has code 5 and label "Gen-Probe1", the same as TagData.PF_GEN_PROBEL1.
     */
    public enum UserDataPostingFormat {
        OFF(0, "OFF"),
        HEX(1, "HEX"),
        ASCII(2, "ASCII"),
        DEC(3, "DEC"),
        NDEF(4, "NDEF"),
        GEN_PROBE1(5, "Gen-Probe1"),
        RFIF_JOURNAL_2013(6, "RFID Journal 2013");

        private final int ind;
        private final String user_data_format;

        UserDataPostingFormat(int ind, String user_data_format) {
            this.ind = ind;
            this.user_data_format = user_data_format;
        }

        /**
         * For every constant declared here, the returned code equals ordinal().
         */
        public int getInd() {
            return ind;
        }

        /**
         * Returns the display label, which differs from name() for GEN_PROBE1 and
         * RFIF_JOURNAL_2013.
         */
        public String getString() {
            return user_data_format;
        }
    }

    /**
     * Copies each field by plain assignment, so params must not be null; a null argument throws
     * NullPointerException on the first read. A field added to the class also needs a line here.
     * Otherwise copies keep the Java default (0, false or null), or true for id_bit_count_side
     * because of its initializer.
     */
    public ScannerParams(ScannerParams params) {

        super();
        this.bBeep =params.bBeep;
        this.bAutoReconnect = params.bAutoReconnect;
        this.bVibrateOnScan = params.bVibrateOnScan;
        this.strSoundOnScan = params.strSoundOnScan;
        this.rfid_constant_read = params.rfid_constant_read;
        this.rfid_rssi_post = params.rfid_rssi_post;
        this.show_batt=params.show_batt;
        this.rfid_scanning_time = params.rfid_scanning_time;
        this.rfid_interval_time = params.rfid_interval_time;
        this.delay_ble_block = params.delay_ble_block;
        this.rfid_reader_power = params.rfid_reader_power;
        this.rfid_scanfob_nfc_mode = params.rfid_scanfob_nfc_mode;
        this.epc_posting_format = params.epc_posting_format;
        this.pc_posting_format = params.pc_posting_format;
        this.crc_posting_format = params.crc_posting_format;
        this.byteOrderPost = params.byteOrderPost;
        this.tid_posting_format = params.tid_posting_format;
        this.utidu_posting_format = params.utidu_posting_format;
        this.userdata_posting_format = params.userdata_posting_format;
        this.write_id_format = params.write_id_format;
        this.userdata_size = params.userdata_size;
        this.tag_type = params.tag_type;
        this.rfid_delimiter = params.rfid_delimiter;
        this.iStartByte = params.iStartByte;
        this.iActionByte = params.iActionByte;
        this.batch_mode=params.batch_mode;
        this.autoclear_batch=params.autoclear_batch;
        this.setup_time=params.setup_time;
        this.bRawMode=params.bRawMode;
        this.stream_monitor_time=params.stream_monitor_time;
        this.packet_by_timer=params.packet_by_timer;
        this.RS4BLEMode=params.RS4BLEMode;
        this.auto_off_time=params.auto_off_time;
        this.RS4PACSCredentialFormat=params.RS4PACSCredentialFormat;
        this.fixed_number_digits=params.fixed_number_digits;
        this.antennas=params.antennas;
        this.antenna_post_type=params.antenna_post_type;
        this.watch_dog_timer=params.watch_dog_timer;
        this.bleServiceType=params.bleServiceType;
        this.id_bit_count=params.id_bit_count;
        this.nf4_fac_post=params.nf4_fac_post;
        this.bGroup=params.bGroup;
        this.scanner_working_mode=params.scanner_working_mode;
        this.iNeed_to_read_ble_name = params.iNeed_to_read_ble_name;
        this.id_bit_count_side = params.id_bit_count_side;
        this.show_tech_info = params.show_tech_info;
        this.keyboard_mode = params.keyboard_mode;
        this.nf4_search_tag_delay = params.nf4_search_tag_delay;



    }


    /**
     * Delegates to the copy constructor instead of super.clone(). The class does not implement
     * Cloneable, so Object.clone() would throw CloneNotSupportedException. The annotation silences
     * the lint warning about skipping super.clone(). The covariant return type spares callers a
     * cast.
     */
    @SuppressWarnings("CloneDoesntCallSuperClone")
    public ScannerParams clone() {
        return new ScannerParams(this);
    }

    // Default scanner settings
    public ScannerParams() {
        this.bBeep = true;
        this.bAutoReconnect = false;
        this.bVibrateOnScan = true;
        this.strSoundOnScan = "";
        this.rfid_constant_read = false;
        this.rfid_rssi_post = false;
        this.show_batt = true;
        this.rfid_scanning_time = 4;
        this.rfid_interval_time = 4;
        this.delay_ble_block = 0;
        this.rfid_reader_power = 30;
        // These defaults index into Constants arrays at construction time. Each array must be long
        // enough for its index; USERDATA_SIZE_LIST, for example, needs at least three entries, or
        // creating a ScannerParams throws ArrayIndexOutOfBoundsException.
        this.rfid_scanfob_nfc_mode = Constants.SCANFOB_NFC_MODE[0];
        // The EPC format takes entry 1 of the list, while the PC, CRC, TID and UTIDU formats below
        // all take entry 0.
        this.epc_posting_format = Constants.DATA_POSTING_FORMAT_LIST[1];
        this.pc_posting_format = Constants.DATA_POSTING_FORMAT_LIST[0];
        this.crc_posting_format = Constants.DATA_POSTING_FORMAT_LIST[0];
        this.byteOrderPost = Constants.DATA_POSTING_BYTE_ORDER[0];
        this.tid_posting_format = Constants.DATA_POSTING_FORMAT_LIST[0];
        this.utidu_posting_format = Constants.DATA_POSTING_FORMAT_LIST[0];
        this.userdata_posting_format = Constants.USER_DATA_POSTING_FORMAT_LIST[0];
        this.write_id_format = Constants.DATA_WRITE_ID_FORMAT_LIST[0];
        this.userdata_size = Constants.USERDATA_SIZE_LIST[2];
        this.tag_type = Constants.TAG_TYPE_LIST[0];
        this.rfid_delimiter = Constants.DATA_DELIMITER[0];
        this.iStartByte = 0;
        this.iActionByte = 13;
        this.batch_mode=false;
        this.autoclear_batch=false;
        this.setup_time=false;
        this.bRawMode=false;
        this.stream_monitor_time=0;
        this.packet_by_timer=0;
        this.RS4BLEMode=false;
        this.auto_off_time=300;
        this.RS4PACSCredentialFormat=Constants.RS4_PACS_CREDETIAL_FORMAT[0];
        this.fixed_number_digits=0;
        this.antennas=0;
        this.antenna_post_type=0;
        this.watch_dog_timer=0;
        // Unlike the other integer defaults of zero, this one is -1. The copy constructor carries
        // it over unchanged, so a copy made from defaults also holds -1.
        this.bleServiceType=-1;
        this.id_bit_count=0;
        this.nf4_fac_post=false;
        this.bGroup=false;
        // The working mode starts as an empty string, not null, so code that reads it before it is
        // set gets a non-null value.
        this.scanner_working_mode="";
        this.iNeed_to_read_ble_name = 0;
        this.id_bit_count_side = false;
        this.show_tech_info = false;
        this.keyboard_mode = false;
        this.nf4_search_tag_delay = 500;
    }
}
