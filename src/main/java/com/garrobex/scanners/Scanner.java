/*
 * Buffers bytes from a connected scanner, cuts them into packets, and reports results and UI
 * requests through ScannerCallbacks, tagged with the device address. Incoming bytes are added to
 * m_strNewData by attach or attach_with_characteristic. parse then moves them into m_strSavedData
 * under a shared lock and, depending on m_iMode, posts them raw, holds them for a packet timer,
 * cuts one delimited packet via parsePacketOrig, or hands them to processCommandResponse. Commands
 * wait in m_lstCommands; sendCommand arms a response timer whose expiry calls noResponse to
 * resend. Most outgoing events are integer codes passed to SendMessage.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import android.nfc.FormatException;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;

import com.garrobex.scanners.utils.LoggerRestrict;
import com.garrobex.scanners.utils.NDEFMessageParser;
import com.garrobex.scanners.utils.NDEFMessageTVLParser;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

public class Scanner {
	/**
	 * Scanner type identifiers for m_iScannerType; attach_with_characteristic and startConfig
	 * branch on this value, and SCANNER_UNDEFINED makes startConfig report setup done at once.
	 */
	public static final int SCANNER_UNDEFINED = 0;
	public static final int SCANNER_KDC200 = 1;
	public static final int SCANNER_RESTOCK = 2;
	public static final int SCANNER_SCANFOB = 3;

	public static final int SCANNER_FS900 = 4;
	public static final int SCANNER_IDBLUE = 5;
	public static final int SCANNER_SCANFOB_UHF = 6;
	public static final int SCANNER_SCANFOB_HF = 7;

	public static final int SCANNER_IP30 = 8;
	public static final int SCANNER_WAVETREND = 9;
	public static final int SCANNER_DIGIWEIGH101 = 10;
	public static final int SCANNER_DIGIWEIGH102 = 11;
	public static final int SCANNER_PRIMESCALES101 = 12;

	public static final int SCANNER_IRUNT = 13;

	public static final int SCANNER_RUNTASAURUS = 14;

	public static final int SCANNER_CHS7 = 15;

	public static final int SCANNER_SCANFOB_2DI = 16;

	public static final int SCANNER_UHF1128 = 17;
	public static final int SCANNER_UHF1153 = 18;
	public static final int SCANNER_VWAND = 19;

	public static final int SCANNER_SCANFOB_QID = 20;

	public static final int SCANNER_SCANFOB_BLE = 21;
	public static final int SCANNER_U1862 = 22;

	public static final int SCANNER_RS4 = 23;
	public static final int SCANNER_EUA = 24;

	public static final int SCANNER_CS3070 = 25;

	public static final int SCANNER_SCANFOB_4000I = 26;
	public static final int SCANNER_SCANFOB_2002I = 27;

	public static final int SCANNER_LC2 = 28;
	public static final int SCANNER_DISTO = 29;

	public static final int SCANNER_BLUESNAP_GPS = 30;
	public static final int SCANNER_NF2 = 31;

	public static final int SCANNER_IDCHAMP_DX1 = 32;

	public static final int SCANNER_BLUESNAP_RTS = 33;
	public static final int SCANNER_RS3 = 34;

	public static final int SCANNER_ITAG = 35;
	public static final int SCANNER_OEM200 = 36;

	public static final int SCANNER_NF4 = 37;
	public static final int SCANNER_EUB4 = 38;

	public static final int SCANNER_EZI_WS = 39;
	public static final int SCANNER_POSITECTOR = 40;

	public static final int SCANNER_SCANFOB_PX20 = 41;

	public static final int SCANNER_WISNAP = 100;
	public static final int SCANNER_BLUESNAP = 101;
	public static final int SCANNER_BLUESNAP_CFRU5103 = 102;

	public static final int SCANNER_BLUESNAP_CFRU5106 = 103;
	public static final int SCANNER_BLUESNAP_SETUP = 104;

	public static final int SCANNER_BLUESNAP_CFRU5109 = 105;
	public static final int SCANNER_BLUESNAP_CFRU5000 = 106;
	
	/**
	 * Packet terminators matched through m_iActionByte in parsePacketOrig; CR (13) is the default
	 * and is the only one after which a following LF is also consumed.
	 */
	public final static int ACTION_BYTE_NONE = 0;
	public final static int ACTION_BYTE_CR = 13;
	public final static int ACTION_BYTE_LF = 10;
	public final static int ACTION_BYTE_ETX = 3;

	/**
	 * Start markers for m_iStartByte: STX and 0x24 are searched for and skipped as one character,
	 * while NONE makes every packet start at offset 0.
	 */
	public final static int START_BYTE_STX = 2;
	public final static int START_BYTE_BUCKS = 0x24;
	public final static int START_BYTE_NONE = 0;

	public static final int TAGTYPE_NOT_DEFINED = 0;
	public static final int TAGTYPE_NXP_MIFARE_CLASSIC_1K = 1;
	public static final int TAGTYPE_NXP_MIFARE_ULTRALIGHT = 2;
	public static final int TAGTYPE_NXP_MIFARE_DESFIRE = 3;

	/**
	 * Values held in m_iMode; parse treats MODE_BARCODE as scan data and sends each other listed
	 * value, plus the unnamed value 1, to processCommandResponse.
	 */
	public static final int MODE_BARCODE = 0;
	public static final int MODE_MAINTENACE = 2;
	public static final int MODE_CONFIG = 3;
	public static final int MODE_BATCH = 4;
	public static final int MODE_RFID_WRITE_ID = 5;
	public static final int MODE_RFID_WRITE_UD = 6;
	
	public static final int MODE_RFID_WRITE_LOCK_TAG = 7;
	public static final int MODE_READ_UD = 8;
	public static final int MODE_RFID_WRITE_NDX = 9;

	public static final int READ_BATTERY = 1;

	public static final int LOG_OFF = 0;
	public static final int LOG_ON = 1;
	public static final int LOG_MORE = 2;
	public static int iLogMode = LOG_ON;

	String m_strDeviceId;

	private boolean isPacketTimerStarted = false;
	protected boolean isIgnorScanning = false;
	/**
	 * Volatile because noResponse, which runs on the response Timer thread, can reset it to
	 * MODE_BARCODE while other threads read it.
	 */
	protected volatile int m_iMode = MODE_BARCODE;
	/**
	 * FIFO command queue: putCommand appends, getNextCommand removes the head, and startConfig,
	 * startSoftConfig and setCurrentTime clear it.
	 */
	protected Vector<Integer> m_lstCommands = new Vector<Integer>();
	protected ArrayList<Integer> m_lstLastCmdSent = new ArrayList<Integer>();
	protected int m_iStartByte = START_BYTE_NONE;
	protected int m_iActionByte = ACTION_BYTE_CR;
	/**
	 * Command that noResponse resends; starts at -1, set by sendCommand and reset to 0 by
	 * finishMode and setBarcodeMode.
	 */
	protected int m_iLastCmdSent = -1;
	/**
	 * Resends left for the current command; noResponse decrements it and processCommandResponse
	 * restores it to 3.
	 */
	protected int m_iCmdRetry = 3;

	/**
	 * m_strSavedData holds bytes being parsed and any leftover, m_strNewData holds bytes received
	 * since the last parse; both are moved between under lock.
	 */
	ByteArrayBuffer m_strSavedData = new ByteArrayBuffer(0);
	ByteArrayBuffer m_strNewData = new ByteArrayBuffer(0);

	/**
	 * Last decoded packet as bytes, rebuilt from m_strTrueData at the end of parsePacketOrig and
	 * cleared before a raw post.
	 */
	ByteArrayBuffer m_baTrueData = new ByteArrayBuffer(0);
	String m_strTrueData = new String();// decoded data
	String m_strScannerSN = new String();
	String m_strScannerFW = new String();
	String m_strBattLvl = new String();
	ArrayList<String> m_Barcodes = new ArrayList<String>();

	/**
	 * Response timer pair created by startResponseTimer and cancelled by stopResponseTimer.
	 */
	TimerTask taskResponseTimeout = null;
	Timer timerResponseTimeout = null;

	/**
	 * One-shot timer pair that posts accumulated data in packet_by_timer mode.
	 */
	TimerTask taskPacketByTimer = null;
	Timer timerPacketByTimer = null;

	private volatile boolean m_bLock = false;
	protected int m_DeviceType = -1;
	protected String m_DeviceName = "";
	protected String m_DeviceAddr = "";
	protected String m_BleName = "";
	protected boolean isFirstConfig = true;
	protected ScannerCallbacks m_Callbacks;
	protected int m_iScannerType;
	boolean m_isPostData = true;
	/**
	 * Length of saved data seen by the last parse that had no new bytes; attach resets it to 0.
	 */
	int iRestData = 0;
	/**
	 * Null until setGenuine is first called; checkGenuine consults it to set isCurGenuine, which
	 * in the code shown only decides whether packet contents are logged.
	 */
	LoggerRestrict mlogRestrict = null;
	boolean isCurGenuine = true;
	/**
	 * Guards the hand-off of bytes between attach, parse and the packet timer task.
	 */
	private Object lock = new Object();
	
	ScannerParams scan_params;
	boolean bConfigured = false;

	/**
	 * m_iScannerType starts as SCANNER_UNDEFINED, so startConfig completes setup immediately
	 * unless the type is changed first.
	 */
	Scanner(String strAddr, String strName, ScannerCallbacks cb, int type) {
		m_DeviceAddr = strAddr;
		m_DeviceName = strName;
		m_DeviceType = type;
		m_Callbacks = cb;
		scan_params = new ScannerParams();

		m_iScannerType = SCANNER_UNDEFINED;
		ScannerHandler.gLogger.putt("General scanner object created\n");
	}

	/** Appends text to buffer as its bytes in the default charset, every byte of them. */
	protected static void appendBytes(ByteArrayBuffer buffer, String text) {
		byte[] bytes = text.getBytes();
		buffer.append(bytes, 0, bytes.length);
	}

	/**
	 * Returns a reversed copy and leaves the input untouched, e.g. {1,2,3} gives {3,2,1}; an empty
	 * array gives an empty array.
	 */
	protected static final byte[] changeByteOrder(byte[] buff) {
		byte[] buffret = new byte[buff.length];

		ScannerHandler.gLogger.putt("change byte order\n");
		for (int i = buff.length - 1; i >= 0; i--) {
			buffret[buff.length - i - 1] = buff[i];
		}

		return buffret;
	}

	/**
	 * Unwraps the TLV container first, then builds an NdefMessage; returns null when no NDEF bytes
	 * are found or when they fail to parse, in which case the FormatException is only printed.
	 */
	public static NdefMessage getNdefMessageFromUserData(final byte[] bData) {
		ScannerHandler.gLogger.putt("Scanner.getNdefMessageFromUserData START\n");

		NdefMessage oNdefMessage = null;

		// Extract NDEF message from user data container in TLV format
		byte[] bNDEFBytes = NDEFMessageTVLParser.getNDEFMessageFromTLVStructure(bData);

		// Parse NDEF message.
		if (bNDEFBytes != null) {
			try {
				oNdefMessage = new NdefMessage(bNDEFBytes);
			} catch (FormatException e) {
				e.printStackTrace();
			}

		}
		return oNdefMessage;
	}

	/**
	 * Same TLV unwrapping as getNdefMessageFromUserData, but parses through NDEFMessageParser and
	 * returns its record, or null when either step yields nothing.
	 */
	public static NdefRecord getNdefRecordsFromUserData(final byte[] bData) {
		ScannerHandler.gLogger.putt("Scanner.getNdefRecordsFromUserData START\n");

		// Extract NDEF message from user data container in TLV format
		byte[] bNDEFBytes = NDEFMessageTVLParser.getNDEFMessageFromTLVStructure(bData);

		// Parse NDEF message.
		if (bNDEFBytes != null) {
			NdefRecord record = NDEFMessageParser.parseNDEFMessage(bNDEFBytes);
			if (record != null) {
				return record;
			}
		}
		return null;
	}

	private boolean isLocked() {
		return m_bLock;
	};

	private void lock(boolean bSet) {
		m_bLock = bSet;
	}

	/**
	 * Stops the response timer, then schedules a single delayed post of everything saved by then;
	 * isPacketTimerStarted stays true until the task runs, so parse schedules no second timer
	 * meanwhile.
	 */
	private void startPostPacketByTimer(int timeout) {
		ScannerHandler.gLogger.putt("Scanner.startPostPacketByTimer\n");
		isPacketTimerStarted = true;
		stopResponseTimer();
		taskPacketByTimer = new TimerTask() {
			@Override
			public void run() {
				// Runs on the Timer thread, so the saved buffer is taken and cleared under the
				// attach/parse lock.
				byte[] packet;
				synchronized (lock) {
					packet = Scanner.this.m_strSavedData.toByteArray();
					Scanner.this.m_strSavedData.clear();
				}
				postData(packet);
				isPacketTimerStarted = false;
			}
		};
		timerPacketByTimer = new Timer();
		timerPacketByTimer.schedule(taskPacketByTimer, timeout);
	}

	public void MgapPushVariable(String VarName, String VarValue) {
		m_Callbacks.MgapPushVariable(m_DeviceAddr, VarName, VarValue);
	}

	public void SendMessage(int ev, int param, Object obj) {
		ScannerHandler.gLogger.putt("SendMessage %d\n", ev);
		m_Callbacks.SendMessage(m_DeviceAddr, ev, param, obj);
	}

	/**
	 * Only queues bytes; nothing is parsed until parse runs. Resetting iRestData lets the leftover
	 * check in parse start over.
	 */
	public void attach(ByteArrayBuffer data) {
		synchronized (lock) {
			iRestData = 0;
			m_strNewData.append(data.toByteArray(), 0, data.length());
			ScannerHandler.gLogger.putt("Stored data length %d (attach data length: %d)\n", m_strNewData.length(),
					data.length());
		}
	}

	/**
	 * For the four listed types this acts like attach plus a hex dump. Any other type only reacts
	 * to buffers longer than 36 bytes whose first 36 characters equal the service UUID string: the
	 * byte at index 36 goes to postTruconnectMode. For example, 37 bytes of UUID followed by 0x01
	 * post mode 1. Shorter or non-matching data is dropped.
	 */
	public void attach_with_characteristic(ByteArrayBuffer data) {
		if (m_iScannerType == SCANNER_DISTO
				|| m_iScannerType == SCANNER_BLUESNAP_RTS || m_iScannerType == SCANNER_EZI_WS
				|| m_iScannerType == SCANNER_POSITECTOR) {
			ScannerHandler.gLogger.putt("Scanner.attach_wch[BEGIN]\n");
			synchronized (lock) {
				iRestData = 0;
				if (isCurGenuine) {
					ScannerHandler.gLogger.putHex(data.toByteArray());
				}
				m_strNewData.append(data.toByteArray(), 0, data.length());
				ScannerHandler.gLogger.putt("Stored data length %d (attach_wch data length: %d)\n",
						m_strNewData.length(), data.length());

			}
			ScannerHandler.gLogger.putt("Scanner.attach_wch[END]\n");
		} else if (data.length() > 36) {
			String sTruconnectServiceUUID = "20b9794f-da1a-4d14-8014-a0fb9cefb2f7";
			String sData = new String(data.toByteArray());
			if (sData.substring(0, 36).equals(sTruconnectServiceUUID)) {
				byte iData = data.toByteArray()[36];
				ScannerHandler.gLogger.putt("Device %s: TruConnect Mode:%s", this.m_DeviceAddr, iData);
				postTruconnectMode(iData);
			}
		}
	}

	/**
	 * Returns true when no restriction exists or the device is genuine. Otherwise a counter of 0
	 * is first raised to 1, and the result is false whenever the counter is a multiple of MOD;
	 * with MOD 5, counts 5 and 10 give false.
	 */
	boolean checkGenuine() {
		boolean bRes = true;
		if (mlogRestrict != null) {
			if (!mlogRestrict.isGenuine) {
				if (mlogRestrict.iScanCounter == 0) {
					mlogRestrict.iScanCounter++;
				}
                if (mlogRestrict.iScanCounter % mlogRestrict.MOD == 0 ) {
                    bRes = false;
                }
			}
			ScannerHandler.gLogger.putt("Scanner.checkGenuine[%s]: isGenuine=%B iScanCounter=%d res:%B\n", m_DeviceAddr,
					mlogRestrict.isGenuine, mlogRestrict.iScanCounter, bRes);
		}
		return bRes;
	}

	public void clearCache() {
		m_strSavedData.clear();
	}

	/**
	 * Returns -1 when the queue is empty, so callers must treat -1 as no command.
	 */
	protected int getNextCommand() {
		int iCmdNext = -1;
		int size = m_lstCommands.size();
		if (size > 0) {
			iCmdNext = m_lstCommands.remove(0);
		}
		ScannerHandler.gLogger.putt("Scanner.getNextCommand.[L = %d] %d \n", size, iCmdNext);
		return iCmdNext;
	}

	/**
	 * Sends setup done (156) only on the first completion of a config sequence; any mode is then
	 * returned to MODE_BARCODE.
	 */
	protected void finishMode() {
		ScannerHandler.gLogger.putt("Scanner.finishConfig\n");
		if (MODE_CONFIG == m_iMode && false == bConfigured) {
			bConfigured = true; // setup sequence complete
			ScannerHandler.gLogger.putt("setup done\n");
			SendMessage(156, -1, null); // HANDLER_SETUP_DONE
		}
		m_iMode = MODE_BARCODE;
		m_iLastCmdSent = 0;
	}

	public ArrayList<String> getBatchBarcodes() {
		return m_Barcodes;
	}

	public String getData() {
		return m_strTrueData;
	}

	public ByteArrayBuffer getDataArray() {
		return m_baTrueData;
	}

	public boolean getIsIgnoreScanning() {
		return this.isIgnorScanning;
	}

	public int getScannerType() {
		return m_iScannerType;
	}

	public boolean isConfigured() {
		ScannerHandler.gLogger.putt("Scanner.isConfigured: %B\n", bConfigured);
		return bConfigured;
	};

	/**
	 * Runs on the response Timer thread. Starting from 3, three timeouts each resend the last
	 * command via sendCommand, which rearms the timer. The fourth timeout shows a toast, sends 170
	 * and returns to barcode mode without rearming.
	 */
	protected void noResponse() {
		ScannerHandler.gLogger.putt("Scanner.noResponse, retry %d\n", m_iCmdRetry);
		if (m_iCmdRetry > 0) {
			ScannerHandler.gLogger.putt("resend command %d\n", m_iLastCmdSent);
			m_iCmdRetry--;
			sendCommand(m_iLastCmdSent);
		} else {
			ScannerHandler.gLogger.putt("no response from scanner\n");
			if (m_iCmdRetry == 0) {
				showToast("No response from scanner");
				SendMessage(170, -1, null); // GENERIC_FAILURE
			}
			m_iMode = MODE_BARCODE;
		}
	}

	/**
	 * Any state other than 3 clears bConfigured, so a later startConfig or startSoftConfig is
	 * needed before isConfigured is true again.
	 */
	public void notifyConnection(int type) {
		switch (type) {
		case 3: // STATE_CONNECTED
			break;
		default:
			bConfigured = false;
		break;
		}
	}

	// parsing stacked data - for serial connection and spp
	public boolean parse() {
		int iLen = 0;
		boolean isChanged = false;
		// New bytes are merged under lock because attach can append from another thread at the
		// same time.
		synchronized (lock) {
			iLen = m_strSavedData.length();
			if(m_strNewData.length() > 0) {
				isChanged = true;
				m_strSavedData.append(m_strNewData.toByteArray(), 0, m_strNewData.length());
				m_strNewData.clear();
				ScannerHandler.gLogger.putt("Scanner.parse buff len. old:%d new:%d\n", iLen, m_strSavedData.length());
			}
			else
			{
				// unchanged leftover data is not parsed again
				isChanged = !(iRestData > 0 && iRestData == iLen) ;
				// With 10 leftover bytes and no new input, the first call still parses (iRestData
				// was 0) and records 10; the next call sees 10 == 10 and skips.
				iRestData = iLen;
			}


		}

		if (m_strSavedData.length() > 0 && isChanged) { // if we have saved data
			boolean res;
			ScannerHandler.gLogger.putt("data processing mode: %d  (bRawMode=%B)\n", m_iMode, scan_params.bRawMode);

			// Evaluated once per parse pass; the result steers logging in parsePacketOrig and
			// postData.
			isCurGenuine = checkGenuine();
			switch (m_iMode) {
			case MODE_BARCODE:
				// Raw mode posts the whole buffer as one message with no delimiter search.
				if (scan_params.bRawMode) {
	                m_baTrueData.clear();
					postData(m_strSavedData.toByteArray());// byte[]
					m_strSavedData.clear();
					res = true;
				} else { // Parsed
					// Timer mode returns false at once; bytes keep accumulating until the timer
					// task posts them all.
					if (scan_params.packet_by_timer > 0) {
						ScannerHandler.gLogger.putt("packet_by_timer %d\n", scan_params.packet_by_timer);
						if (!isPacketTimerStarted) {
							// The setting is multiplied by 5 to get milliseconds, e.g.
							// packet_by_timer 20 gives a 100 ms delay.
							startPostPacketByTimer(scan_params.packet_by_timer * 5);
						} else {
							ScannerHandler.gLogger.putt("packet_by_timer STARTED wait for timer finish\n");
						}
						res = false;
					} else {
						res = parsePacket();
					}
				}
				// The scan counter only advances on a true result, which only raw mode and a
				// successfully cut packet produce.
				if (res && mlogRestrict != null) {
					mlogRestrict.iScanCounter++;
				}
				break;
			case 1:
			case MODE_MAINTENACE:
			case MODE_CONFIG:
			case MODE_BATCH:
			case MODE_RFID_WRITE_ID:
			case MODE_RFID_WRITE_UD:
			case MODE_RFID_WRITE_LOCK_TAG:
			case MODE_READ_UD:
			case MODE_RFID_WRITE_NDX:
				// Command modes always yield false here, whether or not the response was consumed.
				if (processCommandResponse(m_strSavedData)) {
					ScannerHandler.gLogger.putt("command response processed. rest of data %d\n", m_strSavedData.length());
				}
				res = false;
				break;
			default:
				res = false;
				break;
			}

			ScannerHandler.gLogger.putt("Scanner.parse with result: %d [END]\n", res ? 1 : 0);

			return res;
		}
		return false; // no stacked data
	}

	protected boolean parsePacket() {
		return parsePacket(m_strSavedData);
	}

	protected boolean parsePacket(ByteArrayBuffer buff) {
		return parsePacketOrig(buff);
	}

	/**
	 * Cuts the first packet out of buff: it finds the start marker, then the first action byte
	 * after it, and takes the text between them. The rest is kept for the next call, and stray LF
	 * or CR is trimmed. Returns true only when a packet was cut; false means either waiting for
	 * more bytes or, in barcode mode, data discarded for lacking a start marker.
	 */
	protected boolean parsePacketOrig(ByteArrayBuffer buff) {
		ByteArrayBuffer data = buff;
		int scan_result = -1;
		int action_result = -1;

		// Decodes with the platform default charset, so all offsets below are character offsets in
		// this string.
		String strData = new String(data.toByteArray());
		String sDataToLog = strData;
		// Only the log copy is shortened, to the first 150 characters followed by dots.
		if (strData.length() > 150) {
			sDataToLog = String.format("%.150s.....", strData);
		}
		if (!isCurGenuine) {
			ScannerHandler.gLogger.putt("Scanner.parsePacketOrig(%d-%d): %s\n", strData.length(), buff.length(),
					"Unlicensed SDM.");
		} else {
			ScannerHandler.gLogger.putt("Scanner.parsePacketOrig(%d-%d): %s\n", strData.length(), buff.length(),
					sDataToLog);
			ScannerHandler.gLogger.putt("HEX:\n");
			ScannerHandler.gLogger.putHex(buff.toByteArray());
		}
		int iStartByte = 0;
		// iStartByte = 1 makes the packet text and the action-byte search begin just after the
		// marker.
		if(m_iStartByte == START_BYTE_STX || m_iStartByte == START_BYTE_BUCKS)
		{
			scan_result = strData.indexOf(m_iStartByte);
			iStartByte = 1;
		}
		else if(m_iStartByte == START_BYTE_NONE)
		{
			scan_result = 0;
		}
		action_result = strData.indexOf(m_iActionByte, scan_result + iStartByte);

		ScannerHandler.gLogger.putt("start byte: %X\n", m_iStartByte);
		ScannerHandler.gLogger.putt("found at: %d\n", scan_result);
		ScannerHandler.gLogger.putt("action byte: %X\n", m_iActionByte);
		ScannerHandler.gLogger.putt("found at: %d\n", action_result);

		// In barcode mode a missing start marker discards the whole buffer after a toast and
		// message 123.
		if (scan_result == -1 && m_iMode == MODE_BARCODE) {
			ScannerHandler.gLogger.putt("didn't find start flag!\n");
			synchronized(this) {
				showToast("Data not in expected format. Please setup start & stop flags properly.");
				SendMessage(123, -1, null);
			}
			m_strSavedData.clear();
			return false;
		}

		if (scan_result == -1) { // no start byte in mode != BARCODE, it's
			// command here
			scan_result = 0;
		}
		// An incomplete packet stays in m_strSavedData and is retried when parse next sees new or
		// changed data.
		if (action_result == -1) { // no action byte - waiting for next data
			return false;
		}

		// parse the data between start and end byte
		// if starting from 1 or later need to take into account size of start byte
		String sdata = strData.substring(scan_result+iStartByte, action_result);

		// not the last character in queue
		if (action_result + 1 < strData.length()) {
			int skipData = 1;
			if (ACTION_BYTE_CR == m_iActionByte && '\n' == strData.charAt(action_result + 1)) {
				ScannerHandler.gLogger.putt("LF detected after CR. remove LF\n");
				skipData++;
			}

			String temp = strData.substring(action_result + skipData);
			// The remainder is rebuilt from temp encoded back to bytes with the same charset
			// used to decode strData.
			byte[] tempBytes = temp.getBytes();
			// The buffer is replaced by a new object holding only the remainder, so earlier
			// references to m_strSavedData no longer see these bytes.
			m_strSavedData = new ByteArrayBuffer(tempBytes.length);
			m_strSavedData.append(tempBytes, 0, tempBytes.length);
			ScannerHandler.gLogger.putt("rest of data for next iteration (%d):\n", m_strSavedData.length());
			ScannerHandler.gLogger.put(m_strSavedData.toByteArray());
		} else {
			// delete saved data - it is not needed anymore
			clearCache();
		}
		if (sdata != null) {
			m_strTrueData = sdata;
			// A leading LF, left over when CR and LF arrived in separate reads, is dropped; a
			// packet consisting of the LF alone is kept as is.
			if (ACTION_BYTE_CR == m_iActionByte && m_strTrueData.length() > 1) {
				if ('\n' == m_strTrueData.charAt(0)) {
					ScannerHandler.gLogger.putt("remove LF at begin of packet\n");
					m_strTrueData = m_strTrueData.substring(1);
				}
			}

			// With an LF terminator a trailing CR is dropped, e.g. "ABC\r" becomes "ABC".
			if (ACTION_BYTE_LF == m_iActionByte && m_strTrueData.length() > 1) {
				if ('\r' == m_strTrueData.charAt(m_strTrueData.length() - 1)) {
					m_strTrueData = m_strTrueData.substring(0, m_strTrueData.length() - 1);
					ScannerHandler.gLogger.putt("remove CR at end of packet\n");
				}

			}

		}

		if (!isCurGenuine) {
			ScannerHandler.gLogger.putt("barcode parsed: (%d): %s \n", m_strTrueData.length(), "Unlicensed SDM.");
		} else {
			ScannerHandler.gLogger.putt("barcode parsed: (%d): %s \n", m_strTrueData.length(), m_strTrueData);

		}
		m_baTrueData.clear();
		// Re-encoded with the default charset, so the byte form matches the trimmed string rather
		// than the original bytes.
		appendBytes(m_baTrueData, m_strTrueData);
		ScannerHandler.gLogger.putt("byte array has length %d\n", m_baTrueData.length());

		return true;
	}

	/**
	 * Posts with param -1.
	 */
	protected void postData(String strData) {
		postData(strData, -1);
	}

	protected void postNDEFData(NdefRecord record) {
		SendMessage(177, 0, record);
	}

	protected void postNDEFDataMessage(NdefMessage msg) {
		SendMessage(177, 0, msg);
	}

	public void postTruconnectMode(int msg) {
		ScannerHandler.gLogger.putt("sendTruconnectMode: %d\n", msg);
		SendMessage(211, msg, null);
	}

	/**
	 * Base behaviour: restore the retry budget and cancel the response timer, then return false to
	 * report that nothing was consumed.
	 */
	protected boolean processCommandResponse(ByteArrayBuffer strData) {
		m_iCmdRetry = 3;
		stopResponseTimer();
		return false;
	}
	// sending commands

	protected void putCommand(int cmd) {
		// Only queues the command; getNextCommand hands it out later.
		m_lstCommands.add(cmd);
	}

	public void releaseResource() {
		ScannerHandler.gLogger.putt("Scanner.releaseResource\n");
		stopResponseTimer();
	};

	public void sendBcReadUserDataStart() {
		ScannerHandler.gLogger.putt("sendBcReadUserDataStart\n");
		SendMessage(175, 1, null);
	}

	public void sendBcReadUserDataStop(boolean isSuccess, String strBarcode) {
		ScannerHandler.gLogger.putt("sendBcReadUserDataStop: %d\n", (isSuccess) ? 1 : 0);
		SendMessage(176, (isSuccess) ? 1 : 0, strBarcode);
	}

	public void sendCloseConformationDialog() {
		SendMessage(167, -1, null);
	}

	/**
	 * Records the command for noResponse and arms a 3000 ms one-shot response timer; the base
	 * class puts no bytes on the wire.
	 */
	protected void sendCommand(int cmd) {
		ScannerHandler.gLogger.putt("Scanner.sendCommand: %d\n", cmd);
		m_iLastCmdSent = cmd;
		startResponseTimer(3000, 1000000);
	}

	/**
	 * A null buffer is ignored; the array is cloned so later changes by the caller do not alter
	 * the queued message.
	 */
	protected void sendData(byte[] buff) {
		if (null == buff) {
			ScannerHandler.gLogger.putt("Scanner.sendData: 'null'. break.\n");
			return;
		}
		ScannerHandler.gLogger.putt("Scanner.sendData\n");
		ScannerHandler.gLogger.putHex(buff, -1);
		synchronized(this) {
			SendMessage(103, -1, buff.clone());// HANDLER_SEND
		}
	}

	public void sendDisconnectFromDeviceMessage() {
		ScannerHandler.gLogger.putt("sendDisconnectFromDeviceMessage\n");
		SendMessage(162, -1, null);
	}

	public void sendDisconnectFromDeviceMessageAndReconnect() {
		ScannerHandler.gLogger.putt("sendDisconnectFromDeviceMessageAndReconnect\n");
		SendMessage(1162, -1, null);
	}

	public void sendLog() {
		ScannerHandler.gLogger.putt("Scanner.sendLog\n");
		SendMessage(171, -1, null);
	}

	protected void sendReadUserDataResponse(int iDataLength, String strDataResponse) {
		ScannerHandler.gLogger.putt("sendReadUserDataResponse[%d]: %s\n", iDataLength, strDataResponse);
		SendMessage(174, iDataLength, strDataResponse);
	}

	protected void sendString(int what, int param, String s) {
		synchronized(this) {
			m_Callbacks.SendMessage(m_DeviceAddr, what, param, s);
		}
	}

	public void sendTagPresentEvent() {
		SendMessage(172, -1, null);
	}

	protected void sendWriteAFIResponse(int iAfi) {
		ScannerHandler.gLogger.putt("Scanner.sendWriteAFIResponse = %d\n", iAfi);
		SendMessage(210, iAfi, null);
	}

	protected void sendWriteEPCResponse(int iDataLength, String epc) {
		SendMessage(127, iDataLength, epc); // HANDLER_WRITE_EPC_RESPONSE
	}

	protected void sendWriteUDResponse(int iDataLength, String strDataResponse) {
		SendMessage(129, iDataLength, strDataResponse); // HANDLER_WRITE_UD_RESPONSE
	}

	/**
	 * Same mode reset as finishMode but without the setup-done message.
	 */
	protected void setBarcodeMode() {
		ScannerHandler.gLogger.putt("Scanner.finishMode\n");
		m_iMode = MODE_BARCODE;
		m_iLastCmdSent = 0;
	}

	protected void setBleName(String bleName) {
		m_BleName = bleName;
	};

	protected void setCurrentTimeResult(boolean res) {
	};

	/**
	 * Empties the command queue and enters config mode; setCurrentTimeResult is a no-op in this
	 * class.
	 */
	public void setCurrentTime() {
		m_lstCommands.clear();
		m_iMode = MODE_CONFIG;
	};

	/**
	 * The first call creates the LoggerRestrict for this address; later calls only update its
	 * flag.
	 */
	void setGenuine(boolean isGenuine) {
		ScannerHandler.gLogger.putt("Scanner.setGenuine[%s]: %B\n", m_DeviceAddr, isGenuine);
		if (mlogRestrict != null) {
			mlogRestrict.isGenuine = isGenuine;
		} else {
			mlogRestrict = new LoggerRestrict(m_DeviceAddr, isGenuine);
		}
	}

	public void setIsIgnoreScanning(boolean isIgnorScanning) {
		this.isIgnorScanning = isIgnorScanning;
	}

	public void setKeyboardMode(int mode) {
		ScannerHandler.gLogger.putt("Scanner.setKeyboardMode = %d\n", mode);
		// Any positive mode enables keyboard mode; zero or negative disables it.
		this.scan_params.keyboard_mode = (mode > 0)? true : false;
	}

	protected void setPacketByTimer(int val) {
		ScannerHandler.gLogger.putt("Scanner.setPacketByTimer = %B\n", (val));
		this.scan_params.packet_by_timer = val;
	}

	protected void setRawMode(boolean val) {
		ScannerHandler.gLogger.putt("Scanner.setRawMode = %B\n", (val));
		this.scan_params.bRawMode = val;
	}

	protected void setScannerMode(String mode) {
		synchronized(this) {
			m_Callbacks.SendMessage(m_DeviceAddr, 207, -1, mode);
		}
	}

	public void showConformationDialog(String msgText) {
		SendMessage(161, -1, msgText);
	}

	public void showConformationDialogToDisableUserDataPost(String msgText) {
		SendMessage(169, -1, msgText);
	}

	public void showConformationDialogToOpenSettings(String msgText) {
		SendMessage(206, -1, msgText);
	}

	public void showConformationDialogWithTapOkToSearchTag(String msgText) {
		SendMessage(204, -1, msgText);
	}

	public void showDialogToSetKeyboardMode(String msgText) {
		SendMessage(215, -1, msgText);
	}

	protected void showProgress(boolean bShow, String message) {
		ScannerHandler.gLogger.putt("showProgress: %s\n", (bShow) ? "show" : "hide");

		synchronized(this) {
			SendMessage(bShow ? 116 : 117, -1, message);// HANDLER_SHOW_PROGRESS : HANDLER_HIDE_PROGRESS
		}
	}

	protected void showShortToast(String msgText){
		SendMessage(13, -1, msgText);
	}

	protected void showToast(String text) {
		ScannerHandler.gLogger.putt(String.format("Scanner.showToast [%s][%s]: %s\n", m_DeviceAddr, m_DeviceName, text));

		SendMessage(12, -1, text);// HANDLER_SHOW_TOAST
	}

	protected void showToastInStack(String text) {
		SendMessage(14, -1, text);// HANDLER_SHOW_TOAST_IN_STACK
	}

	public void startBatch() {
		ScannerHandler.gLogger.putt("Scanner.startBatch\n");
		m_iMode = MODE_BATCH;
	}

	/**
	 * Clears bConfigured; a defined scanner type then waits in config mode for finishMode, while
	 * an undefined type completes at once with 156.
	 */
	public void startConfig() {
		bConfigured = false; // setup sequence start
		ScannerHandler.gLogger.putt("Scanner.startConfig\n");
		m_lstCommands.clear();
		if(m_iScannerType != SCANNER_UNDEFINED) {
			m_iMode = MODE_CONFIG;
		}
		else {
			ScannerHandler.gLogger.putt("Scanner.startConfig.finishConfig\n");
			bConfigured = true;
			ScannerHandler.gLogger.putt("setup done\n");
			SendMessage(156, -1, null); // HANDLER_SETUP_DONE
		}
	}

	public void startDisconnect() {
		ScannerHandler.gLogger.putt("Scanner.startDisconnect\n");
	};

	/**
	 * Synchronized with stopResponseTimer on this object; cancelling first leaves at most one
	 * pending timeout. Each call creates a new Timer, and exceptions from scheduling are
	 * swallowed.
	 */
	protected synchronized void startResponseTimer(int to, int iPeriod) {
	    ScannerHandler.gLogger.putt("Scanner.startResponseTimer %d, %d\n", to, iPeriod);
		stopResponseTimer();
		taskResponseTimeout = new TimerTask() {
			@Override
			public void run() {
				// The timer is cleared before noResponse so the resend can arm a fresh one.
				stopResponseTimer();
				noResponse();
			}
		};
		try{

			timerResponseTimeout = new Timer();

			if ( taskResponseTimeout != null )
				timerResponseTimeout.schedule(taskResponseTimeout, to);
			else
				ScannerHandler.gLogger.putt("Scanner.startResponseTimer. timerResponseTimeout = null\n");

		} catch (Exception ignored){}
	}

	/**
	 * Marks setup complete and sends 156 without running any command sequence.
	 */
	public void startSoftConfig() {
		m_lstCommands.clear();
		bConfigured = true; // setup sequence complete
		ScannerHandler.gLogger.putt("startSoftConfig:setup done\n");
		SendMessage(156, -1, null); // HANDLER_SETUP_DONE
	}

	/**
	 * Nulls both references, so repeated calls do nothing more; it is also called from the timer
	 * task itself.
	 */
	protected synchronized void stopResponseTimer() {
		ScannerHandler.gLogger.putt("Scanner.stopResponseTimer\n");
		if(taskResponseTimeout!=null){
			taskResponseTimeout.cancel();
			taskResponseTimeout = null;
		}
		if(timerResponseTimeout!=null){
			timerResponseTimeout.cancel();
			timerResponseTimeout = null;
		}



	}

	/**
	 * Drops saved bytes only; bytes already in m_strNewData remain for the next parse.
	 */
	public void stopScanner() {
		clearCache();
	}

	@Override
	public String toString() {
		return m_DeviceAddr;
	}

	/**
	 * ISO-8859-1 maps each character 0–255 to one byte, e.g. "AB" becomes {0x41,0x42}; characters
	 * outside that range become '?'.
	 */
	protected void postData(String strData, int param) {
		ScannerHandler.gLogger.putt("Scanner.postData\n");
		if (isCurGenuine) {
			ScannerHandler.gLogger.putt("%s\n", strData);
		}
		ScannerHandler.gLogger.putt("param: %d\n", param);
		synchronized(this) {
			try {
				SendMessage(115, param, strData.getBytes("ISO-8859-1")); // HANDLER_POST_DATA = 115
			} catch (UnsupportedEncodingException e) {
				ScannerHandler.gLogger.putt("NDEFMessageParser getRecordData UnsupportedEncodingException %s\n", e.toString());
			}
		}
	}

	/**
	 * The duration is passed through as the message parameter of toast code 12.
	 */
	protected void showToast(int duration, String text) {
		ScannerHandler.gLogger.putt(String.format("Scanner.showToast[param: %d] [%s][%s]: %s\n", duration, m_DeviceAddr, m_DeviceName, text));
		SendMessage(12, duration, text);// HANDLER_SHOW_TOAST
	}

	/**
	 * Same as sendData(byte[]) but passes param and performs no null check.
	 */
	protected void sendData(byte[] buff, int param) {
		ScannerHandler.gLogger.putt("Scanner.sendData [param: %d]\n", param);
		ScannerHandler.gLogger.putHex(buff, -1);
		synchronized(this) {
			SendMessage(103, param, buff.clone());// HANDLER_SEND
		}
	}

	protected void postData(byte [] baData) {
		postData(baData, -1);
	}

	/**
	 * The array is passed without copying, so the receiver sees any later change to it.
	 */
	protected void postData(byte [] baData, int param) {
		if (isCurGenuine) {
			ScannerHandler.gLogger.putt("Scanner.postData(bytes):\n");
			ScannerHandler.gLogger.putHex(baData);
		}
		synchronized(this) {
			SendMessage(115, param, baData); // HANDLER_POST_DATA = 115
		}
	}

}
