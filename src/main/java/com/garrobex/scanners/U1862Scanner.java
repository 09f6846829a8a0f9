/*
 * Drives one model of RFID reader over a text command protocol, and turns its tag reads into
 * posted EPC and user-data strings. Commands live in the static CMD_DATA table, which every
 * instance shares. Some rows are patched or replaced in place just before they are sent.
 * startConfig, writeEPC and writeUserData fill the m_lstCommands queue with putCommand and send
 * the first command directly. processCommandResponse acknowledges each reply, sends the next
 * queued id, and calls finishMode once the queue is empty. parsePacket reformats tag data
 * according to the posting flags. It also closes single reads started by readTag and the wait that
 * follows a tag write.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class U1862Scanner extends RfidScanner {	
	
	/**
	 * Command ids are row indexes into CMD_DATA. They run from 1 to 29, and row 0 is an empty
	 * placeholder, so each id must stay equal to the position of its row.
	 */
	private final static int CMD_DATA_SEQ_EPC_ONLY = 1;
	private final static int CMD_DATA_FORMAT_HEX = 2;
	private final static int CMD_DATA_SEQ = 3;
	private final static int CMD_DATA_SET_POWER = 4;
	private final static int CMD_DATA_SET_SUFFIX_IDX= 5;
	private final static int CMD_DATA_SET_SUFFIX_CR= 6;

	private final static int CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_MEM_BANK = 7;
	private final static int CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_START_BYTE = 8;
	private final static int CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_DATA_LENGTH = 9;
	private final static int CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH = 10;
	private final static int CMD_DATA_SET_ACCESS_PARAMETER_START_FROM = 11;
	private final static int CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER = 12;

	
	private final static int CMD_FUNCTION_DATA_INVENTORY = 13;
	private final static int CMD_FUNCTION_READ_MEMORY = 14;
	private final static int CMD_FUNCTION_WRITE_MEMORY = 15;
	private final static int CMD_DATA_SEPARATOR = 16;
	private final static int CMD_TEST_MODE = 17;
	private final static int CMD_SINGLE_MODE = 18;
	private final static int CMD_MULTI_TAG_MODE = 19;
	private final static int CMD_STORE_DATA_IN_BUFFER = 20;
	private final static int CMD_CLEAR_DATA_IN_BUFFER = 21;
	private final static int CMD_MULTI_TAG_CNT = 22;
	private final static int CMD_TRIGGER_ON = 23;
	private final static int CMD_TRIGGER_OFF = 24;
	private final static int CMD_ENABLE_MEMORY_MODE = 25;
	private final static int CMD_DISABLE_MEMORY_MODE = 26;
	private final static int CMD_SYS_BATTERY = 27;
	private final static int CMD_SET_AUTOOFF = 28;	
	private final static int CMD_SET_POWER_SAVING_MODE = 29;
	
    /**
     * The table is static, so a patch made by one instance is seen by all. Rows 4, 20, 28 and 29
     * start empty and are replaced by setPower, writeEPC or writeUserData, and
     * makeAutoOffTimeCommand. Rows 3, 10, 11, 12 and 16 are edited byte by byte. sendCommand reads
     * a row only at send time, so a patch takes effect if it happens before that id is sent.
     */
    private static final byte[][] CMD_DATA = { 
			{},
			{0x23, 0x40, 0x64, 0x61, 0x74, 0x5f, 0x73, 0x65, 0x71, 0x3d, 0x33, 0x2c, 0x30, 0x2c, 0x30, 0x0d}, //CMD_DATA_SEQ_EPC_ONLY
			{0x23, 0x40, 0x64, 0x61, 0x74, 0x5f, 0x66, 0x6d, 0x74, 0x3d, 0x31, 0x0d }, //CMD_DATA_FORMAT_HEX
			{0x23, 0x40, 0x64, 0x61, 0x74, 0x5f, 0x72, 0x66, 0x73, 0x65, 0x71, 0x3d, 0x33, 0x2c, 0x30, 0x2c, 0x30, 0x2c, 0x30, 0x2c, 0x30, 0x0d}, //CMD_DATA_SEQ
			{}, //CMD_DATA_SET_POWER
			{0x23, 0x40, 0x64, 0x61, 0x74, 0x5f, 0x70, 0x66, 0x78, 0x69, 0x64, 0x78, 0x3d, 0x36, 0x0d }, //CMD_DATA_SET_SUFFIX_IDX
		    {0x23, 0x40, 0x64, 0x61, 0x74, 0x5f, 0x70, 0x66, 0x78, 0x3d, 0x30, 0x2c, 0x30, 0x64, 0x0d }, //CMD_DATA_SET_SUFFIX_CR

		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x72, 0x77, 0x69, 0x64, 0x78, 0x3d, 0x31, 0x0d }, //CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_MEM_BANK
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x72, 0x77, 0x69, 0x64, 0x78, 0x3d, 0x32, 0x0d }, //CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_START_BYTE
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x72, 0x77, 0x69, 0x64, 0x78, 0x3d, 0x33, 0x0d },//CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_DATA_LENGTH 	
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x72, 0x77, 0x70, 0x72, 0x3d, 0x30, 0x30, 0x0d},//CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x72, 0x77, 0x70, 0x72, 0x3d, 0x30, 0x30, 0x0d }, //CMD_DATA_SET_ACCESS_PARAMETER_START_FROM
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x72, 0x77, 0x70, 0x72, 0x3d, 0x33, 0x0d }, //CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER (user memory)
		    
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x66, 0x75, 0x6e, 0x63, 0x3d, 0x30, 0x0d}, // CMD_FUNCTION_DATA_INVENTORY
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x66, 0x75, 0x6e, 0x63, 0x3d, 0x31, 0x0d }, //CMD_FUNCTION_READ_MEMORY
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x66, 0x75, 0x6e, 0x63, 0x3d, 0x32, 0x0d }, //CMD_FUNCTION_WRITE_MEMORY
		    {0x23, 0x40, 0x64, 0x61, 0x74, 0x5f, 0x72, 0x66, 0x73, 0x70, 0x72, 0x68, 0x3d, 0x30, 0x2c, 0x30, 0x30, 0x2c, 0x30, 0x30, 0x2c, 0x30, 0x30, 0x2C, 0x30, 0x30, 0x0D}, //CMD_DATA_SEPARATOR
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x73, 0x63, 0x61, 0x6e, 0x3d, 0x37, 0x0d }, //CMD_TEST_MODE
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x73, 0x63, 0x61, 0x6e, 0x3d, 0x36, 0x0d }, //CMD_SINGLE_MODE
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x73, 0x63, 0x61, 0x6e, 0x3d, 0x39, 0x0d }, //CMD_MULTI_TAG_MODE		
		    {}, //CMD_STORE_DATA_IN_BUFFER
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x77, 0x62, 0x75, 0x66, 0x3d, 0x30, 0x30, 0x30, 0x30, 0x0d }, //CMD_CLEAR_DATA_IN_BUFFER
		    {0x23, 0x40, 0x72, 0x66, 0x5f, 0x6d, 0x74, 0x61, 0x67, 0x63, 0x6e, 0x74, 0x3d, 0x30, 0x0d }, //CMD_MULTI_TAG_CNT
			{0x23, 0x54, 0x52, 0x49, 0x47, 0x4f, 0x4e, 0x0D}, //CMD_TRIGGER_ON
			{0x23, 0x54, 0x52, 0x49, 0x47, 0x4f, 0x46, 0x46, 0x0D}, //CMD_TRIGGER_OFF
			{0x23, 0x40, 0x73, 0x79, 0x73, 0x5f, 0x6d, 0x65, 0x6d, 0x65, 0x6e, 0x3d, 0x31, 0x0d}, //CMD_ENABLE_MEMORY_MODE
			{0x23, 0x40, 0x73, 0x79, 0x73, 0x5f, 0x6d, 0x65, 0x6d, 0x65, 0x6e, 0x3d, 0x30, 0x0d}, //CMD_DISABLE_MEMORY_MODE
			{0x23, 0x40, 0x73, 0x79, 0x73, 0x5f, 0x62, 0x61, 0x74, 0x74, 0x65, 0x72, 0x79, 0x3f, 0x0d }, //CMD_SYS_BATTERY
		    {}, //CMD_SET_AUTOOFF
		    {}, //CMD_SET_POWER_SAVING_MODE
		    };
		    
	/**
	 * Tag packets are split on this string. setFormatAndSeparator sets up the reader to put a
	 * separator between each pair of fields it reports.
	 */
	public static final String SEPARATOR = "-";

	protected int m_iDataOffset = 0;
	
	/**
	 * At most one of these two flags is set at a time, because each write method refuses to start
	 * while either is true. Both are cleared when the write-memory reply arrives, on an ERR reply
	 * during the write, and by startConfig.
	 */
	protected boolean m_bWriteUserData = false;
	protected boolean m_bWriteEPC = false;

	/**
	 * Set once the write-memory command is acknowledged. The next tag packet is then taken as
	 * confirmation of the write rather than as a normal read.
	 */
	boolean isWaitingForTagToWriteData = false;
	
	protected String m_strUserData = "";

	/**
	 * True from readTag until the first EPC-only packet, a timer expiry, noResponse or
	 * startConfig.
	 */
	boolean bSingleReading = false;
	TimerTask taskScanning = null;
	Timer timerScanning = null;
	

	/**
	 * Sets the framing expected by the base parser: no start byte, with a carriage return ending
	 * each packet.
	 */
	U1862Scanner(String name, String mac, ScannerCallbacks cb, int LibVersion) {
		super(name, mac, cb, LibVersion);
		m_iScannerType = SCANNER_U1862;
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;
		ScannerHandler.gLogger.putt("U1862 scanner object created\n");
	}

	/**
	 * Returns the text before the first separator. For example, "E200-1234" gives "E200". If the
	 * input consists only of separators, split returns an empty array and the method returns "".
	 * When isCurGenuine is false, the log gets a placeholder instead of the tag data.
	 */
	private String getEPCData(String sData) {
		if(isCurGenuine) {
			ScannerHandler.gLogger.putt("U1862Scanner getEPCData data = %s\n", sData);
		} else {
			ScannerHandler.gLogger.putt("U1862Scanner getEPCData data = %s\n", "Unlicensed SDM.");
		}
		String sEPC = "";
		String sParts[] = sData.split(SEPARATOR);
		if(sParts != null && sParts.length > 0) {
			sEPC = sParts[0];
			if(isCurGenuine) {
				ScannerHandler.gLogger.putt("U1862Scanner detected EPC: %s\n", sEPC);
			} else {
				ScannerHandler.gLogger.putt("U1862Scanner detected EPC: %s\n", "Unlicensed SDM.");
			}
		}
		return sEPC;
	}

	/**
	 * Returns the last field, but only when there are at least two. For example, "E200-1234" gives
	 * "1234", and "E200" gives "", since a single field is treated as having no user data.
	 */
	private String getUserData(String sData) {
		if(isCurGenuine) {
			ScannerHandler.gLogger.putt("U1862Scanner getUserData data = %s\n", sData);
		} else {
			ScannerHandler.gLogger.putt("U1862Scanner getUserData data = %s\n", "Unlicensed SDM.");
		}
		String sUserData = "";
		String sParts[] = sData.split(SEPARATOR);
		if(sParts != null && sParts.length > 1) {
			sUserData = sParts[sParts.length - 1];
			if(isCurGenuine) {
				ScannerHandler.gLogger.putt("U1862Scanner detected User Data: %s\n", sUserData);
			} else {
				ScannerHandler.gLogger.putt("U1862Scanner detected User Data: %s\n", "Unlicensed SDM.");
			}
		}
		return sUserData;
	}

	/**
	 * Clears the queue, then queues the setup ids in the order the reader must receive them. Only
	 * CMD_DATA_SEQ_EPC_ONLY is sent here. Each later id goes out from processCommandResponse after
	 * the previous command is acknowledged.
	 */
	private void startReadingEPC(boolean bConstantRead) {
		ScannerHandler.gLogger.putt("U1862Scanner startReadingEPC\n");
		
		m_lstCommands.clear();

		putCommand(CMD_SET_AUTOOFF);
		putCommand(CMD_SET_POWER_SAVING_MODE);
		putCommand(CMD_SYS_BATTERY);
		
		// This must run before CMD_DATA_SEQ and CMD_DATA_SEPARATOR are sent, because it patches
		// both rows for the chosen fields: the EPC, plus PC and CRC if enabled.
		setFormatAndSeparator(true, false);

		putCommand(CMD_DATA_SEQ);

		putCommand(CMD_DATA_FORMAT_HEX);

		// Row 4 holds whatever setPower last stored, and stays an empty array until setPower has
		// run once.
		putCommand(CMD_DATA_SET_POWER);
		putCommand(CMD_DATA_SET_SUFFIX_IDX);
		putCommand(CMD_DATA_SEPARATOR);
		putCommand(CMD_DATA_SET_SUFFIX_CR);
		putCommand(CMD_DISABLE_MEMORY_MODE);
		
		// Continuous reading queues only test mode. A normal read queues the multi-tag count
		// before multi-tag mode.
		if (bConstantRead) {
			putCommand(CMD_TEST_MODE);
		}
		else { // NOT continuous scanning
			putCommand(CMD_MULTI_TAG_CNT);
			putCommand(CMD_MULTI_TAG_MODE);
		}

		sendCommand(CMD_DATA_SEQ_EPC_ONLY);
	}

	// Read User Data field only
	private void startReadingUserData() {
		ScannerHandler.gLogger.putt("U1862Scanner startReadingUserData:\n");
		putCommand(CMD_SET_AUTOOFF);
		putCommand(CMD_SET_POWER_SAVING_MODE);
		putCommand(CMD_SYS_BATTERY);
		
		// Configures one field only (user data), so no separators are enabled and the whole packet
		// is the user data.
		setFormatAndSeparator(false, true);

		// read only User Data part from Tag
		putCommand(CMD_DATA_SEQ);
		putCommand(CMD_DATA_FORMAT_HEX);
		putCommand(CMD_DATA_SET_POWER);
		putCommand(CMD_DATA_SET_SUFFIX_IDX);
		putCommand(CMD_DATA_SET_SUFFIX_CR);
		putCommand(CMD_DATA_SEPARATOR); // #@dat_rfsprh=n1,Mn,n2,Sn,n3,Sn,n4,Sn,n5	

		// Each access parameter takes two commands: an index command naming the parameter, then
		// the value command. This index, then value, order is repeated for bank, start byte and
		// length.
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_MEM_BANK);
		// send second Parameter Index (bank number)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER][10] = (byte)0x33;	// read data from User memory bank
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER);

		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_START_BYTE);
		// send second Parameter Index Value (data offset in bytes)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][10] = '0';
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][11] = '0';
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_START_FROM);

		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_DATA_LENGTH);
		// send third Parameter Index Value (data length)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][10] = '0';
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][11] = '0';
		
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH);
		putCommand(CMD_FUNCTION_READ_MEMORY);

		putCommand(CMD_DISABLE_MEMORY_MODE);
		// Unlike startReadingEPC, this reads the m_bConstantRead field rather than taking a
		// parameter.
		if (m_bConstantRead)
			putCommand(CMD_TEST_MODE);
		else { // NOT continuous scanning
			putCommand(CMD_MULTI_TAG_CNT);
			putCommand(CMD_MULTI_TAG_MODE);
		}

		sendCommand(CMD_DATA_SEQ_EPC_ONLY);
	}

	// Read EPC AND User Data field
	private void startReadingUserDataWithEPC() {
		ScannerHandler.gLogger.putt("U1862Scanner startReadingUserDataWithEPC\n");
		m_lstCommands.clear();

		putCommand(CMD_SET_AUTOOFF);
		putCommand(CMD_SET_POWER_SAVING_MODE);
		putCommand(CMD_SYS_BATTERY);
		
		setFormatAndSeparator(true, true);
		
		// read EPC including Separator & User Data part from Tag
		putCommand(CMD_DATA_SEQ);
		putCommand(CMD_DATA_FORMAT_HEX);
		putCommand(CMD_DATA_SET_POWER);
		putCommand(CMD_DATA_SET_SUFFIX_IDX);
		putCommand(CMD_DATA_SEPARATOR);
		putCommand(CMD_DATA_SET_SUFFIX_CR);
		
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_MEM_BANK);
		// send second Parameter Index (bank number)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER][10] = (byte)0x33;	// read data from User memory bank
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER);

		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_START_BYTE);
		// send second Parameter Index Value (data offset in bytes)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][10] = '0';
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][11] = '0';
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_START_FROM);

		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_DATA_LENGTH);
		// send third Parameter Index Value (data length)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][10] = '0';
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][11] = '0';
		
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH);
		putCommand(CMD_FUNCTION_READ_MEMORY);

		putCommand(CMD_DISABLE_MEMORY_MODE);
		if (m_bConstantRead) {
			putCommand(CMD_TEST_MODE);
		} else { // NOT continuous scanning
			putCommand(CMD_MULTI_TAG_CNT);
			putCommand(CMD_MULTI_TAG_MODE);
		}

		sendCommand(CMD_DATA_SEQ_EPC_ONLY);
	}

	/**
	 * Converts seconds to whole minutes by integer division. For example, 150 s gives 2, and any
	 * value under 60 gives 0. Both rows get the same minute value. The rows are replaced whole,
	 * and must be built before a read setup queues them.
	 */
	void makeAutoOffTimeCommand(int iTimeoutSec) {
		String sTucCmd = String.format("#@sys_tpoff=%d\r", iTimeoutSec/60);
		String sTllCmd = String.format("#@sys_tps=%d\r", iTimeoutSec/60);
		ScannerHandler.gLogger.putt("U1862Scanner setAutoOffCommand[%d sec]: [%s] [%s]\n",iTimeoutSec ,sTucCmd, sTllCmd);
		CMD_DATA[CMD_SET_AUTOOFF] = sTucCmd.getBytes();
		CMD_DATA[CMD_SET_POWER_SAVING_MODE] = sTllCmd.getBytes();
	}
	
	@Override
	protected void noResponse() {
		ScannerHandler.gLogger.putt("U1862Scanner.noResponse\n");

		showProgress(false, null);
		bSingleReading = false;
		super.noResponse();
	}

	/**
	 * Expects a reply of three comma-separated parts. For example, "OK,75%,1\r" splits into "OK",
	 * "75%" and "1\r", which gives a level of 75 and sendString(125, 75, "75%"). A level above
	 * 100, such as "120%", is clamped to 100. Non-numeric text leaves iBattLvl at 0 while
	 * m_strBattLvl keeps the raw text.
	 */
	boolean parseBattery() {
		ScannerHandler.gLogger.putt("U1862Scanner parseBattery:");
		ScannerHandler.gLogger.putHex(m_strSavedData.toByteArray());
		String s = new String(m_strSavedData.toByteArray());
		if (s.startsWith("OK") && s.endsWith("\r")) {
			String sTemp[] = s.split(",");
			// An OK reply with a different part count still returns true, so the queue advances
			// without a battery message.
			if (sTemp.length == 3) {
				ScannerHandler.gLogger.putt("U1862Scanner. Battery level(raw): %s",sTemp[1]);
				ScannerHandler.gLogger.putt("U1862Scanner. charging status: %s",sTemp[2].replace("\r", ""));
				m_strBattLvl = sTemp[1].replace("%", "");

				int iBattLvl = 0;

				try {
					iBattLvl = Integer.parseInt(m_strBattLvl);
				} catch (NumberFormatException nfe) {
				}

				if (iBattLvl > 100) {
					iBattLvl = 100;
					m_strBattLvl = String.valueOf(iBattLvl);
				}
			ScannerHandler.gLogger.putt("U1862Scanner batt level: %s\n", m_strBattLvl);
			// send battery level like 75%; low/full battery signaling is not implemented
			sendString(125, iBattLvl, m_strBattLvl + "%");
			}

			return true;
		} else
			return processAck();
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer baBuffer) {
		boolean bRes = super.parsePacket(baBuffer);
		if (bRes) {
			if (isCurGenuine) {
				ScannerHandler.gLogger.putt("U1862Scanner parsePacket detected packet: %s\n", m_strTrueData);
			} else {
				ScannerHandler.gLogger.putt("U1862Scanner parsePacket detected packet: %s\n", "Unlicensed SDM.");
			}

			if (m_strTrueData.startsWith("#@EVT") || m_strTrueData.startsWith("#@TRIGOFF") || m_strTrueData.startsWith("#@TRIGON")) {
				m_strTrueData = "";
				m_baTrueData.clear();
				bRes=false;
			} else {
				ScannerHandler.gLogger.putt("U1862Scanner.parsePacket else\n");
				// OK and ERR replies are only logged here, and they reach the buffer rewrite below
				// unchanged. The m_bWriteUserData case likewise leaves the data as it is.
				if (m_strTrueData.startsWith("OK")) {
					ScannerHandler.gLogger.putt("U1862Scanner.parsePacket get OK\n");
				
				} else if (m_strTrueData.startsWith("ERR\r")) {
					ScannerHandler.gLogger.putt("U1862Scanner.parsePacket get ERR\n");
				} else if (m_bWriteUserData) {
					ScannerHandler.gLogger.putt("U1862Scanner parsePacket m_bWriteUserData\n");
				}
				else if (isWaitingForTagToWriteData) {
					// Any tag packet that arrives while a write is pending is taken as the written
					// tag. Its EPC is formatted for the toast, and the buffers are emptied so the
					// read is not posted as data.
					m_strTrueData = RfidScanner.formatEPC_TID_CSNData(m_strTrueData, m_strEpcPostingFormat, scan_params.byteOrderPost);
					m_strTrueData = m_strTrueData.replace("-", "");

					showProgress(false, null);
					showToast(String.format("Data was written to tag with EPC = %s", m_strTrueData));
					isWaitingForTagToWriteData = false;

					m_strTrueData = "";
					m_baTrueData.clear();
					return bRes;
				}
				else {
					// In user-data-only mode, setFormatAndSeparator enabled a single field, so the
					// whole packet is formatted as user data.
					if (!m_bEpcPost && m_bUserDataPost) {
						ScannerHandler.gLogger.putt("U1862Scanner parsePacket only newPACS UserData\n");
						m_strTrueData = RfidScanner.formatUserData(m_strTrueData, m_strUserDataPostingFormat);
					}

					// both EPC and User data posting
					else if (m_bEpcPost && m_bUserDataPost) {
						ScannerHandler.gLogger.putt("U1862Scanner parsePacket newPACS EPC and UserData\n");
						String sEpcTag; 
						String sUserData;
						// Without PC or CRC, the packet has two fields. For example, "E200-1234"
						// becomes the formatted "E200", then m_strDelimiter, then the formatted
						// "1234".
						if(!m_bpcPost && !m_bcrcPost){
							sEpcTag = getEPCData(m_strTrueData);
							sUserData = getUserData(m_strTrueData);							
							String sTmpData = RfidScanner.formatEPC_TID_CSNData(sEpcTag, m_strEpcPostingFormat, scan_params.byteOrderPost);
							sTmpData = sTmpData + m_strDelimiter;
							sTmpData = sTmpData + RfidScanner.formatUserData(sUserData, m_strUserDataPostingFormat);
							m_strTrueData = sTmpData;
						} else {
							// parseEPCTAG formats the PC, EPC and CRC fields but ignores any extra
							// field. The user data taken here is appended by the block below.
							sUserData = getUserData(m_strTrueData);
							m_strTrueData=parseEPCTAG();
						}
						
						// This runs only for the parseEPCTAG branch, which does not append the
						// user data and delimiter itself.
						if(m_bpcPost || m_bcrcPost) {
						String sTmpData = m_strTrueData;	
						sTmpData = sTmpData + m_strDelimiter;
						sTmpData = sTmpData + RfidScanner.formatUserData(sUserData, m_strUserDataPostingFormat);
						m_strTrueData = sTmpData;		
						}
						
					} else if (m_bEpcPost) { // Pac Stak header + Epc
						ScannerHandler.gLogger.putt("U1862Scanner parsePacket newPACS EPC\n");
						if(!m_bpcPost && !m_bcrcPost){
							m_strTrueData = RfidScanner.formatEPC_TID_CSNData(m_strTrueData, m_strEpcPostingFormat, scan_params.byteOrderPost);
						} else {
							m_strTrueData=parseEPCTAG();
						}
						// turn off reader after a successful read started by readTag()
						if(bSingleReading) {
							bSingleReading = false;
							stopTimeoutSingleReadTimer();
							setCMode(false);
						}
					}
				}
				// The byte buffer is rebuilt from the formatted string, so whatever consumes
				// m_baTrueData gets the same text as m_strTrueData.
				m_baTrueData.clear();
				appendBytes(m_baTrueData, m_strTrueData);	// replace buffer with the formatted data
			}
		}
		return bRes;
	}

	
	/**
	 * A reply of exactly "OK\r", compared without case, counts as an acknowledgement. So does any
	 * reply that starts with "ERR" and ends with "\r". Any other data is discarded and returns
	 * false, so the caller does not advance the queue and keeps waiting for the real reply. An ERR
	 * during a write empties the queue, which cancels the remaining write commands.
	 */
	boolean processAck(){
		ScannerHandler.gLogger.putt("U1862Scanner processACK:");
		ScannerHandler.gLogger.putHex(m_strSavedData.toByteArray());
		boolean bRet = false;
		String sTemp = new String(m_strSavedData.toByteArray());
		if(sTemp.equalsIgnoreCase("OK\r")) {
			ScannerHandler.gLogger.putt("U1862Scanner processACK received command response OK\n");
			m_strSavedData.clear();
			bRet = true;
		} else if(sTemp.startsWith("ERR") && sTemp.endsWith("\r")) {
			ScannerHandler.gLogger.putt("U1862Scanner processACK received command response ERROR\n");
			m_strSavedData.clear();
			bRet = true;
			if(m_bWriteEPC) {
				showToast("Writing EPC canceled\n  Get ERROR response for command");
				m_lstCommands.clear();
				m_bWriteEPC = false;
			} else if(m_bWriteUserData) {
				showToast("Writing UserData canceled\n  Get ERROR response for command");
				m_lstCommands.clear();
				m_bWriteUserData = false;
			}
		} else {
			ScannerHandler.gLogger.putt("U1862Scanner processACK received packet data but wait for command response:\n");
			m_strSavedData.clear();
		}
		return bRet;
	}

	@Override
	protected boolean processCommandResponse(ByteArrayBuffer baBuffer) {
		boolean bRet = super.processCommandResponse(baBuffer);
		ScannerHandler.gLogger.putt("U1862Scanner.processCommandResponse\n");
		switch (m_iLastCmdSent) {
			case CMD_DATA_SEQ_EPC_ONLY:
			case CMD_DATA_FORMAT_HEX:
			case CMD_DATA_SEQ:
			case CMD_DATA_SET_POWER:
			case CMD_DATA_SET_SUFFIX_IDX:
			case CMD_DATA_SET_SUFFIX_CR:
			case CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_MEM_BANK:
			case CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_START_BYTE:
			case CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_DATA_LENGTH:
			case CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER:
			case CMD_DATA_SET_ACCESS_PARAMETER_START_FROM:
			case CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH:
			case CMD_FUNCTION_DATA_INVENTORY:
			case CMD_FUNCTION_READ_MEMORY:
			case CMD_DATA_SEPARATOR:
			case CMD_TEST_MODE:
			case CMD_SINGLE_MODE:
			case CMD_MULTI_TAG_MODE:
			case CMD_STORE_DATA_IN_BUFFER:
			case CMD_CLEAR_DATA_IN_BUFFER:
			case CMD_MULTI_TAG_CNT:
			case CMD_TRIGGER_ON:
			case CMD_TRIGGER_OFF:
			case CMD_ENABLE_MEMORY_MODE:
			case CMD_DISABLE_MEMORY_MODE:
			case CMD_SET_AUTOOFF:
			case CMD_SET_POWER_SAVING_MODE:
				if (processAck())
					bRet = true;
				break;
			case CMD_FUNCTION_WRITE_MEMORY:
				ScannerHandler.gLogger.putt("U1862Scanner.processCommandResponse CMD_FUNCTION_WRITE_MEMORY\n");
				if (processAck())
					bRet = true;
				if(bRet) {
					ScannerHandler.gLogger.putt("U1862Scanner.processCommandResponse CMD_FUNCTION_WRITE_MEMORY bRes=true\n");
					if(m_bWriteUserData) {
						showToast("Write UserData to scanner buffer Ok");
					}

					if(m_bWriteEPC) {
						showToast("Write EPC to scanner buffer Ok");
					}

					// After the write is acknowledged, the progress indicator stays up until
					// parsePacket sees the next tag packet.
					showProgress(true, "Waiting for tag to write data");
					isWaitingForTagToWriteData = true;
				}
				m_bWriteUserData = false;
				m_bWriteEPC = false;
				// Message 129 reports the write result: 1 when the reply was accepted, 0
				// otherwise. writeNDEFMessage uses the same message id.
				SendMessage(129, bRet ? 1 : 0, "");
				break;
			case CMD_SYS_BATTERY:
				bRet = parseBattery();
				break;
		}
		// Sends the next queued id. With the queue empty, the mode is finished. The progress
		// indicator is hidden unless a tag write is still pending.
		if (bRet) {
			int iCmdId = getNextCommand();
			if (iCmdId > -1)
				sendCommand(iCmdId);
			else {
				if(!isWaitingForTagToWriteData) {
					showProgress(false, null);
				}
				finishMode();
			}
		}
		return bRet;
	}

	/**
	 * Starts a one-shot read by switching the reader to test mode. The read ends at the first
	 * EPC-only packet in parsePacket, or when the 4-second timer fires.
	 */
	public void readTag() {
		ScannerHandler.gLogger.putt("U1862Scanner.readTag\n");
		bSingleReading = true;
		startTimeoutSingleReadTimer();
		setCMode(true);
	}

	@Override
	public void releaseResource() {
		ScannerHandler.gLogger.putt("U1862Scanner.releaseResource\n");
		super.releaseResource();
		// Release opened resources here
		stopTimeoutSingleReadTimer();
	}


	@Override
	protected void sendCommand(int iCmd) {
		ScannerHandler.gLogger.putt("U1862Scanner.sendCommand\n");
		ScannerHandler.gLogger.put(CMD_DATA[iCmd]);
		super.sendCommand(iCmd);
		sendData(CMD_DATA[iCmd]);
	}

	/**
	 * Clears the queue and sends a single command. When its reply is accepted,
	 * processCommandResponse finds the queue empty and calls finishMode. Passing true selects test
	 * mode, and false selects multi-tag mode.
	 */
	public void setCMode(boolean bOn) {
		ScannerHandler.gLogger.putt("U1862Scanner.setCMode: %B\n", bOn);
		m_lstCommands.clear();
		m_iMode = 3;
		if (bOn)
			sendCommand(CMD_TEST_MODE);
		else
			sendCommand(CMD_MULTI_TAG_MODE);
	}


	/**
	 * Byte slots 12, 14, 16, 18 and 20 of the CMD_DATA_SEQ row each take one field code, and the
	 * bytes between them are left alone. With PC, EPC, CRC and user data all enabled, slots 12 to
	 * 18 are filled, iLen ends at 20, and slot 20 is cleared. With the EPC alone, slot 12 is set
	 * and iLen ends at 14.
	 */
	void setFormatAndSeparator(boolean bEPC, boolean bUD) {
		int iLen = 12;
		if (bEPC) {	
			if (m_bpcPost) {
				CMD_DATA[CMD_DATA_SEQ][12] = (byte)0x32;
				iLen = 14;
			}
			// send first Parameter bits
			CMD_DATA[CMD_DATA_SEQ][iLen] = (byte)0x33;	// TagID
			iLen += 2;
			if (m_bcrcPost) {
				// send second Parameter bits
				CMD_DATA[CMD_DATA_SEQ][iLen] = (byte)0x31;	// CRC
				iLen += 2;
			}
		}
		if (bUD) {
			// send fourth Parameter bits
			CMD_DATA[CMD_DATA_SEQ][iLen] = (byte)0x34;	// User data
			iLen += 2;
		}
		for (int i = iLen; i <= 20; i += 2) {	// clear other values and separators
			CMD_DATA[CMD_DATA_SEQ][i] = (byte)0x30;
		}
		// There is one separator fewer than the number of fields. For example, four fields give
		// iSepCnt 3 and a single field gives 0. Each separator pair sits at byte offsets 15 and 16
		// plus three times its index, and all four pairs are rewritten on every call.
		int iSepCnt = ((iLen - 12) / 2) - 1;	// always use "-" separator
		for (int i = 0; i < iSepCnt; i++) {
			CMD_DATA[CMD_DATA_SEPARATOR][i*3 + 15] = (byte)0x32;
			CMD_DATA[CMD_DATA_SEPARATOR][i*3 + 16] = (byte)0x64;
		}
		for (int i = iSepCnt; i < 4; i++) {
			CMD_DATA[CMD_DATA_SEPARATOR][i*3 + 15] = (byte)0x30;
			CMD_DATA[CMD_DATA_SEPARATOR][i*3 + 16] = (byte)0x30;
		}
		ScannerHandler.gLogger.putt("U1862Scanner.setFormatAndSeparator [bEPC=%B, bUD=%B] m_bpcPost=%B m_bcrcPost=%B  cntFormat=%d\n", bEPC, bUD, m_bpcPost, m_bcrcPost, iSepCnt+1);
	}	
	
	@Override
	public void setPower(int power) {
		int iPwr = power;
		ScannerHandler.gLogger.putt("U1862Scanner.setPower: %d\n", power);
		if (iPwr > 19) {	
			ScannerHandler.gLogger.putt("U1862Scanner.power is more than 19 so set it to 19 (max value for this reader)\n");
			iPwr = 19;
		}
		String sPwr = String.format("#@rf_plv=%d\r", iPwr);
		CMD_DATA[CMD_DATA_SET_POWER] = sPwr.getBytes().clone();
	}

	@Override
	public void startConfig(){
		super.startConfig();
		ScannerHandler.gLogger.putt("U1862Scanner.startConfig\n");
		bSingleReading = false;
		stopTimeoutSingleReadTimer();

		makeAutoOffTimeCommand(scan_params.auto_off_time);

		showProgress(true, "Setting up the scanner...");

		if(m_bWriteUserData) {
			ScannerHandler.gLogger.putt("U1862Scanner START CONFIG SCANNER IN PROCESS OF WRITING USER DATA\n");
			showToast("Writing User Data canceled\n start scanner config");
			m_bWriteUserData = false;
		}

		if(m_bWriteEPC) {
			ScannerHandler.gLogger.putt("U1862Scanner START CONFIG SCANNER IN PROCESS OF WRITING EPC\n");
			showToast("Writing EPC canceled\n  start scanner config");
			m_bWriteEPC = false;
		}
		// The builder is chosen by the same posting flags that parsePacket uses to interpret the
		// packets this setup produces.
		if (!m_bEpcPost && m_bUserDataPost) {
			startReadingUserData();	// UserData only
		} else if (m_bEpcPost && m_bUserDataPost) {
			startReadingUserDataWithEPC();	//Reading EPC AND User Data field
		} else {
			startReadingEPC(m_bConstantRead);	// EPC only
		}		
	}

	/**
	 * Any earlier timer is cancelled first, so at most one timeout is pending. run() executes on
	 * the Timer's own thread. It switches back to multi-tag mode only if no EPC packet has ended
	 * the read first.
	 */
	protected void startTimeoutSingleReadTimer(){
		ScannerHandler.gLogger.putt("U1862Scanner.strtTimeoutSingleReadTimer.\n");
		stopTimeoutSingleReadTimer();

		taskScanning = new TimerTask() {
			@Override
			public void run() {
				ScannerHandler.gLogger.putt("U1862Scanner.startScanningTimer.run()\n");
				stopTimeoutSingleReadTimer();
				if(bSingleReading) {
					bSingleReading = false;
					setCMode(false);
				}

			}
		};
		timerScanning = new Timer();
		// run() executes once after 4 seconds and ends the one-shot read.
		timerScanning.schedule(taskScanning, 4000);
	}

	/**
	 * Does nothing if called again, because both references are set to null after they are
	 * cancelled.
	 */
	protected void stopTimeoutSingleReadTimer(){
		if(taskScanning != null) {
			ScannerHandler.gLogger.putt("U1862Scanner.stopTimeoutSingleReadTimer\n");
			taskScanning.cancel();
			taskScanning = null;
		}
		if(timerScanning != null) {
			timerScanning.cancel();
			timerScanning = null;
		}
	}

	/* RFID tag writing */
	public void writeEPC(String data) {
		ScannerHandler.gLogger.putt("U1862Scanner writeEPC: %s, length = %d\n", data, data.length());
		
		if(m_bWriteEPC) {
			ScannerHandler.gLogger.putt("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING EPC\n");
			showToast("Can't start writing EPC\n Scanner in process of writing EPC");
			return;
		}

		if(m_bWriteUserData) {
			ScannerHandler.gLogger.putt("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING USER DATA\n");
			showToast("Can't start writing EPC\n Scanner in process of writing USER DATA");
			return;
		}

		m_iMode = 3;
		m_strSavedData.clear();
		m_bWriteEPC = true;

		if(data.length() > 64) {
			data = data.substring(0, 64);
			ScannerHandler.gLogger.putt("U1862Scanner write EPC is too big, now we try to write: %s, length = %d\n", data, data.length());
		}
		
		int iLen = data.length() / 2; //in bytes
		if(iLen % 2 != 0) iLen++;

		ScannerHandler.gLogger.putt("U1862Scanner write EPC lengthInBytes = %d\n", iLen);
		
		m_lstCommands.clear();
		
		String sLen = String.format("%02d", iLen);
		
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_MEM_BANK);
		
		// Byte 10 of this row is shared with the read setups, which reset it to their own value.
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER][10] = (byte)0x31;	// write to EPC bank
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER);	 
		
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_START_BYTE);
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][10] = (byte)'0';
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][11] = (byte)'0';
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_START_FROM);
		
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_DATA_LENGTH);
		// send third Parameter Index Value (data length)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][10] = (byte)sLen.charAt(0);
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][11] = (byte)sLen.charAt(1);		
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH);

		String sWriteData = String.format("#@rf_wbuf=%s\r", data);

		CMD_DATA[CMD_STORE_DATA_IN_BUFFER] = sWriteData.getBytes().clone();
		
		putCommand(CMD_STORE_DATA_IN_BUFFER);

		putCommand(CMD_FUNCTION_WRITE_MEMORY);

		sendCommand(CMD_CLEAR_DATA_IN_BUFFER);
	}
	
	@Override
	public void writeNDEFMessage(String label, byte[] pData, int iCmdId) {
		ScannerHandler.gLogger.putt("U1862Scanner writeNDEFMessage: NOW NOT SUPPORTED\n");
		SendMessage(129, 0, "");
	}
	
	/**
	 * Follows the same steps as writeEPC, but uses the user memory bank and the caller's offset.
	 * The offset fills exactly two characters only when it is between 0 and 99. Beyond that range,
	 * %02d gives more characters and only the first two are copied. The length is computed as in
	 * writeEPC, for example 10 characters give 5 bytes, then 6.
	 */
	public void writeUserData(String filename, String mdata, int offset) {
		ScannerHandler.gLogger.putt("U1862Scanner writeUserData: %s, length = %d, offset =%d\n", mdata, mdata.length(), offset);
		
		if(m_bWriteEPC) {
			ScannerHandler.gLogger.putt("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING EPC\n");
			showToast("Can't start writing UserData\n Scanner in process of writing EPC");
			return;
		}

		if(m_bWriteUserData) {
			ScannerHandler.gLogger.putt("U1862Scanner CANN'T START Write EPC SCANNER IN PROCESS OF WRITING USER DATA\n");
			showToast("Can't start writing User Data\n Scanner in process of writing USER DATA");
			return;
		}
		
		m_iMode = 3;
		m_strSavedData.clear();
		m_bWriteUserData = true;


		if(mdata.length() > 64) {
			mdata = mdata.substring(0, 64);
			ScannerHandler.gLogger.putt("U1862Scanner writeUserData is too big, now we try to write: %s, length = %d\n", mdata, mdata.length());
		}

		int byteLenInBytes = mdata.length() / 2;
		int byteOffset = offset;

		if(byteLenInBytes % 2 != 0)
			++byteLenInBytes;


		ScannerHandler.gLogger.putt("U1862Scanner writeUserData lengthInBytes = %d\n", byteLenInBytes);
		
		m_lstCommands.clear();

		String sOffset = String.format("%02d", byteOffset);
		String sLen = String.format("%02d", byteLenInBytes);
		
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_MEM_BANK);
		// send second Parameter Index (bank number)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER][10] = (byte) 0x33;	// write data in User memory bank
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BANK_NUMBER);
		
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_START_BYTE);
		// send second Parameter Index Value (data offset in bytes)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][10] = (byte)sOffset.charAt(0);
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_START_FROM][11] = (byte)sOffset.charAt(1);
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_START_FROM);
		
		putCommand(CMD_DATA_SET_INDEX_OF_ACCESS_PARAMETER_DATA_LENGTH);
		// send third Parameter Index Value (data length)
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][10] = (byte)sLen.charAt(0);
		CMD_DATA[CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH][11] = (byte)sLen.charAt(1);		
		putCommand(CMD_DATA_SET_ACCESS_PARAMETER_BYTE_LENGTH);

		String sWriteData = String.format("#@rf_wbuf=%s\r", mdata);
		
		CMD_DATA[CMD_STORE_DATA_IN_BUFFER] = sWriteData.getBytes().clone();
		putCommand(CMD_STORE_DATA_IN_BUFFER);
		putCommand(CMD_FUNCTION_WRITE_MEMORY);
		sendCommand(CMD_CLEAR_DATA_IN_BUFFER);
	}
	
	/**
	 * The expected field count is one for the EPC, plus one each for PC and CRC when they are
	 * posted. For example, "3000-E200-ABCD" with both enabled gives the PC, EPC and CRC, each in
	 * its own format, joined and then stripped of any "-". If there are too few fields, the whole
	 * packet is formatted as the EPC. Extra fields are ignored.
	 */
	private String parseEPCTAG(){
		String sTrueData = m_strTrueData;
		String sParts[] = sTrueData.split(SEPARATOR);
		int iTotalPartCnt = 1;
		if(m_bpcPost == true) iTotalPartCnt++;
		if(m_bcrcPost == true) iTotalPartCnt++;
		String sEpcTag = "";
		if(sParts.length >= iTotalPartCnt) {
			int iUsedOffset = 0;
			if(m_bpcPost == true){
				sEpcTag += RfidScanner.formatEPC_TID_CSNData(sParts[iUsedOffset], m_strpcPostingFormat, scan_params.byteOrderPost); 
				iUsedOffset++;
			}
			sEpcTag += RfidScanner.formatEPC_TID_CSNData(sParts[iUsedOffset], m_strEpcPostingFormat, scan_params.byteOrderPost); 
			iUsedOffset++;
			if(m_bcrcPost == true){
				sEpcTag += RfidScanner.formatEPC_TID_CSNData(sParts[iUsedOffset], m_strcrcPostingFormat, scan_params.byteOrderPost); 
			}
		} else {
			sEpcTag += RfidScanner.formatEPC_TID_CSNData(sTrueData, m_strEpcPostingFormat, scan_params.byteOrderPost); 
		}	
		if(isCurGenuine) {
			ScannerHandler.gLogger.putt("U1862Scanner.EpcTagSection: set:%d, cur: %d  sEpcTag:%s\n", iTotalPartCnt, sParts.length, sEpcTag);
		} else {
			ScannerHandler.gLogger.putt("U1862Scanner.EpcTagSection: set:%d, cur: %d  sEpcTag:%s\n", iTotalPartCnt, sParts.length, "Unlicensed SDM.");
		}
		sEpcTag=  sEpcTag.replace("-", "");
		return sEpcTag;
	}

	/**
	 * Maps the reader's numeric error codes to display text, and returns "Unknown error" for any
	 * other value.
	 */
	private String parseErrorResponseCode(int errorCode) {
		switch (errorCode) {
			case 0xEF:
				return "RFID Fail";
			case 0xEE:
				return "Conflict in Scan Mode and RFID Function";
			case 0xFA:
				return "Invalid transmit buffer setting";
			case 0xFD:
				return "Invalid parameter in the Data field";
			case 0xED:
				return "Unsupported UHF command";
			case 0xFF:
				return "Invalid command or parameters";
			default:
				return "Unknown error";
		}
	}
}
