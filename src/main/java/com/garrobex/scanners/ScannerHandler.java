/*
 * Wraps one concrete Scanner object, chosen from a device's advertised name, and forwards host
 * commands to it. The constructor calls detectScannerType, which tests the name against the
 * isDevice matchers in a fixed order and returns a numeric type code. A switch then builds the
 * matching Scanner subclass, and the type that object reports is kept in mScannerType. Most
 * commands either call the base Scanner directly or switch on mScannerType and cast to the
 * subclass that supports the command; types with no case ignore the call. The static gLogger is
 * shared by every instance and by the static helpers, and each constructor call replaces it.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.content.Context;

import com.garrobex.loggerlib.Logger;
import com.garrobex.sioutils.RS4ContactlessConfig;

import java.util.ArrayList;

public class ScannerHandler implements ScannerCommands {

	/**
	 * Static, so one logger serves every handler and the static detection helpers. It starts as a
	 * fresh Logger, and each constructor swaps in the caller's logger, so all logging goes to the
	 * logger of whichever handler was built last.
	 */
	public static Logger 			gLogger = new Logger();
	/**
	 * Assigned once in the constructor. Codes with no case of their own get the base Scanner
	 * class, so the switches below cast it only for the codes they list.
	 */
	Scanner 						m_Scanner = null;
	/**
	 * Read back from the scanner object after construction. Every dispatch switch casts m_Scanner
	 * according to this value, so a code must always belong to a class compatible with the cast
	 * used for it.
	 */
	int								mScannerType = -1;
	/**
	 * Kept only to hand on to the scanner classes whose constructors take a Context, which are
	 * codes 23, 31, 32, 37 and 104.
	 */
	Context						mContext = null;

	/**
	 * Stores the bridge settings only when the scanner reports type 104, the code the constructor
	 * builds as BlueSnapSetupScanner. For any other type the call only logs its arguments.
	 */
	@Override
	public void BlueSnapSetup(String remote_addr, String pin, boolean auto_connect, boolean authen) {
		if(m_Scanner == null) return;

		gLogger.putt("***** ScannerHandler.BlueSnapSetup [type:%d] Address:%s remote_addr=%s pin=%s auto_connect=%B authen=%B\n",
				mScannerType,m_Scanner.m_DeviceAddr, remote_addr, pin, auto_connect, authen);

		if(mScannerType == 104) {
			((BlueSnapSetupScanner)m_Scanner).setRemoteAddr(remote_addr);
			((BlueSnapSetupScanner)m_Scanner).setPin(pin);
			((BlueSnapSetupScanner)m_Scanner).setAutoconnect(auto_connect);
			((BlueSnapSetupScanner)m_Scanner).setAuthen(authen);
		}
	}

	@Override
	public void Logging(boolean isEnable, String filePath)
	{
		// The shared logger is opened at filePath only when enabling and it is not already open,
		// so repeated enables keep the current file. Disabling only reports false in the log line
		// and makes no call on the logger.
		gLogger.putt("ScannerHandler:Logging: %B (%s)\n", isEnable, filePath);
		boolean isOpen;
		if(isEnable) {
			isOpen = gLogger.isOpened();
			if(!isOpen) isOpen = gLogger.open(filePath, true);
		} else {
			isOpen = false;
		}

		gLogger.putt("ScannerHandler:gLogger.isOpened() result=%B\n", isOpen);
	}

	/**
	 * Copies the host's parameters into the scanner's scan_params, pushes the relevant ones
	 * through subclass setters, and then starts either a soft or a full configuration. A soft
	 * config is chosen only after the first configuration, and only when the compared fields are
	 * unchanged or, for type 32, when the NFC mode alone is unchanged.
	 */
	@Override
	public void StartConfig(ScannerParams scan_params)
	{
		if(m_Scanner == null) return;

		gLogger.putt("ScannerHandler.StartConfig[scanner:%d]\n", mScannerType);
		boolean bSoftConfig = false;

//try to understand if scanner was already configured with the same parameters
		gLogger.putt("ScannerHandler.StartConfig_1: isFirstConfig=%B, bSoftConfig=%B]\n", m_Scanner.isFirstConfig, bSoftConfig);
		// On the first configuration bSoftConfig stays false, so a full startConfig runs. On later
		// calls all 19 compared fields must match the stored ones. A field outside this list, such
		// as show_batt, a posting format or setup_time, never forces a full config by itself.
		if(!m_Scanner.isFirstConfig) {
			if((m_Scanner.scan_params.rfid_constant_read == scan_params.rfid_constant_read) &&
					(m_Scanner.scan_params.rfid_rssi_post == scan_params.rfid_rssi_post) &&
					(m_Scanner.scan_params.rfid_scanning_time == scan_params.rfid_scanning_time) &&
					(m_Scanner.scan_params.rfid_interval_time == scan_params.rfid_interval_time) &&
					(m_Scanner.scan_params.rfid_reader_power == scan_params.rfid_reader_power) &&
					(m_Scanner.scan_params.rfid_scanfob_nfc_mode == scan_params.rfid_scanfob_nfc_mode) &&
					(m_Scanner.scan_params.userdata_size == scan_params.userdata_size) &&
					(m_Scanner.scan_params.tag_type == scan_params.tag_type) &&
					(m_Scanner.scan_params.rfid_delimiter == scan_params.rfid_delimiter) &&
					(m_Scanner.scan_params.bBeep == scan_params.bBeep) &&
					(m_Scanner.scan_params.batch_mode == scan_params.batch_mode) &&
					(m_Scanner.scan_params.autoclear_batch == scan_params.autoclear_batch) &&
					(m_Scanner.scan_params.RS4BLEMode == scan_params.RS4BLEMode) &&
					(m_Scanner.scan_params.auto_off_time == scan_params.auto_off_time) &&
					(m_Scanner.scan_params.RS4PACSCredentialFormat == scan_params.RS4PACSCredentialFormat) &&
					(m_Scanner.scan_params.antennas == scan_params.antennas) &&
					(m_Scanner.scan_params.antenna_post_type == scan_params.antenna_post_type) &&
					(m_Scanner.scan_params.keyboard_mode == scan_params.keyboard_mode) &&
					(m_Scanner.scan_params.nf4_search_tag_delay == scan_params.nf4_search_tag_delay)
					)
			{
				bSoftConfig = true;
			}
			gLogger.putt("ScannerHandler.StartConfig_2: isFirstConfig=%B, bSoftConfig=%B]\n", m_Scanner.isFirstConfig, bSoftConfig);
//DX1 only needs a soft config while the NFC mode is unchanged
			if(mScannerType == 32 &&
					(m_Scanner.scan_params.rfid_scanfob_nfc_mode.equals(scan_params.rfid_scanfob_nfc_mode))) {
				bSoftConfig = true;
			}
		}
		// From here on the decision is fixed. The copy below does not change bSoftConfig.
		gLogger.putt("ScannerHandler.StartConfig_3: isFirstConfig=%B, bSoftConfig=%B]\n", m_Scanner.isFirstConfig, bSoftConfig);

		// The copy has to come after the comparison above. If it came first, the stored values
		// would always equal the new ones and every later call would look unchanged.
		m_Scanner.scan_params.rfid_constant_read = scan_params.rfid_constant_read;
		m_Scanner.scan_params.rfid_rssi_post = scan_params.rfid_rssi_post;
		m_Scanner.scan_params.show_batt = scan_params.show_batt;
		m_Scanner.scan_params.rfid_scanning_time = scan_params.rfid_scanning_time;
		m_Scanner.scan_params.rfid_interval_time = scan_params.rfid_interval_time;
		m_Scanner.scan_params.rfid_reader_power = scan_params.rfid_reader_power;
		m_Scanner.scan_params.rfid_scanfob_nfc_mode = scan_params.rfid_scanfob_nfc_mode;
		m_Scanner.scan_params.epc_posting_format = scan_params.epc_posting_format;
		m_Scanner.scan_params.pc_posting_format = scan_params.pc_posting_format;
		m_Scanner.scan_params.crc_posting_format = scan_params.crc_posting_format;
		m_Scanner.scan_params.tid_posting_format = scan_params.tid_posting_format;
		m_Scanner.scan_params.utidu_posting_format = scan_params.utidu_posting_format;
		m_Scanner.scan_params.userdata_posting_format = scan_params.userdata_posting_format;
		m_Scanner.scan_params.userdata_size = scan_params.userdata_size;
		m_Scanner.scan_params.write_id_format = scan_params.write_id_format;
		m_Scanner.scan_params.tag_type = scan_params.tag_type;
		m_Scanner.scan_params.rfid_delimiter = scan_params.rfid_delimiter;

		m_Scanner.scan_params.bBeep = scan_params.bBeep;
		m_Scanner.scan_params.batch_mode = scan_params.batch_mode;
		m_Scanner.scan_params.autoclear_batch = scan_params.autoclear_batch;
		m_Scanner.scan_params.setup_time = scan_params.setup_time;
		m_Scanner.scan_params.packet_by_timer = scan_params.packet_by_timer;

		m_Scanner.scan_params.bRawMode = scan_params.bRawMode;

		m_Scanner.scan_params.RS4BLEMode = scan_params.RS4BLEMode;
		m_Scanner.scan_params.auto_off_time = scan_params.auto_off_time;
		m_Scanner.scan_params.RS4PACSCredentialFormat = scan_params.RS4PACSCredentialFormat;

		m_Scanner.scan_params.byteOrderPost = scan_params.byteOrderPost;
		m_Scanner.scan_params.fixed_number_digits = scan_params.fixed_number_digits;

		m_Scanner.scan_params.antennas = scan_params.antennas;
		m_Scanner.scan_params.antenna_post_type = scan_params.antenna_post_type;

		m_Scanner.scan_params.watch_dog_timer = scan_params.watch_dog_timer;

		m_Scanner.scan_params.bleServiceType = scan_params.bleServiceType;

		m_Scanner.scan_params.id_bit_count = scan_params.id_bit_count;

		m_Scanner.scan_params.nf4_fac_post = scan_params.nf4_fac_post;

		m_Scanner.scan_params.bGroup = scan_params.bGroup;

		m_Scanner.scan_params.scanner_working_mode = scan_params.scanner_working_mode;
		m_Scanner.scan_params.id_bit_count_side = scan_params.id_bit_count_side;

		m_Scanner.scan_params.show_tech_info = scan_params.show_tech_info;
		m_Scanner.scan_params.keyboard_mode = scan_params.keyboard_mode;
		m_Scanner.scan_params.nf4_search_tag_delay = scan_params.nf4_search_tag_delay;

		// Any RfidScanner subclass also receives these values through its own setters, after
		// scan_params already holds them.
		if(m_Scanner instanceof RfidScanner){
			((RfidScanner)m_Scanner).setRssiPost(scan_params.rfid_rssi_post);
			((RfidScanner)m_Scanner).setConstantRead(scan_params.rfid_constant_read);
			((RfidScanner)m_Scanner).setScanningTime(scan_params.rfid_scanning_time);
			((RfidScanner)m_Scanner).setIntervalTime(scan_params.rfid_interval_time);
			((RfidScanner)m_Scanner).setEpcPostingFormat(scan_params.epc_posting_format);
			((RfidScanner)m_Scanner).setpcPostingFormat(scan_params.pc_posting_format);
			((RfidScanner)m_Scanner).setcrcPostingFormat(scan_params.crc_posting_format);
			((RfidScanner)m_Scanner).setTidPostingFormat(scan_params.tid_posting_format);
			((RfidScanner)m_Scanner).setUTidUPostingFormat(scan_params.utidu_posting_format);
			((RfidScanner)m_Scanner).setUserDataPostingFormat(scan_params.userdata_posting_format);
			((RfidScanner)m_Scanner).setWriteIDFormat(scan_params.write_id_format);
			((RfidScanner)m_Scanner).setUserDataSize(scan_params.userdata_size);
			((RfidScanner)m_Scanner).setDelimiter(scan_params.rfid_delimiter);
			((RfidScanner)m_Scanner).setPower(scan_params.nf4_search_tag_delay);
			((RfidScanner)m_Scanner).setPower(scan_params.rfid_reader_power);
		}

		// Batch mode, auto-clear and setup time reach only ScanfobScanner subclasses, and they go
		// together in one call.
		if(m_Scanner instanceof ScanfobScanner)
		{
			((ScanfobScanner)m_Scanner).setBatchMode(scan_params.batch_mode, scan_params.autoclear_batch, scan_params.setup_time);
		}

		// The type-specific steps run after the generic setters and before the config starts, so
		// the scanner already holds its final values when startConfig or startSoftConfig begins.
		switch(mScannerType) {
			// Type 0 keeps its framing bytes in two places: the scanner's own m_iStartByte and
			// m_iActionByte, which getStartByte and getActionByte read back, and scan_params.
			case 0:
				gLogger.putt("ScannerHandler.StartConfig[scanner:%d] StartByte=%d ActionByte=%d\n",
						mScannerType, scan_params.iStartByte, scan_params.iActionByte);
				m_Scanner.m_iStartByte = scan_params.iStartByte;
				m_Scanner.m_iActionByte = scan_params.iActionByte;
				m_Scanner.scan_params.iStartByte = scan_params.iStartByte;
				m_Scanner.scan_params.iActionByte = scan_params.iActionByte;
				break;
			// Type 4 is told to stop any running tag search before it is reconfigured.
			case 4:
				((FS900Scanner)m_Scanner).sendStopSearchTags();
				break;
			// Beep and auto-off time are read from m_Scanner.scan_params, which the copy above has
			// already updated, so they carry the new values.
			case 6:
				((ScanfobUHFScanner)m_Scanner).setScanningTime(scan_params.rfid_scanning_time);
				((ScanfobUHFScanner)m_Scanner).setIntervalTime(scan_params.rfid_interval_time);
				((ScanfobUHFScanner)m_Scanner).setBeep(m_Scanner.scan_params.bBeep);
				((ScanfobUHFScanner)m_Scanner).setAutoOffTime(m_Scanner.scan_params.auto_off_time);
				break;
			// Type 7 also receives its TID formats and takes its ISO mode from
			// rfid_scanfob_nfc_mode.
			case 7:
				((ScanfobHFScanner)m_Scanner).setTidPostingFormat(scan_params.tid_posting_format);
				((ScanfobHFScanner)m_Scanner).setUTidUPostingFormat(scan_params.utidu_posting_format);
				((ScanfobUHFScanner)m_Scanner).setScanningTime(scan_params.rfid_scanning_time);
				((ScanfobUHFScanner)m_Scanner).setIntervalTime(scan_params.rfid_interval_time);
				((ScanfobHFScanner)m_Scanner).setIsoMode(m_Scanner.scan_params.rfid_scanfob_nfc_mode);
				((ScanfobHFScanner)m_Scanner).setBeep(m_Scanner.scan_params.bBeep);
				((ScanfobHFScanner)m_Scanner).setAutoOffTime(m_Scanner.scan_params.auto_off_time);
				break;
			default:
				break;
		}

		// Only a repeat call with matching parameters reaches the soft path. Otherwise the full
		// configuration sequence runs.
		if(bSoftConfig) {
			m_Scanner.startSoftConfig();
		}
		else {
			m_Scanner.startConfig();
		}

	}

	/**
	 * Starts a tag search with the given read and posting settings. Only constant read, TID format
	 * and tag type are stored in scan_params. The other formats reach only RfidScanner subclasses,
	 * through their setters. The start command itself depends on the type.
	 */
	@Override
	public void StartRfidSearchTag(ScannerParams params)
	{
		if(m_Scanner == null) return;

		m_Scanner.scan_params.rfid_constant_read = params.rfid_constant_read;
		m_Scanner.scan_params.tid_posting_format = params.tid_posting_format;
		m_Scanner.scan_params.tag_type = params.tag_type;

		if(m_Scanner instanceof RfidScanner){
			((RfidScanner)m_Scanner).setConstantRead(params.rfid_constant_read);
			((RfidScanner)m_Scanner).setEpcPostingFormat(params.epc_posting_format);
			((RfidScanner)m_Scanner).setpcPostingFormat(params.pc_posting_format);
			((RfidScanner)m_Scanner).setcrcPostingFormat(params.crc_posting_format);
			((RfidScanner)m_Scanner).setTidPostingFormat(params.tid_posting_format);
			((RfidScanner)m_Scanner).setUTidUPostingFormat(params.utidu_posting_format);
			((RfidScanner)m_Scanner).setUserDataPostingFormat(params.userdata_posting_format);
			((RfidScanner)m_Scanner).setWriteIDFormat(params.write_id_format);
			((RfidScanner)m_Scanner).setDelimiter(params.rfid_delimiter);
		}

		switch(mScannerType) {
			case 4:
				// Type 4 picks its search by tag type: TAG_TYPE_LIST[1] starts a TID search and
				// TAG_TYPE_LIST[0] an EPC search. Any other tag type sends nothing.
				if(m_Scanner.scan_params.tag_type.contentEquals(Constants.TAG_TYPE_LIST[1])) {
					((FS900Scanner)m_Scanner).sendStartSearchTagsTID();
				} else if(m_Scanner.scan_params.tag_type.contentEquals(Constants.TAG_TYPE_LIST[0])) {
					((FS900Scanner) m_Scanner).sendStartSearchTagsEPC();
				}
				break;
			case 17:
				((UhfReader1128Scanner)m_Scanner).sendStartTrigger();
				break;
			case 18:
				((UhfReader1153Scanner)m_Scanner).sendStartTrigger();
				break;
			// Type 5 starts scanning only when constant read is on. With it off, the call only
			// updates settings.
			case 5:
				if(m_Scanner.scan_params.rfid_constant_read) {    //constant read is ON
					((IDBlueScanner)m_Scanner).sendStartScanning();
				}
				break;
			case 6:
				((ScanfobUHFScanner)m_Scanner).sendStartTriggerUHF();
				break;
			case 7:
				((ScanfobHFScanner)m_Scanner).sendStartTriggerHF();
				break;
			// Type 37 starts searching here, and its boolean result is dropped. sendStartTrigger
			// returns that result for the same type.
			case 37:
				((NF4Scanner)m_Scanner).startTagSearching();
				break;
		}
	}

	@Override
	public void TimeoutWriteEPC()
	{
		if(m_Scanner == null) return;

		gLogger.putt("ScannerHandler.TimeoutWriteEPC[type=%d]: %d\n", m_Scanner.m_iScannerType);

		// Types 6, 7 and 8 are switched back to barcode mode. Every other type is left untouched.
		switch(mScannerType) {
			case 6:
			case 7:
			case 8:

				m_Scanner.setBarcodeMode();
				break;
		}

	}
	/**
	 * Received bytes pass through unchanged, because the handler does no parsing of its own.
	 * Parsing is asked for separately through parse().
	 */
	@Override
	public void attach(ByteArrayBuffer pBuff)
	{
		if(m_Scanner == null) return;

		m_Scanner.attach(pBuff);
	}

	@Override
	public void attach_with_characteristic(ByteArrayBuffer pBuff)
	{
		if(m_Scanner == null) return;

		m_Scanner.attach_with_characteristic(pBuff);
	}

	@Override
	public void clearCache()
	{
		if(m_Scanner == null) return;

		m_Scanner.clearCache();
	}

	/**
	 * Unlike most setters, this one writes the scanner field directly and logs only when a scanner
	 * exists.
	 */
	@Override
	public void setPostingData(boolean isPostData) {
		if(m_Scanner != null) {
			m_Scanner.m_isPostData = isPostData;
			gLogger.putt("ScannerHandler.m_isPostData: %B\n", isPostData);
		}
	}

	/**
	 * Falls back to 0x0D when there is no scanner. Otherwise it returns the byte last written by
	 * setActionByte or by a type 0 StartConfig.
	 */
	@Override
	public int getActionByte() {
		int result = 0x0D;
		if(m_Scanner != null) {
			result = m_Scanner.m_iActionByte;
		}
		gLogger.putt("ScannerHandler.getActionByte[type=%d]: %d\n", m_Scanner.m_iScannerType,result);
		return result;
	}

	@Override
	public ArrayList<String> getBatchBarcodes()
	{
		if(m_Scanner == null) return null;

		return m_Scanner.getBatchBarcodes();
	}

	@Override
	public String getData()
	{
		if(m_Scanner == null) return null;

		return m_Scanner.getData();
	}

	@Override
	public ByteArrayBuffer getDataArray()
	{
		if(m_Scanner == null) return null;

		return m_Scanner.getDataArray();
	}

	@Override
	public String getDeviceAddr() {
		return m_Scanner.m_DeviceAddr;
	}

	/**
	 * Gives -1 when there is no scanner, so callers can tell that apart from any mode the scanner
	 * reports.
	 */
	@Override
	public int getMode() {
		int result = -1;
		if(m_Scanner != null) {
			result = m_Scanner.m_iMode;
		}
		return result;
	}

	@Override
	public int getScannerType() {
		return mScannerType;
	}

	/**
	 * Defaults to 0 without a scanner. Both setStartByte and a type 0 StartConfig write the value
	 * read here.
	 */
	@Override
	public int getStartByte(){
		int result = 0;
		if(m_Scanner != null) {
			result = m_Scanner.m_iStartByte;
		}

		gLogger.putt("ScannerHandler.getStartByte[type=%d]: %d\n", m_Scanner.m_iScannerType,result);
		return result;
	}

	/**
	 * Finds an Android resource id by reflection instead of through a compiled R reference. It
	 * walks the nested classes of packageName + ".R", splits each binary name at "$", and takes
	 * the first whose second part equals className. It then reads the static int field called
	 * name. Example: (pkg, "string", "title") finds pkg.R$string and returns the value of its
	 * title field.
	 */
	public int getResourseIdByName(String packageName, String className, String name) {
		int id = 0;
		try {
			int i = 0;
			while(i<Class.forName(packageName + ".R").getClasses().length) {

				// getName gives the binary name, for example "pkg.R$drawable", which splits into
				// {"pkg.R", "drawable"}.
				String clsName = Class.forName(packageName + ".R").getClasses()[i].getName();
				String [] parts = clsName.split("\\$");

				if (parts[1].equals(className)) {
					if(Class.forName(packageName + ".R").getClasses()[i] == null) return id;
					Class<?> desireClass = Class.forName(packageName + ".R").getClasses()[i];
					// The field is static, so reflection ignores the object passed to getInt. If
					// the field is missing, the NoSuchFieldException handler below only logs, and
					// id stays 0.
					id = desireClass.getField(name).getInt(desireClass);
					gLogger.putt(String.format("+++ getResourseIdByName :%d\n",id));
					break;
				}
				i++;
			}
		}catch (ClassNotFoundException e) {
		} catch (IllegalArgumentException e) {
			String  err = e.getMessage();
			gLogger.putt("getResourseIdByName.IllegalArgumentException: %s\n", err);
		} catch (SecurityException e) {
			String err = e.getMessage();
			gLogger.putt("getResourseIdByName.SecurityException: %s\n", err);
		} catch (IllegalAccessException e) {
			String err = e.getMessage();
			gLogger.putt("getResourseIdByName.IllegalAccessException: %s\n", err);
		} catch (NoSuchFieldException e) {
			String err = e.getMessage();
			gLogger.putt("getResourseIdByName.NoSuchFieldException: %s\n", err);
		}
		// 0 doubles as "not found"; Android does not use it as a valid resource id.
		return id;
	}

	/**
	 * Reports false without a scanner. Otherwise it asks the scanner and logs the answer together
	 * with the type code.
	 */
	public boolean isConfigured() {
		if(m_Scanner == null) return false;

		boolean isConfigured = m_Scanner.isConfigured();

		gLogger.putt("Scanner.isConfigured [mScannerType: %d]: %B\n", mScannerType, isConfigured);
		return isConfigured;
	}

	/**
	 * Triggers one read or measurement on the types that support it. Each family has its own
	 * trigger method, and unlisted types ignore the call.
	 */
	@Override
	public void issueBeam()
	{
		if(m_Scanner == null) return;

		switch(mScannerType) {
			// Codes 3, 16, 21, 26, 27 and 41 share ScanfobScanner's issueBeam. The classes built
			// for them must therefore be ScanfobScanner or a subclass for this cast to succeed.
			case 3:
			case 16:
			case 21:
			case 26:
			case 27:
			case 41:
			    ((ScanfobScanner)m_Scanner).issueBeam();
				break;
			case 20:
				((ScanfobQIDScanner)m_Scanner).doScan();
				break;
			case 22:
				((U1862Scanner)m_Scanner).readTag();
				break;
            case 39:
                ((EziWeighScalesScanner)m_Scanner).getWeight();
				break;

			case 29:
				((DISTOLeicaScanner)m_Scanner).Measurement();
				break;
		}
	}

	/**
	 * Only types 6, 7 and 23 can lock a tag. The string is passed to the subclass unchanged.
	 */
	@Override
	public void lockTag(String userDataSize)
	{
		if(m_Scanner == null) return;

		switch(mScannerType) {
			case 7:
				((ScanfobHFScanner)m_Scanner).lockTag(userDataSize);
				break;
			case 6:
				((ScanfobUHFScanner)m_Scanner).lockTag(userDataSize);
				break;
			case 23:
                ((RS4Scanner)m_Scanner).lockTag(userDataSize);
		}
	}


	@Override
	public void notifyConnection(int state)
	{
		if(m_Scanner == null) return;

		m_Scanner.notifyConnection(state);
	}

	@Override
	public boolean parse()
	{
		if(m_Scanner == null) return false;

		return m_Scanner.parse();
	}


	/**
	 * Raises the scanner's m_bUserDataReadCmd flag before any request goes out. Only types 6, 7
	 * and 32 then send a read, with address, size and tag type passed unchanged.
	 */
	@Override
	public void readUserData(int address, int dataSize, String sTagType)
	{
		if(m_Scanner == null) return;

		((RfidScanner)m_Scanner).m_bUserDataReadCmd = true;

		switch(mScannerType) {
			case 7:
				((ScanfobHFScanner)m_Scanner).readUserData(address, dataSize, sTagType);
				break;
			case 6:
				((ScanfobUHFScanner)m_Scanner).readUserData(address, dataSize, sTagType);
				break;
			case 32:
				((idChampDX1Scanner)m_Scanner).readUserData(address, dataSize, sTagType);
				break;
		}
	}

	/**
	 * The cache is emptied first, and then the scanner frees its resources. The handler keeps its
	 * m_Scanner reference afterwards.
	 */
	@Override
	public void releaseResource()
	{
		if(m_Scanner == null) return;

		m_Scanner.clearCache();
		m_Scanner.releaseResource();
	}

	/**
	 * Returns the trigger result for types 37, 17 and 18. Every other type returns false without
	 * sending anything.
	 */
	@Override
	public boolean sendStartTrigger() {
		boolean result = false;

		switch (mScannerType) {
			case 37:
				result = ((NF4Scanner) m_Scanner).startTagSearching();
				break;
			case 17:
				result = ((UhfReader1128Scanner) m_Scanner).sendStartTrigger();
				break;
			case 18:
				result = ((UhfReader1153Scanner) m_Scanner).sendStartTrigger();
		}

		return result;
	}

	/**
	 * Only type 4 has a stop command. Other types ignore the call.
	 */
	@Override
	public void sendStopSearchTags()
	{
		if(m_Scanner == null) return;

		if(mScannerType == 4) {
			((FS900Scanner)m_Scanner).sendStopSearchTags();
		}
	}

	/**
	 * Changes only m_iActionByte and leaves scan_params.iActionByte alone. A later type 0
	 * StartConfig overwrites it with the byte in its parameters.
	 */
	@Override
	public void setActionByte(int actionByte) {
		m_Scanner.m_iActionByte = actionByte;
		gLogger.putt("***** ScannerHandler.setActionByte[type=%d]: %d\n", m_Scanner.m_iScannerType, actionByte);
	}

	@Override
	public void setBleName(String name) {
		if(m_Scanner != null) {
			m_Scanner.setBleName(name);
		}
	}

	/**
	 * Only type 24 supports a local constant-read switch. Unlike setConstantRead, this leaves
	 * scan_params unchanged.
	 */
	@Override
	public void setConstantReadLocal(boolean isOn)
	{
		if(m_Scanner == null) return;

		if(mScannerType == 24) {
			((EUAScanner)m_Scanner).setCModeLocal(isOn);
		}
	}

	/**
	 * scan_params records the new constant-read and beep settings for any type, so the next
	 * StartConfig compares against these values. The device command goes only to the listed types.
	 */
	@Override
	public void setConstantRead(boolean isOn, boolean bBeep, boolean isPassword)
	{
		if(m_Scanner == null) return;

		m_Scanner.scan_params.rfid_constant_read = isOn;
		m_Scanner.scan_params.bBeep = bBeep;
		switch(mScannerType) {
			case 6:
				((ScanfobUHFScanner)m_Scanner).setConstantRead(isOn, bBeep, isPassword);
				break;
			case 7:
				((ScanfobHFScanner)m_Scanner).setConstantRead(isOn, bBeep, isPassword);
				break;

			// Codes 16, 21, 26, 27 and 41 use ScanfobScanner's one-argument form, so beep and
			// password are not sent to them. Only types 6, 7 and 29 receive isPassword.
			case 21:
            case 41:
            case 26:
            case 27:
			case 16:
				((ScanfobScanner)m_Scanner).setConstantRead(isOn);
				break;

			case 20:
				((ScanfobQIDScanner)m_Scanner).setCMode(isOn);
				break;

			case 22:
				((U1862Scanner)m_Scanner).setCMode(isOn);
				break;

			case 29:
				((DISTOLeicaScanner)m_Scanner).setConstantRead(isOn, isPassword);
				break;
		}
	}

	/**
	 * The time is set only on ScanfobScanner instances. Any other scanner just logs the call.
	 */
	@Override
	public void setCurrentTime() {
		if(m_Scanner == null) return;

		gLogger.putt("ScannerHandler.setCurrentTime[scanner:%d]\n", mScannerType);

		if(m_Scanner instanceof ScanfobScanner) {
			m_Scanner.setCurrentTime();
		}
	}

	public void setGenuine(boolean isGenuine) {
		if(m_Scanner != null) {
			m_Scanner.setGenuine(isGenuine);
		}
	}

	@Override
	public void setIgnoreScanningMode(boolean isIgnoreScanning) {
		if(m_Scanner == null) return;

		m_Scanner.setIsIgnoreScanning(isIgnoreScanning);
	}

	/**
	 * Only RfidScanner subclasses accept the NDEF read-only flag. Other scanners ignore it.
	 */
	@Override
	public void setIsReadOnlyUserDataNDEF(boolean isReadOnly)
	{
		if(m_Scanner == null) return;

		if(m_Scanner instanceof RfidScanner)
			((RfidScanner)m_Scanner).setIsReadOnlyUserDataNDEF(isReadOnly);
	}

	@Override
	public void setKeyboardMode(int mode) {
		if(m_Scanner == null) return;

		m_Scanner.setKeyboardMode(mode);
	}

	@Override
	public void setRawMode(boolean isRawMode)
	{
		if(m_Scanner == null) return;

		m_Scanner.setRawMode(isRawMode);
	}

	/**
	 * The flag is written to scan_params before the call, because ScanfobScanner.setShowBatt
	 * passes no value of its own. Scanners that are not a ScanfobScanner only get the stored flag.
	 */
	@Override
	public void setShowBatt(boolean isShowBatt) {
		if(m_Scanner == null) return;

		m_Scanner.scan_params.show_batt = isShowBatt;
		if(m_Scanner instanceof ScanfobScanner) {
			((ScanfobScanner)m_Scanner).setShowBatt();
		}
	}

	/**
	 * Like setActionByte, this changes only the scanner field, not scan_params.iStartByte. A type
	 * 0 StartConfig replaces it.
	 */
	@Override
	public void setStartByte(int startByte) {
		m_Scanner.m_iStartByte = startByte;
		gLogger.putt("***** ScannerHandler.setStartByte[type=%d]: %d\n", m_Scanner.m_iScannerType, startByte);
	}

	@Override
	public void setUserDataPostingFormat(String format)
	{
		if(m_Scanner == null) return;

		if(m_Scanner instanceof RfidScanner)
			((RfidScanner)m_Scanner).setUserDataPostingFormat(format);
	}

	@Override
	public void setupRS4ContactlessConfig(RS4ContactlessConfig config) {
		if(m_Scanner == null && config == null) return;

		gLogger.putt("***** ScannerHandler.setupRS4ContactlessConfig\n");

		((RS4Scanner)m_Scanner).setupContactlesConfigSettings(config);
	}

	/**
	 * Returns the scanner's answer only for type 35. Any other type, or a missing scanner, gives
	 * false.
	 */
	@Override
	public boolean setITagCmd(int cmd, int val) {
		if(m_Scanner == null) return false;

		if(mScannerType == 35) {
			return ((iTagScanner)m_Scanner).setITagCmd(cmd, val);
		}

		return false;
	}

	/**
	 * Only type 33 drives the RTS line. Every other case returns false.
	 */
	@Override
	public boolean setRTSline(int rts, int enable) {
		if(m_Scanner == null) return false;

		if (mScannerType == 33) {
			return ((BlueSnapRTSScanner) m_Scanner).setRTSline(rts, enable);
		}

		return false;
	}

	@Override
	public void startBatch()
	{
		if(m_Scanner == null) return;

		m_Scanner.startBatch();
	}

	@Override
	public void startConfig() {
		if(m_Scanner == null) return;

		m_Scanner.startConfig();
	}

	@Override
	public void startDisconnect() {
		if(m_Scanner == null) return;

		gLogger.putt("***** ScannerHandler.startDisconnect [type:%d] Address:%s\n", mScannerType, m_Scanner.m_DeviceAddr);
		m_Scanner.startDisconnect();
	}

	@Override
	public void startRS4ContactlessConfigReading() {
		if(m_Scanner == null) return;

		gLogger.putt("***** ScannerHandler.startRS4ContactlessConfigReading\n");

		((RS4Scanner)m_Scanner).startRS4ContactlessConfigReading();
	}

	/**
	 * Only types 7 and 37 can write an AFI byte. Others ignore it.
	 */
	@Override
	public void writeAFI(byte afi)
	{
		if(m_Scanner == null) return;

		switch(mScannerType) {
			case 7:
				((ScanfobHFScanner)m_Scanner).writeAFI(afi);
				break;
			case 37:
				((NF4Scanner)m_Scanner).writeAFI(afi);
				break;
		}
	}

	/**
	 * Codes 20 and 38 share ScanfobQIDScanner's writeEPC, so the class built for 38 must be a
	 * ScanfobQIDScanner for the cast to hold. Unlisted types ignore the call.
	 */
	@Override
	public void writeEPC(String selected_tag)
	{
		if(m_Scanner == null) return;
		switch(mScannerType) {
			case 8:
				((IP30Scanner)m_Scanner).writeEPC(selected_tag);
				break;
			case 6:
				((ScanfobUHFScanner)m_Scanner).writeEPC(selected_tag);
				break;
			case 22:
				((U1862Scanner)m_Scanner).writeEPC(selected_tag);
				break;
			case 20:
			case 38:
                ((ScanfobQIDScanner)m_Scanner).writeEPC(selected_tag);
				break;
            case 24:
                ((EUAScanner)m_Scanner).writeEPC(selected_tag);
                break;
		}
	}

	/**
	 * Only type 32 supports this write, through writeNDX with the data and size. Every other type
	 * only logs that it is not supported.
	 */
	@Override
	public void writeHDXProtocol(String sData, int size) {
		if(m_Scanner == null) return;

		switch (mScannerType) {
			case 32:
				((idChampDX1Scanner) m_Scanner).writeNDX(sData, size);
				break;
			default:
				gLogger.putt("Scanner not supported\n");
		}
	}

	/**
	 * instanceof is false for null, so a missing scanner and non-RFID scanners both skip the write
	 * without a separate check.
	 */
	@Override
	public void writeNDEFMessage(String type, byte[] payload, int payload_length)
	{
		if(m_Scanner instanceof RfidScanner)
			((RfidScanner)m_Scanner).writeNDEFMessage(type, payload, payload_length);
	}

	/**
	 * Uses the same dispatch as writeNDEFMessage, but calls the read-check variant.
	 */
	@Override
	public void writeNDEFMessageWithReadCheck(String type, byte[] payload, int payload_length)
	{
		if(m_Scanner instanceof RfidScanner)
			((RfidScanner)m_Scanner).writeNDEFMessageWithReadCheck(type, payload, payload_length);
	}

	/**
	 * Types 32 and 19 take only address and size, so sData never reaches them. Unlisted types only
	 * log that they are not supported.
	 */
	@Override
	public void writeUserData(String sData, String address, int size)
	{
		if(m_Scanner == null) return;

		switch(mScannerType) {
			case 23:
                ((RS4Scanner)m_Scanner).writeUserData(sData, address, size);
				break;
			case 31:
				((NF2Scanner)m_Scanner).writeUserData(sData, address, size);
				break;
			case 7:
				((ScanfobHFScanner)m_Scanner).writeUserData(sData, address, size);
				break;
			case 6:
				((ScanfobUHFScanner)m_Scanner).writeUserData(sData, address, size);
				break;
			case 37:
				((NF4Scanner)m_Scanner).writeUserData(sData, address, size);
				break;
			case 32:
				((idChampDX1Scanner)m_Scanner).writeUserData(address, size);
				break;
			case 22:
				((U1862Scanner)m_Scanner).writeUserData(sData, address, size);
				break;
			case 19:
				((VWandScanner)m_Scanner).writeUserData(address, size);
				break;
			default:
				gLogger.putt("Scanner not supported\n");
		}
	}

	/**
	 * Chooses and builds the scanner from the advertised name. After the switch, mScannerType is
	 * read from the new object rather than taken from scanner_type, so every dispatch method
	 * follows what the object itself reports.
	 */
	public ScannerHandler(String addr, String name, String extra, ScannerCallbacks callbacks, int conn_type, Logger logging, Context context,int service_type)
	{
		int 	scanner_type;
		// Replaces the static logger for every handler and for the static detection methods.
		gLogger = logging;
		gLogger.putt("\nscanners lib ver: %s\n", "2.12a");
		mContext = context;
		// conn_type 2 is passed on as is_uart, which changes how Scanfob names are classified in
		// detectScannerType.
		boolean do_appropriate = (conn_type == 2);
		gLogger.putt("createScanner\n");
		// service_type only matters when the name alone yields 0.
		scanner_type = detectScannerType(name,do_appropriate,service_type);
		gLogger.putt("***** Scanner type: %d [%s] %s ****** [service type: %d]\n", scanner_type, addr, name,service_type);

		switch (scanner_type) {
			case 17:
				m_Scanner = new UhfReader1128Scanner(addr, name, callbacks, conn_type);
				break;

			case 18:
				m_Scanner = new UhfReader1153Scanner(addr, name, callbacks, conn_type);
				break;

			case 22:
				m_Scanner = new U1862Scanner(addr, name, callbacks, conn_type);
				break;

			case 16:
				m_Scanner = new Scanfob2DiScanner(addr, name, callbacks, conn_type);
				break;

			case 27:
				m_Scanner = new Scanfob2002iScanner(addr, name, callbacks, conn_type);
				break;

			case 26:
				m_Scanner = new Scanfob4000iScanner(addr, name, callbacks, conn_type);
				break;

			case 8:
				m_Scanner = new IP30Scanner(addr, name, callbacks, conn_type);
				break;

			case 5:
				m_Scanner = new IDBlueScanner(addr, name, callbacks, conn_type);
				break;

			case 2:
				m_Scanner = new RestockScanner(addr, name, callbacks, conn_type);
				break;

			case 19:
				m_Scanner = new VWandScanner(addr, name, callbacks, conn_type);
				break;

			case 28:
				m_Scanner = new LaserchampScanner(addr, name, callbacks, conn_type);
				break;

			case 29:
				m_Scanner = new DISTOLeicaScanner(addr, name, callbacks, conn_type);
				break;

			case 4:
				m_Scanner = new FS900Scanner (addr, name, callbacks, conn_type);
				break;

			case 35:
				m_Scanner = new iTagScanner(addr, name, callbacks, conn_type);
				break;

			case 13:
				m_Scanner = new iRuntScanner(addr, name, callbacks, conn_type);
				break;

			case 14:
				m_Scanner = new RuntasaurusScanner(addr, name, callbacks, conn_type);
				break;

			case 15:
				m_Scanner = new CHS7Scanner(addr, name, callbacks, conn_type);
				break;

			case 1:
				m_Scanner = new KDC200Scanner(addr, name, callbacks, conn_type);
				break;

			case 9:
				m_Scanner = new WaveTrendScanner(addr, name, callbacks, conn_type);
				break;

			case 10:
				m_Scanner = new Digiweigh101Scanner(addr, name, callbacks, conn_type);
				break;

			case 11:
				m_Scanner = new Digiweigh102Scanner(addr, name, callbacks, conn_type);
				break;

			case 12:
				m_Scanner = new Primescales101Scanner(addr, name, callbacks, conn_type);
				break;
			case 3:
				m_Scanner = new ScanfobScanner(addr, name, callbacks, conn_type);
				break;
			case 6:
				m_Scanner = new ScanfobUHFScanner(addr, name, callbacks, conn_type);
				break;
			case 7:
				m_Scanner = new ScanfobHFScanner(addr, name, callbacks, conn_type);
				break;
			case 41:
				m_Scanner = new ScanfobPX20(addr, name, callbacks, conn_type);
				break;

            case 20:
                m_Scanner = new ScanfobQIDScanner(addr, name, callbacks, conn_type);
                break;
            case 21:
                m_Scanner = new ScanfobBLEScanner(addr, name, callbacks, conn_type);
                break;

			case 24:
				m_Scanner = new EUAScanner(addr, name, callbacks, conn_type);
				break;

			case 38:
				m_Scanner = new EUB4Scanner(addr, name, callbacks, conn_type);
				break;

			case 39:
				m_Scanner = new EziWeighScalesScanner(addr, name, callbacks, conn_type);
				break;

			case 40:
				m_Scanner = new PosiTectorScanner(addr, name, callbacks, conn_type);
				break;

			case 25:
				m_Scanner = new CS3070Scanner(addr, name, callbacks, conn_type);
				break;

			case 23:
				m_Scanner = new RS4Scanner(addr, name, callbacks, conn_type, mContext);
				break;

			case 31:
				m_Scanner = new NF2Scanner(addr, name, callbacks, conn_type, mContext);
				break;

			case 32:
				m_Scanner = new idChampDX1Scanner(addr, name, callbacks, conn_type, mContext);
				break;

			case 36:
				m_Scanner = new NF3Scanner(addr, name, callbacks, conn_type);
				break;

			case 37:
				m_Scanner = new NF4Scanner(addr, name, callbacks, conn_type, mContext);
				break;
			case 30:
				m_Scanner = new BlueSnapGPSScanner(addr, name, callbacks, conn_type);
				break;

			case 33:
				m_Scanner = new BlueSnapRTSScanner(addr, name, callbacks, conn_type);
				break;

			case 100:  //WiSnap
				m_Scanner = new WiSnapScanner(addr, name, callbacks, conn_type);
				break;

			case 104:
				m_Scanner = new BlueSnapSetupScanner(addr, name, callbacks, conn_type, mContext);
				break;

			case 102:
				m_Scanner = new CFRu5103Scanner(addr, name, callbacks, conn_type);
				break;

			case 103:
				m_Scanner = new CFRu5106Scanner(addr, name, callbacks, conn_type);
				break;

			case 105:
				m_Scanner = new CFRu5109Scanner(addr, name, callbacks, conn_type);
				break;

			case 106:
				m_Scanner = new CFRu5000Scanner(addr, name, callbacks, conn_type);
				break;

			// Any code without a case, including 0 for a null or unrecognised name, gets the base
			// Scanner.
			default:
				m_Scanner = new Scanner(addr, name, callbacks, conn_type);
				break;

		}

		mScannerType = m_Scanner.getScannerType();
	}

	/**
	 * Returns the code of the first matcher that accepts the name, or 0 for a null or unmatched
	 * name. Order matters because several matchers overlap. For example, "EUA-01" is accepted by
	 * both isDeviceEUA and isDeviceScanfobQID and gets 24 because EUA is tested first, and
	 * "Scanfob-CS3070-7" is claimed as 25 before the general Scanfob check.
	 */
	public static int detectScannerType (String device_name,boolean is_uart)
	{
		if(device_name == null) return 0;

		if(isDeviceCS3070(device_name)) return 25;
		if(isDeviceScanfob4000i(device_name)) return 26;
		if(isDeviceScanfob2002i(device_name)) return 27;
		if(isDeviceLaserchamp(device_name)) return 28;
		if(isDeviceKDC200(device_name)) return 1;
		if(isDeviceRestock(device_name)) return 2;
		if(isDeviceScanfobUHF(device_name)) return 6;
		if(isDeviceScanfobHF(device_name)) return 7;
		if(isDeviceScanfob2Di(device_name)) return 16;
		// With is_uart false, a plain Scanfob name gets 3 here. With it true, the name skips this
		// test and later gets 41 or 21. Example: "Scanfob-p1" yields 3 when is_uart is false and
		// 41 when it is true.
		if(isDeviceScanfob(device_name) && !is_uart) return 3;
		if(isDeviceFS900(device_name)) return 4;
		if(isDeviceIdBlue(device_name)) return 5;
		if(isDeviceIP30(device_name)) return 8;
		if(isDeviceCHS7(device_name)) return 15;
		if(isDeviceWaveTrend(device_name)) return 9;
		if(isDeviceDigiweigh101(device_name)) return 10;
		if(isDeviceDigiweigh102(device_name)) return 11;
		if(isDevicePrimescales101(device_name)) return 12;
		if(isDeviceUhf1128(device_name)) return 17;
		if(isDeviceUhf1153(device_name)) return 18;
		if(isDeviceiRunt(device_name)) return 13;
		if(isDeviceRuntasaurus(device_name)) return 14;
		if(isDeviceWiSnap(device_name)) return 100;
		if(isDeviceBlueSnap(device_name)) return 104;
		if(isDeviceVWand(device_name)) return 19;
		if(isDeviceEUA(device_name)) return 24;
		if(isDeviceEUB4(device_name)) return 38;
		if(isDeviceScanfobQID(device_name)) return 20;
		// Tested before the 21 rule because "Scanfob-p" names also contain "Scanfob-". In the
		// other order they would all get 21.
		if(is_uart && device_name.indexOf("Scanfob-p") >= 0) return 41;
		if(is_uart && (device_name.indexOf("Scanfob-") >= 0 || device_name.indexOf("OPN2006") >= 0)) return 21;
		if(isDeviceU1862(device_name)) return 22;
		if(isDeviceRS4(device_name)) return 23;
		if(isDeviceCfRu5103(device_name)) return 102;
		if(isDeviceCfRu5106(device_name)) return 103;
		if(isDeviceCfRu5109(device_name)) return 105;
		if(isDeviceCfRu5000(device_name)) return 106;
		if(isDeviceDISTO(device_name)) return 29;
		if(isDeviceBlueSnapGPS(device_name)) return 30;
		if(isDeviceNF2(device_name)) return 31;
		if(isDeviceDX1(device_name)) return 32;
		if(isDeviceBlueSnapRTS(device_name)) return 33;
		if(isDeviceITAG(device_name)) return 35;
		if(isDeviceOEM200(device_name)) return 36;
		if(isDeviceNF4(device_name)) return 37;
		if(isDeviceEziWeighScale(device_name)) return 39;
		if(isDevicePosiTector(device_name)) return 40;
		return 0;
	}

	/**
	 * Uses the name-based result first. Only when it is 0 does serviceType decide: 10 gives 7, 11
	 * gives 6, and anything else leaves 0. The result is logged through the shared static logger.
	 */
	public static int detectScannerType (String device_name, boolean is_uart, int serviceType)
	{
		int detectedScannerType = detectScannerType(device_name, is_uart);
		// an unrecognized name falls back on the advertised service type
		if(detectedScannerType == 0) {
			if (serviceType == 10) {
				detectedScannerType = 7;
			} else if (serviceType == 11) {
                detectedScannerType = 6;
			}

			gLogger.putt("ScannerHandler.detectScannerType[0 -> %d] ++++++++\n", detectedScannerType);
		}

        return detectedScannerType;
	}

    /**
     * Runs the full detection, including the service-type fallback, and reports true only for the
     * codes listed. Every other code, 0 included, gives false.
     */
    public static boolean isRfidScanner(String device_name, boolean is_uart, int serviceType) {
		int detectedScannerType = detectScannerType(device_name, is_uart, serviceType);

		switch(detectedScannerType) {
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 17:
			case 18:
			case 19:
			case 20:
			case 22:
			case 23:
			case 24:
			case 31:
			case 32:
			case 37:
			case 38:
			case 102:
			case 103:
			case 105:
			case 106:
				return true;
		}
		return false;
    }

	/**
	 * Maps each code to a display label. Code 34 has a label even though detectScannerType never
	 * returns it, and any code without a case gives "UNDEFINED".
	 */
	public static String scannerTypeToString(int scannerType) {
		switch(scannerType) {
			case 1:
				return "KDC200/KDC300";
			case 2:
				return "Restock";
			case 3:
				return "Scanfob\u00ae";
			case 4:
				return "IDBlue";
			case 5:
				return "IDBLUE";
			case 6:
				return "Scanfob\u00ae Ultra-BB2-LE";
			case 7:
				return "Scanfob\u00ae NFC-BB2-LE";
			case 8:
				return "IP30";
			case 9:
				return "WaveTrend";
			case 10:
				return "Digiweigh DWP 101";
			case 11:
				return "Digiweigh DWP 102";
			case 12:
				return "Prime Scales PS-IN101";
			case 13:
				return "iRunt";
			case 14:
				return "Runtasaurus";
			case 15:
				return "CHS7";
			case 16:
				return "Scanfob\u00ae 3002i";
			case 17:
				return "idChamp 1128";
			case 18:
				return "idChamp 1153";
			case 19:
				return "vWand";
			case 20:
				return "Scanfob\u00ae qid (aka qID-mini)";
			case 21:
				return "Scanfob\u00ae 2006-LE";
			case 22:
				return "idChamp-1862";
			case 23:
				return "idChamp\u00ae RS4";
			case 24:
				return "idChamp\u00ae EUA";
			case 25:
				return "Scanfob\u00ae CS3070";
			case 26:
				return "Scanfob\u00ae 4000i";
			case 27:
				return "Scanfob\u00ae 2002i";
			case 28:
				return "LaserChamp LC2";
			case 29:
				return "Leica DISTO";
			case 30:
				return "BlueSnap GPS";
			case 31:
				return "idChamp\u00ae NF2";
			case 32:
				return "idChamp\u00ae DX1";
			case 33:
				return "BLUESNAP RTS";
			case 34:
				return "idChamp\u00ae RS3";
			case 35:
				return "iTag beacon";
			case 36:
				return "idChamp\u00ae EM-NF3";
			case 37:
				return "idChamp\u00ae NF4";
			case 38:
				return "idChamp\u00ae EUB4";
			case 39:
				return "EziWeight Scales";
			case 40:
				return "PosiTector(WiEx)";
			case 41:
				return "Scanfob\u00ae PX-20";
			case 100:  //WiSnap
				return "WiSnap bridge";
			case 102:
				return "idChamp\u00ae IDC-U5103";
			case 103:
				return "idChamp\u00ae IDC-U5106";
			case 104:
				return "BlueSnap";
			case 105:
				return "idChamp\u00ae IDC-U5109";
			case 106:
				return "idChamp\u00ae IDC-U5000";
			default:
				return "UNDEFINED";
		}
	}

	/**
	 * Any name containing "BlueSnap" passes unless it also contains "RTS". This leaves
	 * "BlueSnapRTS-1" for isDeviceBlueSnapRTS (code 33), even though this matcher runs earlier in
	 * detectScannerType.
	 */
	public static final boolean isDeviceBlueSnap(String device_name) {
		if(device_name == null) return false;
		return (device_name.indexOf("BlueSnapSP-") >= 0 || device_name.indexOf("BlueSnap") >= 0) && device_name.indexOf("RTS") == -1;
	}

	/**
	 * Any name containing "GPS-" matches. Because this is tested late in detectScannerType,
	 * earlier matchers win when names overlap.
	 */
	public static final boolean isDeviceBlueSnapGPS(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("GPS-") >= 0;
	}

	/**
	 * True for BlueSnap names that contain "RTS" anywhere, or for any name starting with "RTS".
	 */
	public static final boolean isDeviceBlueSnapRTS(String device_name) {
		if(device_name == null) return false;
		return (device_name.indexOf("BlueSnap") >= 0 && device_name.indexOf("RTS") >= 0) || device_name.indexOf("RTS") == 0;
	}

	public static final boolean isDeviceCHS7(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Socket CHS") == 0;
	}

	/**
	 * Any name containing "CS3070-" matches through the second clause. It is tested first in
	 * detectScannerType, ahead of isDeviceEziWeighScale, whose "S3" test would also accept these
	 * names.
	 */
	public static boolean isDeviceCS3070(String device_name) {
		if(device_name == null) return false;
		return (device_name.indexOf("Scanfob-CS3070-") >= 0 && device_name.length() > 25) || device_name.indexOf("CS3070-") >= 0;
	}

	public static final boolean isDeviceCfRu5000(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("idChamp RU5000") >= 0 || device_name.indexOf("U5000") >= 0 || device_name.indexOf("u5000") >= 0;
	}

	/**
	 * "idChamp Ultra-RSA" matches anywhere in the name, but "RSA" alone only as a prefix.
	 */
	public static final boolean isDeviceCfRu5103(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("idChamp Ultra-RSA") >= 0 || device_name.indexOf("RSA") == 0;
	}

	public static final boolean isDeviceCfRu5106(String device_name) {
		if(device_name == null) return false;
		// Any name containing the digits 5106 matches, not only idChamp names.
		return device_name.indexOf("idChamp U5106") >= 0 || device_name.indexOf("5106") >= 0;
	}

	public static final boolean isDeviceCfRu5109(String device_name) {
		if(device_name == null) return false;
		// As with 5106, the bare digits 5109 anywhere are enough.
		return device_name.indexOf("idChamp U5109") >= 0 || device_name.indexOf("5109") >= 0;
	}

	public static final boolean isDeviceDB9(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("DB9") == 0;
	}

	public static final boolean isDeviceDEX(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("DEX") == 0;
	}

	/**
	 * Only the all-uppercase and all-lowercase spellings are recognised; "Disto" does not match.
	 */
	public static final boolean isDeviceDISTO(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("DISTO") >= 0 || device_name.indexOf("disto") >= 0;
	}

	public static final boolean isDeviceDX1(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("DX1") >= 0 || (device_name.indexOf("DX1") >= 0 && device_name.indexOf("idChamp") >= 0);
	}

	public static final boolean isDeviceDigiweigh101(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("DIGIWEIGH Model DWP-101") == 0;
	}

	public static final boolean isDeviceDigiweigh102(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("DIGIWEIGH Model DWP-102") == 0;
	}

	/**
	 * Matches "EUA" as a prefix, or anywhere when "idChamp" is also present. "idChamp EUA 7" is
	 * true and "MyEUA" is false.
	 */
	public static final boolean isDeviceEUA(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("EUA") == 0 || (device_name.indexOf("EUA") >= 0 && device_name.indexOf("idChamp") >= 0);
	}

	/**
	 * Any name containing "EUB" matches, so "EUB-2" is accepted as well as names with "EUB4".
	 */
	public static final boolean isDeviceEUB4(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("EUB4") == 0 || device_name.indexOf("EUB") >= 0
				|| (device_name.indexOf("EUB4") >= 0 && device_name.indexOf("idChamp") >= 0);
	}

	/**
	 * Matches "S3" or "s3" anywhere unless "RS3" appears. "Scale S3" is true and "idChamp RS3" is
	 * false. Since it is tested near the end of detectScannerType, names claimed earlier never
	 * reach it.
	 */
	public static final boolean isDeviceEziWeighScale(String device_name) {
		if(device_name == null) return false;
		return (device_name.indexOf("S3") >= 0 || device_name.indexOf("s3") >= 0) && device_name.indexOf("RS3") == -1;
	}

	public static final boolean isDeviceFS900(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("FS901_") >= 0;
	}

	public static final boolean isDeviceIP30(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("IP30-") >= 0;
	}

	/**
	 * Case-insensitive prefix test: "iTag-7" upper-cases to "ITAG-7" and matches.
	 */
	public static final boolean isDeviceITAG(String device_name) {
		if(device_name == null) return false;
		return device_name.toUpperCase().indexOf("ITAG") == 0;
	}

	public static final boolean isDeviceIdBlue(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("IDBlue_") >= 0;
	}

	public static final boolean isDeviceKDC200(String device_name) {
		if(device_name == null) return false;
		// "KDC20" covers KDC200 and any other name with that stem.
		return device_name.indexOf("KDC20") >= 0 || device_name.indexOf("KDC300") >= 0;
	}

	public static boolean isDeviceLaserchamp(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("LaserChamp") >= 0 || device_name.indexOf("Cordless") >= 0;
	}

	/**
	 * Matches the "NF2", "idChamp NF2-5011" and "EM-NF2" prefixes, or "NF2" anywhere together with
	 * "idChamp".
	 */
	public static final boolean isDeviceNF2(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("NF2") == 0 || device_name.indexOf("idChamp NF2-5011") == 0 || device_name.indexOf("EM-NF2") == 0
				|| (device_name.indexOf("NF2") >= 0 && device_name.indexOf("idChamp") >= 0);
	}

	/**
	 * Any name containing "NF4" or "TWN4" matches.
	 */
	public static final boolean isDeviceNF4(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("NF4") >= 0 || (device_name.indexOf("NF4") >= 0 && device_name.indexOf("idChamp") >= 0)
				|| device_name.indexOf("TWN4") >= 0;
	}

	/**
	 * Names with "OEM200", or idChamp names with "NF3", get code 36, which the constructor builds
	 * as NF3Scanner.
	 */
	public static final boolean isDeviceOEM200(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("OEM200") >= 0 || (device_name.indexOf("NF3") >= 0 && device_name.indexOf("idChamp") >= 0);
	}

	public static final boolean isDevicePosiTector(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("WiEx") >= 0 || device_name.indexOf("PosiTector") >= 0;
	}

	public static final boolean isDevicePrimescales101(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Prime Scales Model PS-IN101") == 0;
	}

	public static final boolean isDeviceRS3(String device_name) {
		if(device_name == null) return false;
		// Accepts the "RS3" and "EM-RS3" prefixes, or "RS3" anywhere together with "idChamp".
		return device_name.indexOf("RS3") == 0 || device_name.indexOf("EM-RS3") == 0
				|| (device_name.indexOf("RS3") >= 0 && device_name.indexOf("idChamp") >= 0);
	}

	public static final boolean isDeviceRS3_SPP(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("idChamp-RS3") >= 0;
	}

	/**
	 * Names starting with "RS420" are rejected before the RS4 tests. So "RS420-A" is false, while
	 * "RS4-A" and "idChamp RS4" are true.
	 */
	public static final boolean isDeviceRS4(String device_name) {
		if(device_name == null) return false;
		if(device_name.indexOf("RS420") == 0) return false;
		return device_name.indexOf("RS4") == 0 || device_name.indexOf("EM-RS4") == 0
				|| (device_name.indexOf("RS4") >= 0 && device_name.indexOf("idChamp") >= 0);
	}

	public static final boolean isDeviceRestock(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Restock-") >= 0;
	}

	public static final boolean isDeviceRuntasaurus(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Runtasaurus") == 0;
	}

	public static final boolean isDeviceS2006(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Scanfob") == 0 || device_name.indexOf("OPN2006") >= 0;
	}

	public static final boolean isDeviceSNF(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("SNF") == 0 || device_name.indexOf("BBN") == 0;
	}

	public static boolean isDeviceSPPBridge(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("BlueSnap") >= 0;
	}

	public static final boolean isDeviceSUH(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("SUH") == 0 || device_name.indexOf("BUL") == 0;
	}

	/**
	 * Generic Scanfob match. The name must contain "Scanfob" or "OPN2006", be at most 25
	 * characters long, and avoid the sub-family markers that have their own matchers.
	 * "Scanfob-2006-12" passes, "Scanfob-UHF-3" fails on the UHF exclusion, and any 26-character
	 * Scanfob name fails on length.
	 */
	public static final boolean isDeviceScanfob(String device_name) {
		if(device_name == null) return false;
		return (device_name.indexOf("Scanfob") >= 0 || device_name.indexOf("Scanfob-") >= 0 || device_name.indexOf("OPN2006") >= 0)
				&& device_name.length() <= 25 && device_name.indexOf("Scanfob-!") == -1 && device_name.indexOf("Scanfob-q") == -1
				&& device_name.indexOf("Scanfob-UHF") == -1 && device_name.indexOf("Scanfob-HF") == -1 && device_name.indexOf("Scanfob-i") == -1
				&& device_name.indexOf("Scanfob-j") == -1 && device_name.indexOf("Scanfob-Ni") == -1 && device_name.indexOf("Scanfob-Ui") == -1
				&& device_name.indexOf("Scanfob-CS3070") == -1;
	}

	/**
	 * "Scanfob-!" counts only as a prefix, so isDeviceScanfob's exclusion of it keeps these names
	 * at code 27.
	 */
	public static boolean isDeviceScanfob2002i(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Scanfob-!") == 0;
	}

	public static final boolean isDeviceScanfob2Di(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Scanfob-i") >= 0 || device_name.indexOf("Scanfob-3002i") >= 0 || device_name.indexOf("OPN-3002i") >= 0;
	}

	/**
	 * "Scanfob-j" counts only as a prefix, which gives code 26.
	 */
	public static boolean isDeviceScanfob4000i(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("Scanfob-j") == 0;
	}

	/**
	 * "SNF" and "BBN" match anywhere in the name here, unlike isDeviceSNF, which requires them as
	 * prefixes.
	 */
	public static final boolean isDeviceScanfobHF(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("SNF") >= 0 || device_name.indexOf("BBN") >= 0 || device_name.indexOf("Scanfob-HF") >= 0
				|| device_name.indexOf("Scanfob-Ni") >= 0;
	}

	/**
	 * Also accepts any name containing "EUA". In detectScannerType isDeviceEUA runs first, so only
	 * EUA names that fail it, such as "MyEUA", get 20 here.
	 */
	public static final boolean isDeviceScanfobQID(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("EUA") >= 0 || device_name.indexOf("qIDmini") >= 0 || device_name.indexOf("Scanfob-q") == 0;
	}

	public static final boolean isDeviceScanfobUHF(String device_name) {
		if(device_name == null) return false;
		// "SUH" matches anywhere here, unlike isDeviceSUH, which requires it as a prefix. The
		// other listed markers also match anywhere.
		return device_name.indexOf("SUH") >= 0 || device_name.indexOf("Scanfob-UHF") >= 0 || device_name.indexOf("Scanfob-Ui") >= 0
				|| device_name.indexOf("TERTIUM_BB") >= 0 || device_name.indexOf("ICEKEY UHF") >= 0;
	}

	public static final boolean isDeviceU1862(String device_name) {
		if(device_name == null) return false;
		// "1862U" counts only as a prefix, while the "idC-1862" and "idChamp-1862" forms match
		// anywhere.
		return device_name.indexOf("1862U") == 0 || device_name.indexOf("idC-1862") >= 0 || device_name.indexOf("idChamp-1862") >= 0;
	}

	public static final boolean isDeviceUhf1128(String device_name) {
		if(device_name == null) return false;
		// Matches either the "idChamp-1128" marker anywhere or a name ending in "-1128".
		// "Reader-1128" matches and "Reader-1128b" does not.
		return device_name.indexOf("idChamp-1128") >= 0 || device_name.endsWith("-1128");
	}

	public static final boolean isDeviceUhf1153(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("idChamp-1153") >= 0 || device_name.endsWith("-1153");
	}

	public static final boolean isDeviceVWand(String device_name) {
		if(device_name == null) return false;
		// A case-sensitive substring test, so "VWAND" does not match.
		return device_name.contains("vWand");
	}

	public static final boolean isDeviceWaveTrend(String device_name) {
		if(device_name == null) return false;
		return device_name.indexOf("WaveTrend") >= 0 || device_name.indexOf("Wavetrend") >= 0;
	}

	public static final boolean isDeviceWiSnap(String device_name) {
		if(device_name == null) return false;
		// "WiFly" names are treated as WiSnap too and get code 100.
		return device_name.indexOf("WiFly") >= 0 || device_name.indexOf("WiSnap") >= 0;
	}

	public static final boolean isDeviceiRunt(String device_name) {
		if(device_name == null) return false;
		// Only a name that starts with "iRunt-" matches.
		return device_name.indexOf("iRunt-") == 0;
	}
}
