/*
 * Declares integer message codes as compile-time constants, so other code can compare them or use
 * them directly as switch case labels; the class holds no state and no methods.
 */
package com.garrobex.serialdevicemanager.utilssio;

/**
 * When adding a code, pick an unused value: two constants with the same value cannot both be case
 * labels in one switch, which fails to compile.
 */
public class SioCommands
{
	public static final int MESSAGE_READ_CHARACTERISTIC = 205;
	public static final int MESSAGE_SDM_DIALOG_MESSAGE_TO_START_SEARCH_TAP_OK = 204;
	public static final int MESSAGE_SDM_CMODE_RESPONSE = 203;
	public static final int MESSAGE_WRITE_NDEF_WITH_READ_CHECK = 202;
	/**
	 * The trailing comments give the decimal form of hex values: 0xd7 is 215 and 0xce is 206, and
	 * the line below has the decimal 161 with its hex 0xa1.
	 */
	public static final int MESSAGE_SDM_DIALOG_MESSAGE_KEYBOARD_MODE=0xd7; //215
	public static final int MESSAGE_SDM_DIALOG_MESSAGE_WITH_OPEN_SETTINGS=0xce; //206
	public static final int MESSAGE_SDM_DIALOG_MESSAGE= 161;//0xa1;
	/**
	 * 0x9d, 0x9e and 0x9f are 157, 158 and 159, just below MSG_UPDATE_DEVICE at 160.
	 */
	public static final int MESSAGE_TIMEOUT_WRITE_EPC = 0x9d;
	public static final int MESSAGE_WRITE_EPC_RETURN = 0x9e;
	public static final int MESSAGE_CLEAR_TAG_ID = 0x9f;
	public static final int MESSAGE_DISCONNECT_FROM_DEVICE = 162;
	/**
	 * 1162 is MESSAGE_DISCONNECT_FROM_DEVICE (162) plus 1000; MESSAGE_SET_CONSTANT_READ_LOCAL and
	 * MSG_CONNECTION_STATUS_WAIT follow the same pattern with 1145 and 1113.
	 */
	public static final int MESSAGE_DISCONNECT_FROM_DEVICE_AND_RECONNECT = 1162;
	public static final int MESSAGE_GET_PACKET_FLAGS_RESP = 154;
	public static final int MESSAGE_GET_PACKET_FLAGS = 153;
	public static final int MESSAGE_SET_RAW_MODE = 152;
	public static final int MESSAGE_WRITE_NDEF = 151;
	public static final int MESSAGE_LOCK_TAG = 149;
	public static final int MESSAGE_SET_CONSTANT_READ = 145;
	public static final int MESSAGE_SET_CONSTANT_READ_LOCAL = 1145;
	/**
	 * 0x8f is 143, one below MSG_SET_NAME_FOR_BLE_DEVICE at 144.
	 */
	public static final int MESSAGE_SEND_BLE_DATA = 0x8f;
	
	public static final int MESSAGE_MESSAGE_SET_ITAG_CMD = 183;
	public static final int MESSAGE_MESSAGE_SET_RTS_LINE = 182;
	public static final int MESSAGE_SET_TRUCONNECT_MODE = 180;
	public static final int MESSAGE_GET_TRUCONNECT_MODE = 181;
	public static final int MESSAGE_SEND_WELVAVEX_DATA = 184;
	   
	   
	/**
	 * Codes 163 to 177 in this block use each value once, not in line order.
	 */
	public static final int MSG_GPS_DATA  = 168; //0xa8;
	public static final int MSG_TAG_ARRIVED  = 166; //0xa6;
	public static final int MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_READING  = 165;   
	public static final int MESSAGE_RS4_CONTACTLESS_CONFIG_FOR_WRITING  = 164;
	public static final int MESSAGE_RS4_CONTACTLESS_CONFIG_READ_FROM= 163;   
	public static final int MESSAGE_SDM_CLOSE_DIALOG_MESSAGE = 167;//0xa7;
	public static final int MESSAGE_SDM_DIALOG_DISABLE_USER_DATA_POST= 169;//0xa9;
	public static final int MESSAGE_SDM_SCANNER_NO_RESPONSE=170;//0xaa; 
	public static final int MESSAGE_SEND_LOG=171;//0xAB;
	public static final int MESSAGE_TAG_PRESENT_EVENT=172;//0xAC;
	public static final int MSG_RECEIVE_BUILT_IN_SCANNER_DATA=173; //0xad;
	public static final int MSG_READ_USERDATA_RESP=174; //0xae;
	public static final int MSG_WRITE_UD_PROGRESS_START=175; //0xaf;
	public static final int MSG_WRITE_UD_PROGRESS_STOP=176; //0xb0;
	public static final int MSG_NDEF_DATA=177;
	public static final int MSG_NF4_RAW_PAC  = 0xb7;
	
	/**
	 * The codes from 100 to 118 are consecutive; the hex comments mark 0x64 for 100 up to 0x73 for
	 * 115.
	 */
	public static final int MSG_REGISTER_CLIENT = 100; //0x64
	public static final int MSG_UNREGISTER_CLIENT = 101; //0x65
	public static final int MSG_CONNECT_DISCONNECT = 102; //0x66;
	public static final int MSG_SEND_DATA = 103; //0x67;
	public static final int MSG_RFID_START_SEARCHTAGS = 104;//0x68;
	public static final int MSG_RFID_STOP_SEARCHTAGS = 105;//0x69;
	public static final int MSG_RFID_START_SEARCHTAGS_RESP = 106;//0x6a;
	public static final int MSG_RFID_STOP_SEARCHTAGS_RESP = 107;//0x6b;
	public static final int MSG_SET_SHOW_BATTERY=108; //0x6c;
	public static final int MSG_GET_SN_RESP=109; //0x6d;
	public static final int MSG_GET_FW=110; //0x6e;
	public static final int MSG_GET_FW_RESP=111; //0x6f;
	public static final int MSG_RECEIVE_DATA=112; //0x70;
	public static final int MSG_CONNECTION_STATUS=113; //0x71;
	public static final int MSG_START_BATCH=114; //0x72;
	public static final int MSG_POST_RAWDATA =115; //0x73;
	public static final int MSG_PROGRESS_START  = 116;
	public static final int MSG_PROGRESS_STOP  = 117;
	public static final int MSG_DEVICE_HASH  = 118;
	/**
	 * 0x77, 0x78 and 0x7a are 119, 120 and 122, continuing the run above.
	 */
	public static final int MSG_GET_TOKEN_RESP  = 0x77;
	public static final int MSG_START_CONFIG = 0x78;
	public static final int MSG_SCAN = 0x7a;
	public static final int MSG_GET_BAT_LVL_RESP=125;
	public static final int MSG_WAIT_CONNECTION  = 0x85;//133;
	public static final int MSG_MGAP_DATA  = 201; //0xc9;
	public static final int MSG_CONNECTION_STATUS_WAIT = 1113;
	/**
	 * 11113 is MSG_CONNECTION_STATUS (113) with 11000 added, the one five-digit code here.
	 */
	public static final int MSG_CONNECTION_STATUS_LLRP = 11113;
	/**
	 * MSG_RECEIVE_DATA is 112, and these variants add 100, 200 and 300 to it: 212 for _B, 312 for
	 * _BUILTIN and 412 for _LLRP.
	 */
	public static final int MSG_RECEIVE_DATA_BUILTIN = 312;
	public static final int MSG_RECEIVE_DATA_B = 212;
	public static final int MSG_SCANNER_MODE = 207;
	public static final int MSG_RECEIVE_DATA_LLRP = 412;
	/**
	 * The toast codes 12, 13 and 14 and MESSAGE_BATCH at 41 are the only codes below 100; every
	 * other code is 100 or more.
	 */
	public static final int MESSAGE_SHORT_TOAST = 13;
	public static final int MESSAGE_STACK_TOAST = 14;
	public static final int MESSAGE_TOAST = 12;
	public static final int MESSAGE_SETTIME = 124;
	public static final int MSG_LOCK_TAG_RESP  = 150;
	public static final int MSG_BLUESNAP_SETUP  = 155;
	public static final int MSG_SCANNER_SETUP_DONE  = 156;
	public static final int MSG_WRITE_EPC=126;
	public static final int MSG_WRITE_EPC_RESP=127;
	/**
	 * 0x94 is 148 and 0x80 is 128; the write-user-data codes run 128, 129 and 130.
	 */
	public static final int MSG_READ_USERDATA = 148; //0x94
	public static final int MSG_WRITE_USERDATA=128;  //0x80
	public static final int MSG_WRITE_USERDATA_RESP=129;
	public static final int MSG_WRITE_USERDATA_RESP_WITH_READ_CHECK=130;
	public static final int MSG_WRITE_AFI  = 209;
	public static final int MSG_WRITE_AFI_RESP  = 210;
	public static final int MSG_FBTA  = 134;
	public static final int MSG_SET_NAME_FOR_BLE_DEVICE  = 144;
	public static final int MESSAGE_BATCH  = 41;
	public static final int MESSAGE_BAD_DATA_FORMAT = 123;
	public static final int MSG_UPDATE_DEVICE = 160;
	public static final int MESSAGE_SET_IGONRE_SCANNING_MODE = 216;
	public static final int MESSAGE_TRUCONNECT_MODE=211;
	public static final int MSG_SET_KEYBOARD_MODE = 214;
	public static final int MESSAGE_WRITE_NDX = 208;
}
