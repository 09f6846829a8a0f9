/*
 * Stores serial device records and their scanner settings in one SQLite table named main, through
 * an SQLiteHelper that is opened when the object is built. openDevicesDatabase creates the table
 * when it is absent, then adds any column that an older table lacks, using pairs of small private
 * checker and adder methods. Rows are keyed by the device_addr text, and most lookups and updates
 * build their where clause through addrWhere. Writes go through ContentValues filled by
 * setMainValues, SetScanParamInContentValue or setCommonValues. Reads go through
 * getDeviceFromCursor and ReadScannerSettingsFromDB, which map a row back into SioDevice and
 * ScannerParams by column name.
 */
package com.garrobex.serialdevicemanager.devicemanager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.utilssio.SearchableList;

import java.io.File;
import java.util.ArrayList;

/**
 * Wraps a single device database connection. Most methods call sqlHelperDevices without a null
 * check, so they rely on openDevicesDatabase having already assigned it, which the constructor
 * does.
 */
public class SQLiteDevices {
	
	/**
	 * Connection helper for the device database. Each openDevicesDatabase call assigns a new one,
	 * and getSQLiteHelper returns this same reference to outside callers.
	 */
	private SQLiteHelper sqlHelperDevices;
	
	/**
	 * Package-private. Opening here means a new instance is ready at once, with the table created
	 * or migrated before any other method can run.
	 */
	SQLiteDevices() {
		openDevicesDatabase();
	}
	
	/**
	 * Check if the column exists in the devices table
	 * @param aColumnName column name
	 * @return true if the column exists
	 */
	private boolean isColumnExist(String aColumnName){
		// Every check targets the main table, and each is*Exist helper below passes one fixed
		// column name through here.
		return sqlHelperDevices.isColumnExist("main", aColumnName);
	}

	/**
	 * Each add*Columns helper asks the helper to add one column to main with a declared type and a
	 * default value. openDevicesDatabase calls each of them only after the matching is*Exist check
	 * has returned false.
	 */
	private void addNDEFReadColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "ndef_read", "INTEGER", "0");
	}
	
	private void addStreamMonitorColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "stream_monitor_time", "INTEGER", "0");
	}
	
	private void addPacketByTimerColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "packet_by_timer", "INTEGER", "0");
	}

	private void addRS4BLEModeColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "rs4_ble_mode", "INTEGER", "0");
	}
	
	private void addRawModeColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "raw_mode", "INTEGER", "0");
	}
	
	private void addDeviceBtTypeColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "device_bt_type", "INTEGER", "0");
	}
	
	private void addPartnerColumns() {
		// The default handed to the helper is -1 here, not the 0 used by most integer columns
		// added in this class.
		sqlHelperDevices.addColumnWithDefaultValue("main", "device_partner", "INTEGER", "-1");
	}
	
	
	private void addDiscoverTimeColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "discovered_time", "INTEGER", "0");
	}
	
	private void addKeyboardModeColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "keyboard_mode", "INTEGER", "0");
	}
	
	private void addPcPostingFormatColumns() {
		// The two posting-format columns added by these helpers default to the text OFF, while
		// most other text columns added below default to an empty string.
		sqlHelperDevices.addColumnWithDefaultValue("main", "pc_posting_format", "TEXT", "OFF");
	}
	
	private void addCrcPostingFormatColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "crc_posting_format", "TEXT", "OFF");
	}
	
	private void addAutoclear_batchColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "autoclear_batch", "INTEGER", "0");
	}
	
	private void addBatchMmodeColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "batch_mode", "INTEGER", "0");
	}
	
	
	private void addVibrateColumns() {
		// Among the columns added here, only this flag gets a default of 1 and not 0.
		sqlHelperDevices.addColumnWithDefaultValue("main", "vibrate_on_scan", "INTEGER", "1");
	}
	
	private void addSetup_timeColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "setup_time", "INTEGER", "0");
	}
	
	
	private void addActionByteColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "action_byte", "INTEGER", "13");
	}
	
	private void addConnection_time_cur_sessionColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "connection_time_cur_session", "INTEGER", "0");
	}
	
	private void addStartByteColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "start_byte", "INTEGER", "0");
	}
	
	private boolean isStartByteColumnExist() {
		return isColumnExist("start_byte");
	} 
	
	private boolean isConnection_time_cur_sessionColumnExist() {
		return isColumnExist("connection_time_cur_session");
	}
	
	private boolean isDeviceBtTypeExist() {
		return isColumnExist("device_bt_type");
	}
	
	private boolean isKeyboardModeColumnExist(){
		return isColumnExist("keyboard_mode");
	}
	
	private boolean isPartnerExist() {
		return isColumnExist("device_partner");
	}
	
	private boolean isDiscoverTimeColumnExist() {
		return isColumnExist("discovered_time");
	}
	
	private boolean isStreamMonitorColumnExist() {
		return isColumnExist("stream_monitor_time");
	}
	
	private boolean isPacketByTimerColumnExist() {
		return isColumnExist("packet_by_timer");
	}
	
	private boolean isRS4BLEModeColumnExist() {
		return isColumnExist("rs4_ble_mode");
	}
	
	private boolean isRawNodeColumnExist() {
		return isColumnExist("raw_mode");
	}
	
	private boolean isSoundOnScanColumnExist() {
		return isColumnExist("sound_on_scan");
	}
	
	private boolean isPcPostingFormatColumnExist() {
		return isColumnExist("pc_posting_format");
	}
	
	private boolean isNDEFReadColumnExist() {
		return isColumnExist("ndef_read");
	}
	
	private boolean isByteOrderFormatExist() {
		return isColumnExist("byte_order_format");
	}
	
	
	private boolean isCrcPostingFormatColumnExist() {
		return isColumnExist("crc_posting_format");
	}
	
	private boolean isAutoclear_batchColumnExist() {
		return isColumnExist("autoclear_batch");
	}
	
	private boolean isBatchMmodeColumnExist() {
		return isColumnExist("batch_mode");
	}
	
	private boolean isSetup_timeColumnExist() {
		return isColumnExist("setup_time");
	}
	
	private boolean isVibrateColumnExist() {
		return isColumnExist("vibrate_on_scan");
	}
	
	private boolean isActionByteColumnExist() {
		return isColumnExist("action_byte");
	}
	
	private boolean isCompareConnectTimeExist() {
		return isColumnExist("compare_connect_time");
	}
	
	private void addCompareConnectTimeColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "compare_connect_time", "INTEGER", "0");
	}
	
	private void addWriteIDFormatColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "write_id_format", "TEXT", "");
	}
	
	private boolean isWriteIdFormatColumnExist() {
		return isColumnExist("write_id_format");
	}
	
	private void addSoundOnScanColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "sound_on_scan", "TEXT", "");
	}
	
	private void addByteOrderFormatColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "byte_order_format", "TEXT", "");
	}
	
	private void addRS4CredendialFormatColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "rs4_pacs_credential_format", "TEXT", "");
	}
	
	private boolean isRS4CredendialFormatExist() {
		return isColumnExist("rs4_pacs_credential_format");
	}
	
	private void addauto_off_timeColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "auto_off_time", "INTEGER", "5");
	}
	
	private void addFixedNumberDigitsColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "fixed_number_digits", "INTEGER", "0");
	}
	
	private boolean isFixedNumberDigitsColumnExist() {
		return isColumnExist("fixed_number_digits");
	}
	
	private boolean isauto_off_timeColumnExist() {
		return isColumnExist("auto_off_time");
	}
	
	private void addAntennasColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "antennas", "INTEGER", "0");
	}
	
	private boolean isAntennasColumnExist() {
		return isColumnExist("antennas");
	}
	
	private void addAntennaPostColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "antenna_post_type", "INTEGER", "0");
	}
	
	private boolean isAntennaPostColumnExist() {
		return isColumnExist("antenna_post_type");
	}
	
	private void addWatchDogTimerColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "watch_dog_timer", "INTEGER", "0");
	}
	
	private boolean isWatchDogTimerColumnExist() {
		return isColumnExist("watch_dog_timer");
	}
	
	private void addIdBitCountColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "id_bit_count", "INTEGER", "0");
	}
	
	private boolean isBitCountColumnExist() {
		return isColumnExist("id_bit_count");
	}
	
	private void addNf4FacEnable() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "nf4_fac_post", "INTEGER", "0");
	}
	
	private boolean isNF4FACEnableColumnExist() {
		return isColumnExist("nf4_fac_post");
	}
	
	private void addGroupColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "bGroup", "INTEGER", "0");
	}
	
	private boolean isGroupColumnExist() {
		return isColumnExist("bGroup");
	}
	
	private void addScannerWorkingMode() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "scanner_working_mode", "TEXT", "");
	}
	
	private boolean isScannerWorkingModeExist() {
		return isColumnExist("scanner_working_mode");
	}
	
	private void addNeedToReadBleNameColumns() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "need_to_read_ble_name", "INTEGER", "0");
	}
	
	private boolean isNeedToReadBleNameColumnExist() {
		return isColumnExist("need_to_read_ble_name");
	}
	
	private void addBitCountSideColumn() {
		sqlHelperDevices.addColumnWithDefaultValue("main", "id_bit_count_side", "INTEGER", "0");
	}
	
	private boolean isNF4BitCountSideColumnExist() {
		return isColumnExist("id_bit_count_side");
	}
	
	private void addShowTechInfoColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "show_tech_info", "INTEGER", "0");
	}
	
	private boolean isShowTechInfoColumnExist(){
		return isColumnExist("show_tech_info");
	}
	
	private void addBleServiceTypeColumns(){
		// Defaults to -1, like the device_partner column.
		sqlHelperDevices.addColumnWithDefaultValue("main", "ble_service_type", "INTEGER", "-1");
	}
	
	private boolean isBleServiceTypeColumnExist(){
		return isColumnExist("ble_service_type");
	}
	
	private void addDelayBleBlockColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "delay_ble_block", "INTEGER", "0");
	}
	
	private boolean isDelayBleBlockColumnExist(){
		return isColumnExist("delay_ble_block");
	}
	
	private void addNF4SearchDelayColumns(){
		sqlHelperDevices.addColumnWithDefaultValue("main", "nf4_search_tag_delay", "TEXT", "500");
	}
	
	private boolean isNF4SearchDelayColumnExist(){
		return isColumnExist("nf4_search_tag_delay");
	}
	
	
	/**
	 * Connect to devices database
	 */
	public void openDevicesDatabase(){

		// Passed to the helper as its second argument. It is true only when no file exists at the
		// configured path.
		boolean fIsCreate = false;
		String strConnectString = ConstantsSdm.DEVICE_DB_PATH;
        Log.d("SerialDeviceManager", "openDevicesDatabase()");	        
		File file = new File(strConnectString);
		if(!file.exists())
		{
			Log.d("SerialDeviceManager", "openDevicesDatabase(). file does not exist");
			fIsCreate = true; //create the database if the file does not exist 
		}
			
		// Trace log of the path and of whether the helper is asked to create the database.
		SdmHandler.gLogger.putt("SQLiteDevices.openDevicesDatabase[create:%B]: %s\n", fIsCreate, strConnectString );			
		sqlHelperDevices = new SQLiteHelper(strConnectString, fIsCreate, true);
				
		// The column lists, table creation and version number are handled only when the helper
		// reports an open database.
		if (sqlHelperDevices.isOpened()) {

			// Names and types are kept as two parallel lists: entry i of sColumnTypes is the type
			// of entry i of sColumnNames. Each type is added just before its name, so any new
			// column must be appended to both lists together or every later column gets the wrong
			// type.
			ArrayList<String> sColumnNames = new ArrayList<String>();
			ArrayList<String> sColumnTypes = new ArrayList<String>();

			// database fields
			sColumnTypes.add("TEXT");
			// The first fourteen columns are the device_addr key plus the identity, state and
			// timing columns that setMainValues writes.
			sColumnNames.add("device_addr");
			sColumnTypes.add("TEXT");
			sColumnNames.add("device_name");
			sColumnTypes.add("TEXT");
			sColumnNames.add("device_sn");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("active");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("device_type");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("ble_type");
			sColumnTypes.add("TEXT");
			sColumnNames.add("ble_name");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("rssi");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("connection_time");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("connection_time_cur_session");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("compare_connect_time");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("discovered_time");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("device_bt_type");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("device_partner");

			// From raw_mode onward, each column matches a ScannerParams field that
			// SetScanParamInContentValue writes and ReadScannerSettingsFromDB reads back.
			sColumnTypes.add("INTEGER");
			sColumnNames.add("raw_mode");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("beep");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("b_autoreconnect");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("rfid_constant_read");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("rfid_rssi_post");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("show_batt");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("rfid_scanning_time");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("rfid_interval_time");

			sColumnTypes.add("INTEGER");
			sColumnNames.add("delay_ble_block");
			
			sColumnTypes.add("INTEGER");
			sColumnNames.add("rfid_ip30_power");

			sColumnTypes.add("TEXT");
			sColumnNames.add("rfid_scanfob_nfc_mode");

			sColumnTypes.add("TEXT");
			sColumnNames.add("epc_posting_format");

			sColumnTypes.add("TEXT");
			sColumnNames.add("pc_posting_format");

			sColumnTypes.add("TEXT");
			sColumnNames.add("crc_posting_format");

			sColumnTypes.add("TEXT");
			sColumnNames.add("tid_posting_format");

			sColumnTypes.add("TEXT");
			sColumnNames.add("utidu_posting_format");

			sColumnTypes.add("TEXT");
			sColumnNames.add("userdata_posting_format");

			sColumnTypes.add("TEXT");
			sColumnNames.add("write_id_format");

			sColumnTypes.add("TEXT");
			sColumnNames.add("userdata_size");

			sColumnTypes.add("INTEGER");
			sColumnNames.add("ndef_read");

			sColumnTypes.add("TEXT");
			sColumnNames.add("tag_type");

			sColumnTypes.add("TEXT");
			sColumnNames.add("rfid_delimiter");

			sColumnTypes.add("INTEGER");
			sColumnNames.add("vibrate_on_scan");

			sColumnTypes.add("INTEGER");
			sColumnNames.add("start_byte");

			sColumnTypes.add("INTEGER");
			sColumnNames.add("action_byte");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("batch_mode");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("autoclear_batch");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("setup_time");
			sColumnTypes.add("TEXT");
			sColumnNames.add("sound_on_scan");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("stream_monitor_time");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("packet_by_timer");
			
			sColumnTypes.add("INTEGER");
			sColumnNames.add("rs4_ble_mode");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("auto_off_time");
			sColumnTypes.add("TEXT");
			sColumnNames.add("rs4_pacs_credential_format");
			sColumnTypes.add("TEXT");
			sColumnNames.add("byte_order_format");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("fixed_number_digits");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("antennas");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("antenna_post_type");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("watch_dog_timer");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("id_bit_count");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("nf4_fac_post");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("bGroup");
			sColumnTypes.add("TEXT");
			sColumnNames.add("scanner_working_mode");

			sColumnTypes.add("INTEGER");
			sColumnNames.add("need_to_read_ble_name");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("id_bit_count_side");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("show_tech_info");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("ble_service_type");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("keyboard_mode");
			sColumnTypes.add("INTEGER");
			sColumnNames.add("nf4_search_tag_delay");
			
		   // The table is created only when it is absent. An existing table keeps its columns, and
		   // the checks after this block bring it up to date.
		   if (!sqlHelperDevices.isTablePresent("main")){
			      sqlHelperDevices.createTable("main", sColumnNames, sColumnTypes);
		    }
            // Version 5 is written on every successful open, whether or not the table was just
            // created.
            sqlHelperDevices.setVersion(5);
		}
		// Migration step. Each column that an older main table may lack is added when missing.
		// These checks sit after the isOpened block, so they run after every open attempt. Columns
		// such as beep, tag_type or rfid_delimiter have no check here and exist only when the
		// table was created with the full list.
		if (!isDeviceBtTypeExist()) {
			addDeviceBtTypeColumns();
		}
		if (!isDiscoverTimeColumnExist()) {
			addDiscoverTimeColumns();
		}
		if (!isPcPostingFormatColumnExist()) {
			addPcPostingFormatColumns();
		}
		
		if (!isCrcPostingFormatColumnExist()) {
			addCrcPostingFormatColumns();
		}
		if (!isVibrateColumnExist()) {
			addVibrateColumns();
		}
		if (!isStartByteColumnExist()) {
			addStartByteColumns();
		}
		if (!isActionByteColumnExist()) {
			addActionByteColumns();
		}
		if (!isBatchMmodeColumnExist()) {
			addBatchMmodeColumns();
		}
		if (!isAutoclear_batchColumnExist()) {
			addAutoclear_batchColumns();
		}
		if (!isSetup_timeColumnExist()) {
			addSetup_timeColumns();
		}
		if (!isRawNodeColumnExist()) {
			addRawModeColumns();
		}
		if (!isSoundOnScanColumnExist()) {
			addSoundOnScanColumns();
		}
		if (!isNDEFReadColumnExist()) {
			addNDEFReadColumns();
		}
		if (!isStreamMonitorColumnExist()) {
			addStreamMonitorColumns();
		}
		if (!isPacketByTimerColumnExist()) {
			addPacketByTimerColumns();
		}
		if (!isRS4BLEModeColumnExist()) {
			addRS4BLEModeColumns();
		}
		if (!isauto_off_timeColumnExist()) {
			addauto_off_timeColumns();
		}
		if (!isRS4CredendialFormatExist()) {
			addRS4CredendialFormatColumns();
		}
		if (!isByteOrderFormatExist()) {
			addByteOrderFormatColumns();
		}
		if (!isCompareConnectTimeExist()) {
			addCompareConnectTimeColumns();
		}
		if (!isPartnerExist()) {
			addPartnerColumns();
		}
		if (!isWriteIdFormatColumnExist()) {
			addWriteIDFormatColumns();
		}
		if (!isFixedNumberDigitsColumnExist()) {
			addFixedNumberDigitsColumns();
		}
		if (!isAntennasColumnExist()) {
			addAntennasColumns();
		}
		if (!isAntennaPostColumnExist()) {
			addAntennaPostColumns();
		}
		if (!isWatchDogTimerColumnExist()) {
			addWatchDogTimerColumns();
		}
		if (!isDelayBleBlockColumnExist()) {
			addDelayBleBlockColumns();
		}
		if (!isConnection_time_cur_sessionColumnExist()) {
			addConnection_time_cur_sessionColumns();
		}
		if (!isBitCountColumnExist()) {
			addIdBitCountColumns();
		}
		if (!isNF4FACEnableColumnExist()) {
			addNf4FacEnable();
		}
		if (!isGroupColumnExist()) {
			addGroupColumns();
		}
		if (!isScannerWorkingModeExist()) {
			addScannerWorkingMode();
		}
		if (!isNeedToReadBleNameColumnExist()) {
			addNeedToReadBleNameColumns();
		}
		if (!isNF4BitCountSideColumnExist()) {
			addBitCountSideColumn();
		}
		if (!isShowTechInfoColumnExist()) {
			addShowTechInfoColumns();
		}
		if (!isBleServiceTypeColumnExist()) {
			addBleServiceTypeColumns();
		}
		if (!isKeyboardModeColumnExist()) {
			addKeyboardModeColumns();
		}
		if (!isNF4SearchDelayColumnExist()) {
			addNF4SearchDelayColumns();
		}
	}
	
	
	
	


	/**
	 * Release the resource on object close
	 */
    public void CloseDevicesDatabase(){
		
		// The null and open checks mean that a second call, or a call after a failed open, does
		// nothing.
		if(sqlHelperDevices != null && sqlHelperDevices.isOpened()) {
			sqlHelperDevices.closeDB();
        }
	}
    
    /** Read Scanner Parameters From DB
     * @param cursor cursor positioned on a device row
     * @return scanner parameters read from the row
     */
    ScannerParams ReadScannerSettingsFromDB(Cursor cursor){
		// Starts from a freshly built ScannerParams. When the cursor is null, or a column is
		// missing from it, the matching field keeps whatever value ScannerParams starts with.
		ScannerParams param = new ScannerParams() ;
		int iPos = -1;
		// The cursor must already sit on a row. This method only reads the row and never moves the
		// cursor.
		if(cursor != null) {
			
			// getColumnIndex returns -1 for a column the cursor lacks, so each field is read only
			// when its column is present. A row from a table that lacks a later column still
			// loads.
			iPos  = cursor.getColumnIndex("raw_mode");
			if(iPos >= 0) {
				// Integer flags become booleans by a non-zero test: a stored 0 gives false, and 1
				// or any other value gives true.
				param.bRawMode = cursor.getInt(iPos)!=0 ? true : false;
			}
			
			iPos  = cursor.getColumnIndex("beep");
			if(iPos >= 0){
				param.bBeep = cursor.getInt(iPos)!=0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("b_autoreconnect");
			if(iPos >= 0) {
				param.bAutoReconnect = cursor.getInt(iPos)!=0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("rfid_constant_read");
			if(iPos >= 0) {
				param.rfid_constant_read = cursor.getInt(iPos)!=0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("rfid_rssi_post");
			if(iPos >= 0) {
				param.rfid_rssi_post = cursor.getInt(iPos)!=0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("show_batt");
			if(iPos >= 0) {
				param.show_batt = cursor.getInt(iPos)!=0 ? true : false;
			}
			
			iPos  = cursor.getColumnIndex("rfid_scanning_time");
			// This tests != -1 instead of >= 0. Both accept the same indexes, because
			// getColumnIndex returns either a valid index or -1.
			if(iPos != -1) {
				param.rfid_scanning_time = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("rfid_interval_time");
			if(iPos >= 0) {
				param.rfid_interval_time = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("delay_ble_block");
			if(iPos >= 0) {
				param.delay_ble_block = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("rfid_ip30_power");
			if(iPos >= 0) {
				// The column and field names differ here (rfid_ip30_power into rfid_reader_power).
				// Renaming either side means updating this reader, SetScanParamInContentValue and
				// the column list together.
				param.rfid_reader_power = cursor.getInt(iPos);
			}
			//TODO strings without check for nulls
			iPos = cursor.getColumnIndex("rfid_scanfob_nfc_mode");
			if(iPos >=0) {
				param.rfid_scanfob_nfc_mode = cursor.getString(iPos);
			}

			iPos = cursor.getColumnIndex("epc_posting_format");
			if(iPos >=0) {
				param.epc_posting_format = cursor.getString(iPos);
			}

			iPos = cursor.getColumnIndex("pc_posting_format");
			if(iPos >=0) {
				param.pc_posting_format = cursor.getString(iPos);
			}

			iPos = cursor.getColumnIndex("crc_posting_format");
			if(iPos >=0) {
				param.crc_posting_format = cursor.getString(iPos);
			}

			iPos = cursor.getColumnIndex("tid_posting_format");
			if(iPos >=0) {
				param.tid_posting_format = cursor.getString(iPos);
			}

			iPos = cursor.getColumnIndex("utidu_posting_format");
			if(iPos >=0) {
				param.utidu_posting_format = cursor.getString(iPos);
			}
			
			iPos = cursor.getColumnIndex("rs4_pacs_credential_format");
			if(iPos >=0) {
				// Another name mismatch: rs4_pacs_credential_format fills RS4PACSCredentialFormat.
				// The writer uses the same pairing.
				param.RS4PACSCredentialFormat = cursor.getString(iPos);
			}
			
			iPos = cursor.getColumnIndex("userdata_posting_format");
			if(iPos >=0) {
				param.userdata_posting_format = cursor.getString(iPos);
			}

			iPos = cursor.getColumnIndex("write_id_format");
			if(iPos >=0) {
				param.write_id_format = cursor.getString(iPos);
			}
			
			iPos = cursor.getColumnIndex("userdata_size");
			if(iPos >=0) {
				param.userdata_size = cursor.getString(iPos);
			}
			
			
			iPos = cursor.getColumnIndex("tag_type");
			if(iPos >=0) {
				param.tag_type = cursor.getString(iPos);
			}

			iPos = cursor.getColumnIndex("rfid_delimiter");
			if(iPos >=0) {
				param.rfid_delimiter = cursor.getString(iPos);
			}

			
			iPos = cursor.getColumnIndex("vibrate_on_scan");
			if(iPos >=0) {
				param.bVibrateOnScan = cursor.getInt(iPos)!=0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("start_byte");
			if(iPos >=0) {
				param.iStartByte = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("action_byte");
			if(iPos >=0) {
				param.iActionByte = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("batch_mode");
			if(iPos >=0) {
				param.batch_mode = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("autoclear_batch");
			if(iPos >=0) {
				param.autoclear_batch = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("setup_time");
			if(iPos >=0) {
				param.setup_time = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("sound_on_scan");
			if(iPos >=0) {
				param.strSoundOnScan = cursor.getString(iPos);
			}
			
			iPos = cursor.getColumnIndex("stream_monitor_time");
			if(iPos >=0) {
				param.stream_monitor_time = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("packet_by_timer");
			if(iPos >=0) {
				param.packet_by_timer = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("rs4_ble_mode");
			if(iPos >=0) {
				param.RS4BLEMode = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("auto_off_time");
			if(iPos >=0) {
				param.auto_off_time = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("byte_order_format");
			if(iPos >=0) {
				// byte_order_format fills byteOrderPost, and SetScanParamInContentValue writes it
				// back from the same field.
				param.byteOrderPost = cursor.getString(iPos);
			}
			
			iPos = cursor.getColumnIndex("fixed_number_digits");
			if(iPos >=0) {
				param.fixed_number_digits = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("antennas");
			if(iPos >=0) {
				param.antennas = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("antenna_post_type");
			if(iPos >=0) {
				param.antenna_post_type = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("watch_dog_timer");
			if(iPos >=0) {
				param.watch_dog_timer = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("id_bit_count");
			if(iPos >=0) {
				param.id_bit_count = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("nf4_fac_post");
			if(iPos >=0) {
				param.nf4_fac_post = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("need_to_read_ble_name");
			if(iPos >=0) {
				param.iNeed_to_read_ble_name = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("bGroup");
			if(iPos >=0) {
				param.bGroup = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("scanner_working_mode");
			// The index is logged before reading, so a -1 in the log shows that this cursor had no
			// scanner_working_mode column.
			SdmHandler.gLogger.putt("ReadScannerSettingsFromDB scanner_working_mode iPos =%d\n", iPos);
			if(iPos >=0) {
				param.scanner_working_mode = cursor.getString(iPos);
				SdmHandler.gLogger.putt("ReadScannerSettingsFromDB scanner_working_mode =%s\n", param.scanner_working_mode);
				
			}
			
			iPos = cursor.getColumnIndex("id_bit_count_side");
			if(iPos >=0) {
				param.id_bit_count_side = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("show_tech_info");
			if(iPos >=0) {
				param.show_tech_info = cursor.getInt(iPos) != 0 ? true : false;
			}
			
			iPos = cursor.getColumnIndex("ble_service_type");
			if(iPos >=0) {
				param.bleServiceType = cursor.getInt(iPos);
			}
			
			iPos = cursor.getColumnIndex("keyboard_mode");
			if(iPos >=0) {
				param.keyboard_mode = cursor.getInt(iPos) != 0 ? true : false;
			}
		
			iPos = cursor.getColumnIndex("nf4_search_tag_delay");
			if(iPos >=0) {
				param.nf4_search_tag_delay = cursor.getInt(iPos);
			}
		}
		return param;

	}
    
    public boolean RemoveDeviceFromDB(String aAddress){
		// Returns false without touching the database when the helper is not open. Otherwise it
		// returns whatever deleteRow reports for the rows that match the address.
		if (sqlHelperDevices.isOpened()){
			return sqlHelperDevices.deleteRow("main", addrWhere(aAddress));
		}else{
			return false;
		}
	}
	
	void setMainValues(ContentValues values, SioDevice aDevice){
		// Writes only the identity, state and timing columns, and leaves device_addr out.
		// addDeviceToDb therefore puts the key in itself, and updateMainValue uses the address
		// only in its where clause, so an update never changes a row's key. aDevice is used
		// without a null check once values is non-null.
		if(values != null){
			values.put("device_name", aDevice.getDeviceName());
			values.put("device_sn", aDevice.getDeviceSN());
			values.put("active", aDevice.getActive());
			values.put("device_type", aDevice.getDeviceType());
			values.put("ble_type", aDevice.getBLEtype());
			values.put("ble_name", aDevice.getBleName());
			values.put("rssi", aDevice.getRSSI());
			values.put("connection_time", aDevice.getConnectTime());
			values.put("connection_time_cur_session", aDevice.getConnectSessionTime());
			values.put("compare_connect_time", aDevice.getConnectTimeForCompare());
			values.put("discovered_time", aDevice.getDiscoverTime());
			values.put("device_bt_type", aDevice.getBtDeviceType());
			values.put("device_partner", aDevice.getPartnerState());
		}
	}

	void SetScanParamInContentValue(ContentValues values, ScannerParams aParams) {
		// Writes every scanner column, so an update built from these values overwrites all stored
		// scanner settings of the row, not only the changed ones. aParams is used without a null
		// check.
		if(values != null){

			// Booleans that the reader turns back into flags with a non-zero test are stored here
			// as 1 or 0.
			values.put("raw_mode",aParams.bRawMode ? 1 : 0);
			
			values.put("beep",aParams.bBeep ? 1 : 0);
			
			values.put("b_autoreconnect",aParams.bAutoReconnect ? 1 : 0);
			
			values.put("rfid_constant_read",aParams.rfid_constant_read ? 1 : 0);
			
			values.put("rfid_rssi_post",aParams.rfid_rssi_post ? 1 : 0);
			
			values.put("show_batt",aParams.show_batt ? 1 : 0);
			
			values.put("rfid_scanning_time",aParams.rfid_scanning_time);
			
			values.put("rfid_interval_time",aParams.rfid_interval_time);

			values.put("delay_ble_block",aParams.delay_ble_block);
			
			values.put("rfid_ip30_power", aParams.rfid_reader_power);

			values.put("rfid_scanfob_nfc_mode",aParams.rfid_scanfob_nfc_mode);

			values.put("epc_posting_format",aParams.epc_posting_format);

			values.put("pc_posting_format",aParams.pc_posting_format);

			values.put("crc_posting_format",aParams.crc_posting_format);

			values.put("tid_posting_format",aParams.tid_posting_format);

			values.put("utidu_posting_format",aParams.utidu_posting_format);

			values.put("userdata_posting_format",aParams.userdata_posting_format);

			values.put("write_id_format",aParams.write_id_format);

			values.put("userdata_size",aParams.userdata_size);
					
			values.put("tag_type",aParams.tag_type);

			values.put("rfid_delimiter",aParams.rfid_delimiter);
			
			values.put("vibrate_on_scan",aParams.bVibrateOnScan ? 1 : 0);
			
			values.put("start_byte",aParams.iStartByte);
			
			values.put("action_byte",aParams.iActionByte);
			
			// Several flags, starting here, are put as the field values themselves, without the
			// explicit 1 or 0 conversion used above. ReadScannerSettingsFromDB still reads these
			// columns with getInt and a non-zero test.
			values.put("batch_mode",aParams.batch_mode);
			
			values.put("autoclear_batch",aParams.autoclear_batch);
			
			values.put("setup_time", aParams.setup_time);
			
			values.put("sound_on_scan", aParams.strSoundOnScan);
			
			values.put("stream_monitor_time", aParams.stream_monitor_time);
			
			values.put("packet_by_timer", aParams.packet_by_timer);
			
			values.put("rs4_ble_mode", aParams.RS4BLEMode);
			
			values.put("auto_off_time", aParams.auto_off_time);
			
			values.put("rs4_pacs_credential_format", aParams.RS4PACSCredentialFormat);
			
			values.put("byte_order_format", aParams.byteOrderPost);
			
			values.put("fixed_number_digits", aParams.fixed_number_digits);
			
			values.put("antennas", aParams.antennas);
			
			values.put("antenna_post_type", aParams.antenna_post_type);
			
			values.put("watch_dog_timer", aParams.watch_dog_timer);
			
			values.put("id_bit_count", aParams.id_bit_count);
			
			values.put("nf4_fac_post", aParams.nf4_fac_post);
			
			values.put("bGroup", aParams.bGroup);
			
			values.put("scanner_working_mode", aParams.scanner_working_mode);
			
			values.put("need_to_read_ble_name", aParams.iNeed_to_read_ble_name);
			
			values.put("id_bit_count_side", aParams.id_bit_count_side);
			
			values.put("show_tech_info", aParams.show_tech_info ? 1 : 0);
			
			values.put("ble_service_type", aParams.bleServiceType);
			
			values.put("keyboard_mode", aParams.keyboard_mode ? 1 : 0);
			
			values.put("nf4_search_tag_delay", aParams.nf4_search_tag_delay);
			
			// Logs the full set of values that is about to be written.
			SdmHandler.gLogger.putt("SetScanParamInContentValue: %s\n", values.toString());
		}
	}

	void setCommonValues(ContentValues values, ScannerCommonParams aParams){
		
		// Only four shared settings are written, so updateScannerCommonParams leaves every other
		// column of the row as it was. aParams is used without a null check.
		if (null != values){
			values.put("show_batt",aParams.bSowBatt ? 1 : 0);
	
			values.put("b_autoreconnect",aParams.bAutoReconnect ? 1 : 0);
			
			values.put("vibrate_on_scan",(aParams.bVibrateOnScan ? 1 : 0) );
			
			values.put("sound_on_scan", aParams.strSoundOnScan);
			
		}
	}
	
	/**
	 * Add SioDevice object to DB
	 * @param aDevice
	 * @return
	 */
	public long addDeviceToDb(SioDevice aDevice) {
		// -2 marks a null device. Any other value comes from insertData.
		long lResult = -2; //if the device is null
		
		if (aDevice != null ) {
			String sAddr = aDevice.getDeviceAddr();
			ContentValues values = new ContentValues();

			// The key goes in here because setMainValues never writes device_addr.
			values.put("device_addr", sAddr);
			setMainValues(values, aDevice);
			
			// getScannerParams is passed straight through, and SetScanParamInContentValue reads
			// its fields directly, so the device must carry non-null scanner params.
			SetScanParamInContentValue(values, aDevice.getScannerParams());
			
			lResult = sqlHelperDevices.insertData("main", values);

		}
		return lResult;
	}
	

	public boolean deleteDeviceFromDb(String sAddr) {
		// Same delete as RemoveDeviceFromDB but without the isOpened check, so it relies on the
		// helper already being open.
		return sqlHelperDevices.deleteRow("main", addrWhere(sAddr));
	}

	private static String addrWhere(String aAddr) {
		// Builds the where clause shared by the address lookups and updates. sqlEscapeString wraps
		// the value in single quotes and doubles any quote inside it, so dev'1 becomes
		// device_addr='dev''1'. String.valueOf turns a null address into the text null, so a null
		// input matches only a row whose address is that literal text, instead of throwing.
		return "device_addr=" + DatabaseUtils.sqlEscapeString(String.valueOf(aAddr));
	}

	/**
	 *  Return all SioDevices 
	 * @return list of devices
	 */
	public SearchableList<SioDevice> getAll() {

		SearchableList<SioDevice> devices = new SearchableList<SioDevice>();

		Cursor cursor = null;
		try{
			// Selects every column of every row, with no where clause.
			cursor = sqlHelperDevices.selectCursor("main", "*",	null, false);
			// moveToFirst returns false on an empty table or a null result, which leaves the list
			// empty.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					// Each row is turned into a device while the cursor stays on that row.
					// getDeviceFromCursor does not move it, so the loop's moveToNext is the only
					// step forward.
					SioDevice thedevice = getDeviceFromCursor(cursor); 
					devices.add(thedevice);
				} while (cursor.moveToNext());
			}
		}catch(SQLiteException exc){
			// An SQLiteException ends the loop early. Devices read before it stay in the returned
			// list, and the error is only logged.
			SdmHandler.gLogger.putt("Can't read is Column Exist: %s\n", exc.toString());
		}finally{
			if (cursor !=null){
				// Closed in finally, so the cursor is released on both the normal path and the
				// exception path.
				cursor.close();
			}
		}
		return devices;
	}
	
	/**
	 * Make SioDevice from cursor 
	 * @param cursor
	 * @return
	 */
	private SioDevice getDeviceFromCursor(Cursor cursor){
		// Returns null for a null cursor. Otherwise it builds one device from the current row
		// without moving the cursor.
		if (cursor != null) {
			SioDevice device = new SioDevice();
			
			// Indexes are looked up by name once, so this works with any column order and with
			// cursors that lack the optional columns.
			int addrPos = cursor.getColumnIndex("device_addr");
			int namePos = cursor.getColumnIndex("device_name");
			int snPos = cursor.getColumnIndex("device_sn");
			int activePos = cursor.getColumnIndex("active");
			int typePos = cursor.getColumnIndex("device_type");
			int blePos = cursor.getColumnIndex("ble_type");
			int bleNamePos = cursor.getColumnIndex("ble_name");
			int rssiPos = cursor.getColumnIndex("rssi");
			int connectTimePos = cursor.getColumnIndex("connection_time");
			int connectTimeCurSessionPos = cursor.getColumnIndex("connection_time_cur_session");
			int connectTimeForComparePos= cursor.getColumnIndex("compare_connect_time");
			int discoverTimePos= cursor.getColumnIndex("discovered_time");
			int btTypePos = cursor.getColumnIndex("device_bt_type");
			int pos2 = cursor.getColumnIndex("device_partner");
			int deviceType = 0;

			if(addrPos != -1)
				device.setDeviceAddr(cursor.getString(addrPos));
			if(namePos != -1)
				device.setDeviceName(cursor.getString(namePos));
			if(snPos != -1)
				device.setDeviceSN(cursor.getString(snPos));
			if(rssiPos != -1)
				device.setRSSI(cursor.getInt(rssiPos));
			if(connectTimePos != -1)
				device.setConnectTime(cursor.getLong(connectTimePos));
			if(connectTimeCurSessionPos != -1)
				device.setConnectSessionTime(cursor.getLong(connectTimeCurSessionPos));
			if (connectTimeForComparePos != -1){
				device.setConnectTimeForCompare(cursor.getLong(connectTimeForComparePos));
			}
			if (discoverTimePos != -1){
				device.setDiscoverTime(cursor.getLong(discoverTimePos));
			}
			if (pos2 != -1){
				device.setPartnerState(cursor.getInt(pos2));
			}
			// typePos and activePos are used without a -1 check, so the cursor must include the
			// device_type and active columns.
			deviceType = cursor.getInt(typePos);
			device.setDeviceType(deviceType);
			if (btTypePos >= 0){
				device.setBtDeviceType(cursor.getInt(btTypePos));
			}
			// Any non-zero stored value counts as active, for example 2 gives true here.
			device.setActive(cursor.getInt(activePos) == 0 ? false : true);
			// only device types 2 and 4 keep BLE name and BLE type
			if (deviceType == 2 || deviceType == 4){
				device.setBleName(cursor.getString(bleNamePos));
				device.setBLEtype(cursor.getInt(blePos));
			}else{
				// Every other type gets BLE type -1 and an empty BLE name, whatever the row holds.
				// For example, a row with device_type 1 and a stored ble_name still yields an
				// empty name.
				device.setBLEtype(-1);
				device.setBleName("");
			}
		
			// Scanner settings come from the same row. Group, need-to-read-BLE-name and BLE
			// service type are then also copied onto the device's own fields.
			ScannerParams aParams =  ReadScannerSettingsFromDB(cursor);
			device.setScannerParams(aParams);
			device.setDeviceGroup(aParams.bGroup);
			device.setNeedBleName(aParams.iNeed_to_read_ble_name);
			device.setBleServiceType(aParams.bleServiceType);
			return device;
		}else return null;
	}
	

		public boolean isDeviceActive(String sDeviceName){
			boolean bResult = false;
			
			// The second argument is the list of selected columns, here the expression active=1,
			// which SQLite evaluates to 1 or 0 for each row. The parameter is matched against
			// device_addr.
			Cursor cursor = sqlHelperDevices.selectCursor("main", "active=1", addrWhere(sDeviceName), false);
			if (cursor != null){
				// False when the cursor is null or no row matches. Otherwise it is true only when
				// active equals 1, so a stored 2 reads as inactive here, while getDeviceFromCursor
				// treats it as active.
				bResult = cursor.moveToFirst() && cursor.getInt(0) != 0;
				cursor.close();
			}
			
			return bResult;
		}
	
		/**
		 * 
		 * @param aName
		 * @param aBleName the name copies to database
		 */
		
		public void updateBleNameInDB(String aName, String aBleName){
			if (sqlHelperDevices.isOpened()){
				// aName is the device address used in the where clause, and aBleName is the new
				// ble_name value.
				sqlHelperDevices.updateData("main", "ble_name", aBleName, addrWhere(aName));
			}
		}
		
		/**
		 * 
		 * @param aName
		 * @return BLe Name
		 */
		public String getBleNameFromDB(String aName){
			if (sqlHelperDevices.isOpened()){
				// Returns null when the helper is closed, the cursor is null, no row matches, or
				// the stored value is SQL NULL. Only the first matching row is read.
				Cursor cursor = sqlHelperDevices.selectCursor("main", "ble_name", addrWhere(aName), false);
				if (cursor !=null){
					String sValue = cursor.moveToFirst() ? cursor.getString(0) : null;
					cursor.close();
					return sValue;
				}
			}
			return null;
		}
		
		public void updateBleServiceTypeInDB(String aName, int aType){
				// This setter and the next few call the helper without the isOpened check that the
				// name and address methods use.
				sqlHelperDevices.updateData("main", "ble_service_type", aType, addrWhere(aName));
		}
		
		public void updateNeedToReadBleNameInDB(String aName, int toNeed){
				sqlHelperDevices.updateData("main", "need_to_read_ble_name", toNeed, addrWhere(aName));
		}
		
		public void updateBleTypeInDB(String aName, int aType){
			// The integer is passed as its decimal text, so 3 is sent as the string 3.
			// getBleTypeFromDB reads the column back with getInt.
			sqlHelperDevices.updateData("main", "ble_type", String.valueOf(aType), addrWhere(aName));
	}
		
		public void updateBtDeviceTypeInDB(String aName, int aBtType){
			sqlHelperDevices.updateData("main", "device_bt_type", String.valueOf(aBtType), addrWhere(aName));
		}
		/**
		 * 
		 * @param fromAddr
		 * @param toAddr
		 */
		public void updateAddressInDB(String fromAddr, String toAddr){
			if (sqlHelperDevices.isOpened()){
				// Rewrites the key of the matching row. Later calls must pass toAddr, since every
				// address lookup here matches on device_addr.
				sqlHelperDevices.updateData("main", "device_addr", toAddr, addrWhere(fromAddr));
			}
		}
		
		
		public void updateNameInDB(String aName, String aNewName){
			if (sqlHelperDevices.isOpened()){
				// aName is the current address used for matching, and aNewName goes into
				// device_name.
				sqlHelperDevices.updateData("main", "device_name", aNewName, addrWhere(aName));
			}
		}
		/**
		 * Return device's device name by device address   
		 * @param aName 
		 * @return Device Name
		 */
		public String getNameFromDB(String aName){
			if (sqlHelperDevices.isOpened()){
				// Same lookup pattern as getBleNameFromDB, but on device_name, with null for every
				// not-found case.
				Cursor cursor = sqlHelperDevices.selectCursor("main", "device_name", addrWhere(aName), false);
				if (cursor !=null){
					String sValue = cursor.moveToFirst() ? cursor.getString(0) : null;
					cursor.close();
					return sValue;
				}
			}
			return null;
		}
		/**
		 * Update device serial number by device address 
		 * @param aName
		 * @param aSn
		 */
		public void updateSNInDB(String aName, String aSn){
			// No isOpened check, unlike getSNFromDB.
			sqlHelperDevices.updateData("main", "device_sn", aSn, addrWhere(aName));
		}
		
		/**
		 * Return device's serial number by device address   
		 * @param aName 
		 * @return Device Serial number
		 */
		
		public String getSNFromDB(String aName){
			if (sqlHelperDevices.isOpened()){
				// Null when the helper is closed, the cursor is null or no row has this address.
				Cursor cursor = sqlHelperDevices.selectCursor("main", "device_sn", addrWhere(aName), false);
				if (cursor !=null){
					String sValue = cursor.moveToFirst() ? cursor.getString(0) : null;
					cursor.close();
					return sValue;
				}
			}
			return null;
			
		}
	/**
	 *  Return the BLE type
	 * @param aName device name
	 * @return BLE type
	 */
		
		public int getBleTypeFromDB(String aName){
			if (sqlHelperDevices.isOpened()){
				Cursor cursor = sqlHelperDevices.selectCursor("main", "ble_type", addrWhere(aName), false);
				if (cursor !=null){
					// -1 covers a missing row, and the next return covers a closed helper or a
					// null cursor. getDeviceFromCursor also assigns -1 to non-BLE types, so these
					// cases all look the same to callers.
					int iValue = cursor.moveToFirst() ? cursor.getInt(0) : -1;
					cursor.close();
					return iValue;
				}
			}
			return -1;
		}

	/**
	 * 
	 * @param aName device name
	 * @param aRmode value to set true or false
	 */
	public void updateRawModeInDB(String aName, boolean aRmode){
		// Stored as a long 1 or 0, the same encoding the reader turns back into a boolean with a
		// non-zero test.
		sqlHelperDevices.updateData("main","raw_mode", (long) (aRmode==true ? 1 : 0), addrWhere(aName));

	}
	/**
	 * 
	 * @param aName device name
	 * @param aValue partner state
	 */
	public void updatePartnerStateInDB(String aName, int aValue){
		// The partner state integer is written unchanged into device_partner, whose migrated
		// default is -1.
		sqlHelperDevices.updateData("main","device_partner", aValue, addrWhere(aName));
	}
	
	/**
	 * 
	 * @param aName device name
	 * @param aCompareTime time value to set
	 */
	public void updateConnectCompareTimeInDB(String aName, long aCompareTime){
		sqlHelperDevices.updateData("main","compare_connect_time", Long.valueOf(aCompareTime), addrWhere(aName));
	}
	
	/**
	 * 
	 * @param aName device name
	 * @param aCompareTime time value to set
	 */
	public void updateConnectionTimeInDB(String aName, long aCompareTime){
		// Despite the parameter name, this value goes into connection_time, not
		// compare_connect_time.
		sqlHelperDevices.updateData("main","connection_time", Long.valueOf(aCompareTime), addrWhere(aName));
	}
	
	public void updateConnectionTimeInDB_curSession (String aName, long aCompareTime){
		// Same update, aimed at the per-session column connection_time_cur_session.
		sqlHelperDevices.updateData("main","connection_time_cur_session", Long.valueOf(aCompareTime), addrWhere(aName));
	}
	
	/**
	 * 
	 * @param aName device name
	 * @param aCompareTime time value to set
	 */
	public void updateDiscoverTimeInDB(String aName, long aCompareTime){
		// Despite the parameter name, the value goes into discovered_time.
		sqlHelperDevices.updateData("main","discovered_time", Long.valueOf(aCompareTime), addrWhere(aName));
	}
	/**
	 * 
	 * @param aName device name
	 * @param aRmode value to set true or false
	 */
	public void updateShowTechInfoInDB(String aName, boolean aRmode){
		// Stored as a long 1 or 0 and read back into show_tech_info by a non-zero test.
		sqlHelperDevices.updateData("main","show_tech_info", (long) (aRmode==true ? 1 : 0), addrWhere(aName));

	}

	/**
	 * Get RSSI value by device address
	 * @param aName of device
	 * @return int value of RSSI of device  
	 */
	public int getRSSIFromDeviceDB(String aName){
		SdmHandler.gLogger.putt("getRSSIFromDeviceDB address =%s\n", aName);
		// Unlike the other lookups, the address goes to the helper as a column name and a raw
		// value, not through addrWhere. Matching and the result for a missing row are decided
		// inside getColumnValue.
		return sqlHelperDevices.getColumnValue("main", "rssi", "device_addr", aName);
	}
	
	public void updateScannerParams(String aName, ScannerParams aRmode){
		// Despite its name, aRmode is a full ScannerParams, and every scanner column of the row is
		// rewritten from it. Identity columns are not in values and stay as stored.
		ContentValues values = new ContentValues();
		SetScanParamInContentValue(values, aRmode);
		// These values were already logged once inside SetScanParamInContentValue, so each update
		// shows up twice in the log.
		SdmHandler.gLogger.putt("updateScannerParams: %s\n", values.toString());
		sqlHelperDevices.updateValues("main", values, addrWhere(aName));

	}
	
	public void updateScannerCommonParams(String aName, ScannerCommonParams aRmode){
		// Only the four shared columns that setCommonValues fills are updated.
		ContentValues values = new ContentValues();
		setCommonValues(values, aRmode);
		sqlHelperDevices.updateValues("main", values, addrWhere(aName));

	}
	
	/** Set RSSI value to device by device address
	 * 
	 * @param aName of device
	 * @param aRmode rssi value
	 */
	public void setRSSIToDeviceDB(String aName, int aRmode){
		SdmHandler.gLogger.putt("setRSSIToDeviceDB address =%s rssiValue =%d\n", aName, aRmode );
		// Writes through setColumnValue with the escaped where clause, while getRSSIFromDeviceDB
		// reads through getColumnValue with the raw address.
		sqlHelperDevices.setColumnValue("main", "rssi", aRmode, addrWhere(aName));
	}
	
	public void updateActiveInDB(String aName, boolean aActive){
		// Writes 1 or 0, which both isDeviceActive's active=1 test and getDeviceFromCursor's
		// non-zero test read back the same way.
		sqlHelperDevices.updateData("main","active", (long) (aActive==true ? 1 : 0), addrWhere(aName));

	}
	
	/**
	 * 
	 * @param aName
	 * @param aType
	 */
	public void updateTagTypeInDB(String aName, String aType){
		// Writes the tag type text as given. ReadScannerSettingsFromDB later copies it into
		// tag_type of ScannerParams.
		sqlHelperDevices.updateData("main","tag_type", aType, addrWhere(aName));		
	
	}
	
	
	public SioDevice getDevice(String aAddr){
		
		// Only the first matching row is used, and the result is null when the cursor is null or
		// no row has this address.
		Cursor cursor = sqlHelperDevices.selectCursor("main", "*", addrWhere(aAddr), false);
		if(cursor != null && cursor.moveToFirst())
			return getDeviceFromCursor(cursor);
		else
			return null;
		
	}
	
	public void updateMainValue(SioDevice aDev){
		// Does nothing for null. Otherwise it rewrites the identity and timing columns of the row
		// keyed by the device's current address, and leaves device_addr and the scanner settings
		// unchanged.
		if(aDev != null) {
			String sAddr = aDev.getDeviceAddr();
			ContentValues values = new ContentValues();
			setMainValues(values, aDev);
			sqlHelperDevices.updateValues("main", values, addrWhere(sAddr));
		}
	}
	
	public SQLiteHelper getSQLiteHelper(){
		// Returns the field itself. A later openDevicesDatabase assigns a new helper, so earlier
		// holders keep the previous one.
		return sqlHelperDevices;
	}

	public void updateKeyboardModeInDB(String aName, boolean aBool) {
		// Stored as a long 1 or 0, which ReadScannerSettingsFromDB turns back into keyboard_mode
		// with a non-zero test.
		sqlHelperDevices.updateData("main","keyboard_mode", (long) (aBool==true ? 1 : 0), addrWhere(aName));		
	}
}
