/*
 * Drives a Scanfob barcode scanner over a byte link by sending command bytes from the CMD_DATA
 * table and reading replies that end in an ACK or NAK byte. Commands either go out at once through
 * sendCommand or wait in a queue through putCommand. processCommandResponse then reads the reply
 * according to m_iLastCmdSent and sends the next queued command, or calls finishMode when the
 * queue is empty. processStandardResponse cuts each reply from the shared m_strSavedData buffer
 * into m_strResponse, which the per-command handlers read. startConfig builds the configuration
 * queue. A java.util.Timer polls the battery level; it is started by setShowBatt or by a matching
 * firmware reply, and stopped on connection states 0 or 4, on startConfig and on releaseResource.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class ScanfobScanner extends Scanner {

	protected static final byte CMD_BATCH_CLEAR_SCANS		= 19;
	protected static final byte CMD_BATCH_GET_SCANS			= 18;
	protected static final byte CMD_BATCH_GET_SCAN_CNT		= 20;
	private static final byte CMD_BEAM						= 2;
	protected static final byte CMD_BEEP_OFF				= 8;
	protected static final byte CMD_BEEP_ON					= 7;
	protected static final byte CMD_CLEAR					= 28;
	protected static final byte CMD_CLEAR_POSTAMBLE			= 9;
	protected static final byte CMD_CONSTANT_SCAN_OFF		= 22;
	protected static final byte CMD_CONSTANT_SCAN_OFF_3002i_1	= 26;
	protected static final byte CMD_CONSTANT_SCAN_OFF_3002i_2	= 27;
	protected static final byte CMD_CONSTANT_SCAN_ON		= 21;
	protected static final byte CMD_CONSTANT_SCAN_ON_3002i_1	= 24;
	protected static final byte CMD_CONSTANT_SCAN_ON_3002i_2	= 25;
	protected static final byte CMD_EBLE					= 29;
	protected static final byte CMD_ENABLEBATCH2005			= 16;
	protected static final byte CMD_ENABLEWEDGE2005			= 17;
	protected static final byte CMD_GET_BATT				= 10;
	protected static final byte CMD_GET_FW					= 11;
	protected static final byte CMD_READ_SCANNER_SN			= 1;
	protected static final byte CMD_SAVE					= 23;
	protected static final byte CMD_SETTIME					= 15;
	protected static final byte CMD_SET_BT_TIMEOUT			= 13;
	protected static final byte CMD_SET_PREFIX_STX			= 3;
	protected static final byte CMD_SET_STX_CR				= 5;
	protected static final byte CMD_SET_STX_ETX				= 6;
	protected static final byte CMD_SET_STX_LF				= 12;
	private static final byte CMD_SET_SUFFIX_CR				= 4;
	protected static final byte CMD_TEST					= 30;
	protected static final byte CMD_TEST1					= 31;
	protected static final byte CMD_WC						= 14;


	/**
	 * parsePacket compares this after a (byte) cast, because 0xA6 is 166, above the byte maximum
	 * of 127; as a byte it is -90.
	 */
	private static int FBTA_BYTE = 0xA6;

	// All Scanfob commands
	public static final byte[][] CMD_DATA =	new byte[][] {
		{},												// none
		{0x1B, 0x4D, 0x0D},								// Get Scanner SN
		{0x1B, 0x54, 0x52, 0x49, 0x47, 0x0D},
		{0x1B, 0x52, 0x59, 0x31, 0x42, 0x0D},
		{0x1B, 0x52, 0x5A, 0x31, 0x4D, 0x0D},
		{0x1B, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4D, 0x0D},	// Set prefix STX, suffix CR
		{0x1B, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x43, 0x0D},	// Set prefix STX, suffix ETX
		{0x1B, 0x57, 0x38, 0x0D},
		{0x1B, 0x57, 0x30, 0x0D},
		{0x1B, 0x50, 0x53, 0x0D},
		{0x1B, 0x5D, 0x42, 0x41, 0x54, 0x54, 0x0D},	// Get Batt%
		{0x1B, 0x5A, 0x31, 0x0D},						// Get Fw Version
		{0x1B, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4A, 0x0D},
		{0x1B, 0x41, 0x44, 0x30, 0x33, 0x0D},
		{0x1B, 0x57, 0x43, 0x0D},
		{},
		{0x1B, 0x5D, 0x44, 0x54, 0x4D, 0x45, 0x2B, 0x50, 0x0D},
		{0x1B, 0x5D, 0x44, 0x54, 0x4D, 0x44, 0x0D}, // response 06
		{0x1B, 0x2B, 0x2D, 0x4D, 0x44, 0x4C, 0x44, 0x2D, 0x2B, 0x0D},
		{0x1B, 0x2B, 0x2D, 0x4D, 0x43, 0x4C, 0x52, 0x2D, 0x2B, 0x0D},
		{0x1B, 0x4E, 0x0D},
		{0x1B, 0x54, 0x52, 0x49, 0x47, 0x4F, 0x4E, 0x0D},
		{0x1B, 0x54, 0x52, 0x49, 0x47, 0x4F, 0x46, 0x46, 0x0D},
		{0x1B, 0x5A, 0x32, 0x0D},
		{0x1B, 0x53, 0x31, 0x59, 0x4D, 0x0D},
		{0x1B, 0x5A, 0x0D},
		{0x1B, 0x53, 0x30, 0x59, 0x32, 0x0D}, 			// continuous Scan Off
		{0x1B, 0x59, 0x0D},
		{0x1B, 0x55, 0x32, 0x0D},
		{0x1B, 0x5D, 0x45, 0x42, 0x4C, 0x45, 0x0D},				// EBLE
		{0x1B, 0x4D, 0x57, 0x38, 0x5A, 0x31, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4D, 0x0D},// Test
		{0x1B, 0x57, 0x38, 0x5A, 0x31, 0x52, 0x59, 0x31, 0x42, 0x52, 0x5A, 0x31, 0x4D, 0x0D},		// Test1
	};

	/**
	 * setBtTimeout sets this to -1 for "select", 0 for "never", or otherwise to the number it
	 * parses; it starts at 3.
	 */
	int m_iBtTimeout = 0x03;
	/**
	 * Holds the text before the ACK or NAK of the last answer; processStandardResponse sets it and
	 * the per-command handlers read it.
	 */
	String m_strResponse = "";
	/**
	 * Holds the date and time captured when CMD_SETTIME is sent; the toast that reports the result
	 * reuses it.
	 */
	String m_strSetTimeValue = "";
	/**
	 * Both stay null while battery polling is off; setShowBatt and notifyConnection test them to
	 * decide whether to start or stop.
	 */
	TimerTask taskGetBattLvl = null;
	Timer timerGetBattLvl = null;
	/**
	 * Only startConfig reads bBATCH_MODE and bAUTOCLEAR_BATCH, so changes made through
	 * setBatchMode take effect at the next configuration.
	 */
	boolean bBATCH_MODE = false;
	boolean bAUTOCLEAR_BATCH = false;
	boolean bSETUP_TIME = false;

	//********************************************************************************
	//						PUBLIC
	//********************************************************************************
	ScanfobScanner(String device_name, String device_addr, ScannerCallbacks cb, int scanner_type) {
		 super(device_name, device_addr, cb, scanner_type);
		 m_iScannerType = SCANNER_SCANFOB;
		 m_iStartByte = START_BYTE_STX;// STX
		 m_iActionByte = ACTION_BYTE_LF;// LF
		 ScannerHandler.gLogger.putt("Scanfob scanner object created\n");
	 }

	/**
	 * Returns true exactly when processStandardResponse found an answer ended by ACK or NAK; the
	 * answer text itself is not used here.
	 */
	boolean ProcessGetScansAnswer() {
		boolean iRet = false;

		if (processStandardResponse()) {
			return true;
		}

		return iRet;
	}

	/**
	 * Counts as handled only when an answer was found and its text is non-empty; an empty answer
	 * is still removed from the buffer but yields false.
	 */
	boolean ProcessGetScansCnt() {
		boolean iRet;

		iRet = processStandardResponse();
		if (iRet && m_strResponse.length()>0) {
			ScannerHandler.gLogger.putt("N: %s\n", m_strResponse);
			// A count of "0" ends batch reading: the last command is cleared and setBarcodeMode is
			// called.
			if (m_strResponse.equals("0")) { // Finished reading batch
				m_iLastCmdSent = 0;
				setBarcodeMode();
			}
			iRet = true;
		}

		return iRet;
	}

	public String getBattLvl() {
		return m_strBattLvl;
	}

	/**
	 * In mode 0 the beam command goes out at once and mode 3 is set; in any other mode it is
	 * queued with putCommand.
	 */
	public void issueBeam() {
		if (m_iMode == 0) {
			m_iMode = 3;
			sendCommand(CMD_BEAM);
		}
		else {
			putCommand(CMD_BEAM);
		}
	}

	@Override
	protected void noResponse() {
		ScannerHandler.gLogger.putt("ScanfobScanner.noResponse\n");
		ScannerHandler.gLogger.putt("Last command sent: %d\n", m_iLastCmdSent);
		// A missing battery answer is dropped quietly and the base timeout handling is skipped;
		// clearing m_iLastCmdSent keeps a late reply from entering the battery path in
		// parsePacket.
		if (m_iLastCmdSent != CMD_GET_BATT) {
			super.noResponse();
		}
		else {
			m_iLastCmdSent = 0;
		}
	}

	@Override
	public void notifyConnection(int connectionState) {
		ScannerHandler.gLogger.putt("notifyconnection: %d\n", connectionState);
		// Only stops battery polling, on connection states 0 and 4, and only while show_batt is
		// set and a timer exists; other states change nothing here.
		if ( (connectionState == 4 || connectionState == 0)
		   	&& scan_params.show_batt && timerGetBattLvl != null) {
			stopGetBattLvlTimer();
		}
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer responseBuffer) {
		int iRet;
		byte[] first_byte = responseBuffer.toByteArray();

		ScannerHandler.gLogger.putt("first bytes\n");
		if (isCurGenuine) ScannerHandler.gLogger.putHex(first_byte);

		// While a battery query is pending, result 0 consumes the reply and reports the packet
		// handled. Result 1 (no terminator yet, or empty text) returns false to wait. Result 2
		// (text without a percent sign) falls through to normal parsing.
		if (m_iLastCmdSent == CMD_GET_BATT) {
			if ( (iRet=processGetBattResponse()) == 0) {
				m_iLastCmdSent = 0;
				return true;
			}
			if (iRet == 1)
				return false;
		}

		// A lone ACK byte is a command acknowledgement, not a scan, so the saved data is cleared
		// and nothing is posted.
		if (first_byte.length == 1 && first_byte[0] == 0x06) {// ACK
			ScannerHandler.gLogger.putt("detected command response in BARCODE mode. remove\n");
			m_strSavedData.clear();
			return false;
		} else if (first_byte.length == 1 && first_byte[0] == (byte)FBTA_BYTE) {// Barcode read with Replacer. Ask for barcode data
			// The marker byte alone clears the saved data and sends message 134 through
			// sendString; false is returned because no barcode text is present yet.
			m_strSavedData.clear();
			ScannerHandler.gLogger.putt("FBTA byte captured\n");
			sendString(134, 0, null);
			return false;
		}

		return super.parsePacket(responseBuffer);
	}

	@Override
	protected boolean processCommandResponse(ByteArrayBuffer responseBuffer) {
		boolean iRet;

		// The base result survives only where the switch leaves iRet alone: the default case, and
		// failed answers for CMD_READ_SCANNER_SN, CMD_GET_FW, CMD_GET_BATT or CMD_SETTIME.
		iRet = super.processCommandResponse(responseBuffer);
		ScannerHandler.gLogger.putt("ScanfobScanner.processCommandResponse. m_iLastCmdSent:%d\n", m_iLastCmdSent);
		ScannerHandler.gLogger.putHex(responseBuffer.toByteArray());

		switch (m_iLastCmdSent) {
			case CMD_READ_SCANNER_SN:
				if (processReadScannerSNResponse()) {
					iRet = true;
				}
				break;
			case CMD_BEAM:
			case CMD_SET_PREFIX_STX:
			case CMD_SET_STX_CR:
			case CMD_SET_STX_ETX:
			case CMD_BEEP_ON:
			case CMD_BEEP_OFF:
			case CMD_CLEAR_POSTAMBLE:
			case CMD_SET_BT_TIMEOUT:
			case CMD_EBLE:
			case CMD_SAVE:
			case CMD_SET_STX_LF:
			case CMD_CONSTANT_SCAN_ON:
			case CMD_CONSTANT_SCAN_OFF:
			case CMD_CONSTANT_SCAN_ON_3002i_1:
			case CMD_CONSTANT_SCAN_ON_3002i_2:
			case CMD_CONSTANT_SCAN_OFF_3002i_1:
			case CMD_CONSTANT_SCAN_OFF_3002i_2:
			case CMD_ENABLEBATCH2005:
			case CMD_ENABLEWEDGE2005:
			case CMD_CLEAR:
			case CMD_BATCH_CLEAR_SCANS:
			case CMD_WC:
			case CMD_TEST:
			case CMD_TEST1:
			case CMD_SET_SUFFIX_CR:
				// These commands carry no payload to read, so an answer ended by either ACK or NAK
				// completes the exchange; a NAK also counts as done.
				iRet = processStandardResponse();
				if (!isCurGenuine) {
					ScannerHandler.gLogger.putt("response: %s\n", "Unlicensed SDM.");
				}
				else {
					ScannerHandler.gLogger.putt("response: %s\n", m_strResponse);
				}
				break;
			case CMD_GET_BATT:
				// Both 0 and 2 finish the exchange, so an answer without a percent sign is not
				// asked for again.
				int bGetBatt = processGetBattResponse();
				if (bGetBatt == 0 || bGetBatt == 2)
					iRet = true;
				break;
			case CMD_BATCH_GET_SCAN_CNT:
				iRet = ProcessGetScansCnt();
				break;
			case CMD_BATCH_GET_SCANS:
				iRet = ProcessGetScansAnswer();
				break;
			case CMD_GET_FW:
				if (processGetFwResponse()) {
					iRet = true;
				}
				break;
			case CMD_SETTIME:
				if (processStandardResponse()) {
					// Either outcome is reported through setCurrentTimeResult, which shows a
					// toast.
					setCurrentTimeResult(true);
					iRet = true;
				}
				else {
					setCurrentTimeResult(false);
				}
				break;
			default:
				break;
		}

		// On success the last command is cleared, and the next queued command is sent; finishMode
		// runs when getNextCommand returns a negative value.
		if( iRet) {
			m_iLastCmdSent = 0;
			int iCommand = getNextCommand();// Loops through the queued commands
			if ( iCommand > -1) {
				sendCommand(iCommand);
			}
			else {
				finishMode();
			}
		}
		else {
			// When no answer was recognised, the buffer may hold a scan instead. Except during a
			// firmware query, it is parsed and posted, and false is still returned.
			if (m_iLastCmdSent != CMD_GET_FW) {
				if(parsePacket()) { // Check if result scan housed in buffer
					postData(m_strTrueData);// Send to handler
					iRet = false;
				}
			}
		}

		return iRet;
	}

	// Returns 0 when received, 1 when not received, 2 when the answer has no percent sign
	int processGetBattResponse() {
		boolean bAnswerOk;
		int iRet;

		ScannerHandler.gLogger.putt("ScanfobScanner.processGetBattResponse\n");

		bAnswerOk = processStandardResponse();
		iRet = bAnswerOk ? 0 : 1;
		// An answer with empty text yields 1 even though processStandardResponse has already
		// removed it from the buffer.
		if(bAnswerOk && m_strResponse.length()>0) {
			// Battery % comes with prefix 0x0d
			// Remove that prefix
			m_strBattLvl = m_strResponse.replace("\r", "");
			// For example, "\r87%" becomes "87%", passes this check, and is pushed and sent with
			// message 125 as level 87. "\r100%" leaves exactly four characters and still passes.
			if (m_strBattLvl.length() > 4 || !m_strBattLvl.endsWith("%")) {
				ScannerHandler.gLogger.putt("ScanfobScanner.processGetBattResponse. No percent: %s\n", m_strResponse);
				iRet = 2;
			}
			else {
				m_strBattLvl = m_strBattLvl.replace("%", "");
				int iBattLvl = 0;
				try {
					iBattLvl = Integer.parseInt(m_strBattLvl);
				} catch (NumberFormatException ignored) {
				}

				// Values above 100 are capped, so "105%" is reported as 100; text that fails to
				// parse leaves the number passed to sendString at 0.
				if (iBattLvl > 100) {
					m_strBattLvl = String.valueOf(100);
					iBattLvl = 100;
				}
				MgapPushVariable("batt_level", m_strBattLvl + "%");
				ScannerHandler.gLogger.putt("Response is OK, batt level: %s\n", m_strBattLvl);
				sendString(125, iBattLvl, m_strBattLvl + "%");
			}
		}
		else {
			iRet = 1;
		}

		ScannerHandler.gLogger.putt("ScanfobScanner.processGetBattResponse. Res: %d\n", iRet);
		return iRet;
	}

	boolean processGetFwResponse() {
		boolean iRet;
		String 	strFW;

		ScannerHandler.gLogger.putt("ScanfobScanner.processGetFwResponse\n");

		iRet = processStandardResponse();
		if(iRet) {
			strFW = m_strResponse;
			ScannerHandler.gLogger.putt("Response is OK, FW: %s\n", strFW);
			// start battery level timer
			if (strFW.contains("RFLS") || strFW.contains("RFNS") || strFW.contains("_SIO_")) {
				ScannerHandler.gLogger.putt("scanfob 2005 detected\n");
				// Polling starts only when the firmware text holds one of the three markers and
				// show_batt is set. The first query comes after 2000 ms, then one every 2*60*1000
				// = 120000 ms.
				if (scan_params.show_batt)
					startGetBattLvlTimer(2000, 2*60*1000);
			}
		}

		return iRet;
	}

	boolean processReadScannerSNResponse() {
		boolean iRet;

		ScannerHandler.gLogger.putt("ScanfobScanner.processReadScannerSNResponse\n");
		iRet = processStandardResponse();
		if(iRet) {
			m_strScannerSN = m_strResponse;
			// Message 109 carries the serial number text, with -1 as the integer argument.
			sendString(109, -1, m_strScannerSN);
			ScannerHandler.gLogger.putt("Response is OK, scanner SN: %s\n", m_strScannerSN);
		}

		return iRet;
	}

	// Takes the response up to the ACK or NAK sign and keeps the rest in the buffer.
	boolean processStandardResponse() {
		boolean iRet = false;

		String str = new String(m_strSavedData.toByteArray());

		// The whole text is searched for ACK first, and NAK only when no ACK exists, so with both
		// present the ACK wins even if the NAK comes earlier.
		int iSymbolIdx = str.indexOf(0x06);// Scanfob responses end with ACK sign
		if( iSymbolIdx == -1) {
			iSymbolIdx = str.indexOf(0x15);// Otherwise with NAK sign
		}

		// For example, saved bytes "87%", ACK, "X" give m_strResponse "87%" and leave "X" in the
		// buffer. With no terminator the buffer is untouched and false is returned.
		if (iSymbolIdx >= 0) {
			iRet = true;
			m_strResponse = str.substring(0, iSymbolIdx);
			str = str.substring(iSymbolIdx + 1);
			m_strSavedData.clear();
			appendBytes(m_strSavedData, str);
		}

		return iRet;
	}

	@Override
	public void releaseResource() {
		super.releaseResource();
		// Also cancels battery polling, so the Timer thread stops issuing queries.
		stopGetBattLvlTimer();
	}

	@Override
	protected void sendCommand(int iCommand)
	{
		ScannerHandler.gLogger.putt("ScanfobScanner.sendCommand[%d]\n", iCommand);
		// The base class runs first. Every command except CMD_SETTIME is then written as its
		// CMD_DATA row, indexed by the command value; the CMD_SETTIME row is empty and never used.
		super.sendCommand(iCommand);

		if (iCommand != CMD_SETTIME) {
			sendData(CMD_DATA[iCommand]);
		}
		else {// Set current time
			Calendar c = Calendar.getInstance();
			// m_strSetTimeValue holds the date and time in yyyy-mm-dd hh:mm:ss form for the toast.
			// timeCommand is SDT followed by 14 zero-padded digits: year, month, day, 24-hour
			// hour, minute and second.
			m_strSetTimeValue = String.format("%tF %tT", c, c);
			String timeCommand = String.format("SDT%tY%tm%td%tH%tM%tS", c, c, c, c, c, c);

			ScannerHandler.gLogger.putt("ScanfobScanner.CMD_SETTIME: %s (%s)\n", timeCommand, m_strSetTimeValue);
			byte[] cmdESC = new byte[] {0x1B};// Command start sign
			byte[] cmdCR = new byte[] {0x0D};// Command end sign
			// The bytes 0x1B, the text and 0x0D go out as three separate writes, the same first
			// and last bytes as the table rows.
			sendData(cmdESC);
			sendData(timeCommand.getBytes());
			sendData(cmdCR);
		}

	}

	/**
	 * Mode 1 marks a running battery query. The query is sent at once only in mode 0; in any other
	 * mode it is queued behind the running commands.
	 */
	protected void sendGetBattLvl() {
		ScannerHandler.gLogger.putt("sendGetBattLvl. Mode: %d\n", m_iMode);
		// Called from the battery TimerTask, so this runs on the Timer's own thread.
		if (m_iMode == 0) {
			ScannerHandler.gLogger.putt("sendGetBattLvl\n");
			m_iMode = 1;
			sendCommand(CMD_GET_BATT);
		}
		else {
			putCommand(CMD_GET_BATT);
		}
	}

	public void setBatchMode(boolean bBatchMode, boolean bAutoClearBatch, boolean bSetupTime) {
		ScannerHandler.gLogger.putt("ScanfobScanner.setBatchMode:%B autoclear:%B SetupTime\n",
				bBatchMode, bAutoClearBatch, bSetupTime);

		// The flags are only stored here; they shape the queue built by the next startConfig call.
		bBATCH_MODE = bBatchMode;
		bAUTOCLEAR_BATCH = bAutoClearBatch;
		bSETUP_TIME = bSetupTime;
	}

	public void setBtTimeout(String strBtTimeout) {
		ScannerHandler.gLogger.putt("setBtTimeout: %s\n", strBtTimeout);

		// An empty string keeps the current value. For example, "5 min" becomes 5; text that is
		// not a number after " min" is removed makes Integer.parseInt throw NumberFormatException.
		if (strBtTimeout.length() > 0) {
			if (strBtTimeout.equalsIgnoreCase("select"))
				m_iBtTimeout = -1;
			else if (strBtTimeout.equalsIgnoreCase("never"))
				m_iBtTimeout = 0;
			else
				m_iBtTimeout = Integer.parseInt(strBtTimeout.replace(" min", ""));
		}
	}

	public void setConstantRead(boolean bConstantRead) {
		ScannerHandler.gLogger.putt("ScanfobScanner.setConstantRead: %B\n", bConstantRead);
		// Sets mode 3 and sends the command at once whatever the current mode, unlike issueBeam,
		// which queues when the mode is not 0.
		m_iMode = 3;
		if (bConstantRead) {
			sendCommand(CMD_CONSTANT_SCAN_ON);
		} else {
			sendCommand(CMD_CONSTANT_SCAN_OFF);
		}
	}

	@Override
	public void setCurrentTime() {
		ScannerHandler.gLogger.putt("ScanfobScanner.setCurrentTime\n");
		super.setCurrentTime();
		// Sent directly rather than queued; the CMD_SETTIME case of processCommandResponse handles
		// the reply.
		sendCommand(CMD_SETTIME);
	}

	@Override
	protected void setCurrentTimeResult(boolean bSuccess) {
		super.setCurrentTimeResult(bSuccess);
		String info = "Unable to set current time";

		if (bSuccess) {
			// m_strSetTimeValue is the time captured in sendCommand when the command went out.
			info = "Scanfob" + (char)0xAE + " 2002 clock set to " +
					m_strSetTimeValue;
		}

		showToast(info);
	}

	public void setShowBatt() {
		ScannerHandler.gLogger.putt("setShowBatt: %s\n", scan_params.show_batt ? "yes": "no");
		boolean show_batt = scan_params.show_batt;
		// Starts polling only if none is running, with the first query after 200 ms and then one
		// every 2 minutes; stops it only if it is running; other combinations do nothing.
		if (!show_batt && taskGetBattLvl != null)
			stopGetBattLvlTimer();
		else if (show_batt && taskGetBattLvl == null)
			startGetBattLvlTimer(200, 2*60*1000);
	}

	@Override
	public void startConfig() {
		ScannerHandler.gLogger.putt("ScanfobScanner.startConfig\n");
		super.startConfig();

		// Stops battery polling while configuring; processGetFwResponse may start it again when
		// the firmware answer arrives.
		stopGetBattLvlTimer();

		// Queued commands wait for replies; processCommandResponse sends them one at a time as
		// each earlier answer completes.
		putCommand(CMD_READ_SCANNER_SN);// Read scanner SN
		putCommand(scan_params.bBeep ? CMD_BEEP_ON : CMD_BEEP_OFF);

		putCommand(CMD_GET_FW);
		if (bBATCH_MODE) {
			putCommand(CMD_ENABLEBATCH2005);
			putCommand(CMD_BATCH_GET_SCAN_CNT);
			putCommand(CMD_BATCH_GET_SCANS);// Start get scans after connect
			if (bAUTOCLEAR_BATCH) {
				putCommand(CMD_BATCH_CLEAR_SCANS);
			}
		}
		else {
			putCommand(CMD_ENABLEWEDGE2005 );// Goes out of batch
		}
		// Sent directly, so it goes out before everything queued above; its reply in
		// processCommandResponse pulls the first queued command.
		sendCommand(CMD_SET_STX_LF);
	}

	protected void startGetBattLvlTimer(int delay, int period) {
		ScannerHandler.gLogger.putt("startGetBattLvlTimer\n");
		// Each call builds a new task and a new Timer. scheduleAtFixedRate waits delay ms, then
		// repeats every period ms on the Timer thread.
		taskGetBattLvl = new TimerTask() {
			@Override
			public void run() {
				sendGetBattLvl();
			}
		};
		timerGetBattLvl = new Timer();
		timerGetBattLvl.scheduleAtFixedRate(taskGetBattLvl, delay, period);
	}

	protected void stopGetBattLvlTimer() {
		ScannerHandler.gLogger.putt("stopGetBattLvlTimer\n");
		// The null checks mean repeated calls only log. The fields are nulled so that setShowBatt
		// and notifyConnection see polling as off.
		if (taskGetBattLvl != null) {
			taskGetBattLvl.cancel();
			taskGetBattLvl = null;
		}
		if (timerGetBattLvl != null) {
			timerGetBattLvl.cancel();
			timerGetBattLvl = null;
		}
	}

}
