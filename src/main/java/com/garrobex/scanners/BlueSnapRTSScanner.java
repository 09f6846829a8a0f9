/*
 * Controls an RTS line through GPIO 3 of a BlueSnap BLE module using its text command interface.
 * startConfig first reads the mode characteristic. In remote command mode, configSession sends
 * header-enable and queues echo-enable and get-all. Each reply is split on CRLF, its "R" header is
 * found, and its length is checked against the received text. The reply is then handled according
 * to the last command sent, and the next queued command goes out until the queue is empty, which
 * ends config mode. The get-all listing must show flow control off and GPIO 3 set to stdio before
 * setRTSline will send line commands. A pulse schedules a timer that turns the line back off.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.util.Timer;
import java.util.TimerTask;

public class BlueSnapRTSScanner extends Scanner {
	public static final String CHARACTERISTIC_TRUCONNECT_MODE_UUID = "20b9794f-da1a-4d14-8014-a0fb9cefb2f7";
	public static final int STREAM_MODE			= 0x01;
	public static final int LOCAL_COMMAND_MODE	= 0x02;
	public static final int REMOTE_COMMAND_MODE	= 0x03;

	public static final int CMD_RTS_ENABLE	= 1;
	public static final int CMD_RTS_DISABLE	= 2;
	public static final int CMD_RTS_PULSE	= 3;

	protected static final int CMD_GET_ALL 		= 4;
	protected static final int CMD_READ_MODE 	= 5;
	protected static final int CMD_SET_CMD_MODE = 6;
	protected static final int CMD_ENABLE_HEADER = 7;
	protected static final int CMD_ENABLE_ECHO   = 8;
	protected static final int CMD_GFU_3_STDIO		= 9;
	protected static final int CMD_GDI_3_OHI		= 10;
	protected static final int CMD_SAVE				= 11;

	static final String rts_line_on		= "RTS line ON";
	static final String rts_line_off	= "RTS line OFF";
	static final String rts_gpio_exception	= "Exception: BlueSnap BLE need GPIO-3 set as stdio";
	static final String rts_flow_exception	= "Exception: BlueSnap BLE has flow control enabled, must be disabled to use RTS control";

	/**
	 * Each row is indexed by its command constant, so row order must match the constants. Every
	 * row with text ends in CR (13). The empty rows are for commands that send no text of their
	 * own.
	 */
	private static final byte CMD_DATA[][] = {
		{},
		{'g', 's', 'e', ' ', '3', ' ', '0', 13},//CMD_RTS_ENABLE			=	1;
		{'g', 's', 'e', ' ', '3', ' ', '1', 13},//CMD_RTS_DISABLE			=	2;
		{},//CMD_RTS_PULSE			=	3;
		
		{'g', 'e', 't', ' ', 'a', 'l', 13},//CMD_GET_ALL				=	4;	
		{},//CMD_READ_MODE			=	5;
		{},//CMD_SET_CMD_MODE			=	6;
		
		{'s', 'e', 't', ' ', 's', 'y', ' ', 'c', ' ', 'h', ' ', '1', 13},//CMD_ENABLE_HEADER				= 7;
		{'s', 'e', 't', ' ', 's', 'y', ' ', 'c', ' ', 'e', ' ', '1', 13},//CMD_ENABLE_ECHO					= 8;
		
		{'g', 'f', 'u', ' ', '3', ' ', 's', 't', 'd', 'i', 'o', 13},//CMD_GFU_3_STDIO						= 9;
		{'g', 'd', 'i', ' ', '3', ' ', 'o', 'h', 'i', 13},//CMD_GDI_3_OHI						= 10;
		
		{'s', 'a', 'v', 'e', 13},//CMD_SAVE						= 11;
	};


	BlueSnapRTSScanner(String name, String strAddress, ScannerCallbacks callback, int iID)  {
		super(name, strAddress, callback, iID);
		m_iScannerType = SCANNER_BLUESNAP_RTS;
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner object created\n");
	}

	public static final int CODE_SUCCESS     = 0x00;
	public static final int CODE_FAIL        = 0x01;
	public static final int CODE_PARSE_ERROR = 0x02;
	public static final int CODE_UNKNOWN_CMD = 0x03; 
	public static final int CODE_TOO_FEW_ARGS = 0x04;
	public static final int CODE_TOO_MANY_ARGS = 0x05;
	public static final int CODE_UNKNOWN_VAR = 0x06;
	public static final int CODE_INVALID_ARG = 0x07;
	
	private static final String CODE_STRING[] = {
		"Success",
		"Command failed",
		"Parse error",
		"Unknown command",
		"Too few args",
		"Too many args",
		"Unknown variable or option",
		"Invalid argument"
	};
	
	/**
	 * Codes outside 0..7, negative ones included, fall into the catch. For example, 9 returns
	 * "Unknown response code: 9".
	 */
	public static String getResponseCodeText(int code) {
		String strRet = null;
		try {
			strRet = CODE_STRING[code];
		}
		catch (IndexOutOfBoundsException e) {
			strRet = "Unknown response code: " + code;
		}
		return strRet;
	}
	
	/**
	 * Both stay -1 until parseHeader fills them from a reply header.
	 */
	private int m_iResponseCode = -1;
	private int m_iResponseDataLength = -1;

	private boolean isPacketHeader(String strHeader) {
		boolean bRet = false;
		if (strHeader!=null) { 
			// A header line is exactly 7 characters and starts with 'R': one code digit, then the
			// data length. For example, "R000117" means code 0 and 117 bytes of data.
			if (strHeader.length()==7 && strHeader.startsWith("R"))
				bRet = true;
		}		
		//else still false
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.isPacketHeader:%s [l=%d] Result=%s\n", strHeader, strHeader.length(), bRet?"true":"false");	
		return bRet;
	}
	private boolean parseHeader(String strHeader) {
		ScannerHandler.gLogger.putt("parseHeader: %s\n", strHeader);
		StringBuilder stbHeader = new StringBuilder(strHeader);
		// The single character at index 1 is the response code, and the rest is the data length.
		// Text that is not a number throws NumberFormatException. The caller ignores the return
		// value.
		m_iResponseCode = Integer.valueOf(stbHeader.charAt(1) + "");
		m_iResponseDataLength = Integer.valueOf(stbHeader.substring(2));
		ScannerHandler.gLogger.putt("detected code: %d, response data length: %d\n", m_iResponseCode, m_iResponseDataLength);

		return false;
	}
	

	/**
	 * These hold the indexOf results from the last get-all listing. The value -1 means the text
	 * was not found or no listing has been read since startConfig.
	 */
	int uaf0 = -1;
	int gpio3 = -1;
	
	private boolean processCommandResponseRTS(String response) {
		ScannerHandler.gLogger.putt("Current command: %d\n", m_iLastCmdSent);
		
		// The handled commands reset m_iLastCmdSent to 0. Other commands leave it as it is and do
		// nothing here. The method returns true in every case.
		switch (m_iLastCmdSent) {
		case CMD_RTS_ENABLE:
			m_iLastCmdSent = 0;
			showToast(rts_line_on);
			break;
		case CMD_RTS_DISABLE:
			m_iLastCmdSent = 0;
			showToast(rts_line_off);
			break;
		case CMD_GET_ALL:
			m_iLastCmdSent = 0;
			processGetAlResponse(response);
			break;
		};
		
		return true;
	}	
	
	private void processGetAlResponse(String response) {
	
		if (isCurGenuine)
			ScannerHandler.gLogger.putt("BlueSnapRTSScanner.processGetAlResponse: %s\n", response);
		
		// The first text confirms that flow control is set to 0. The second confirms that GPIO 3
		// has the stdio function. Each missing one gets its own toast.
		uaf0 = response.indexOf("ua f     : 0");
		gpio3 = response.indexOf("#  3 stdio");
		
		if (uaf0 == -1) {
			showToast(rts_flow_exception);
		}
		
		if (gpio3 == -1) {
			showToast(rts_gpio_exception);
		}		
	}

	private boolean processResponseCode(int iCode, String CmdResponse) {
		String strCodeText = getResponseCodeText(iCode);
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.processResponseCode.response code: %d (%s)\n", iCode, strCodeText);
		
		// A non-success code returns false. processCmdModeResponse then shows a toast and ends
		// config mode.
		if (iCode == CODE_SUCCESS)
			return processCommandResponseRTS(CmdResponse);
		else return false;
		
	}

	TimerTask taskPulse = null;
	Timer timerPulse = null;

	private void startTimerPulse(int iPulseDuration) {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.starttimerPulse[%d]\n", iPulseDuration);

		// 1. stop prev timer
		stopTimerPulse();

		// 2. create new object
		taskPulse = new TimerTask() {
			// The task cancels its own timer first, so the fixed-rate schedule fires only once. It
			// then drops any queued commands and turns the line off.
			public void run() {
				stopTimerPulse();
				m_lstCommands.clear();
				sendCommand(CMD_RTS_DISABLE);
			}
		};

		timerPulse = new Timer(); 
		// The delay and the period are both the pulse duration. For example, 500 turns the line
		// off 500 ms after the enable was sent.
		timerPulse.scheduleAtFixedRate(taskPulse, iPulseDuration, iPulseDuration); 	
	}

	protected void stopTimerPulse() {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.stoptimerPulse\n");

		// Each field is cancelled and then nulled, so a second call finds nothing to cancel.
		if (taskPulse != null) {
			taskPulse.cancel();
			taskPulse = null;
		}

		if (timerPulse != null) {
			timerPulse.cancel();
			timerPulse = null;
		}		
	}

	void configSession() {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.startConfig\n");
		// Header-enable goes out now. Echo-enable and get-all wait in the queue and are sent one
		// at a time by processCommandResponse as each reply completes.
		m_lstCommands.clear();
		
		putCommand(CMD_ENABLE_ECHO);
		putCommand(CMD_GET_ALL);
		sendCommand(CMD_ENABLE_HEADER);
	}
	
	/**
	 * Returns the index of the first line shaped like a header, or -1 if no line is.
	 */
	int findPacketHeaderPosition(String[] straPackets) {
		int iRet = -1;
		for (int i=0;i<straPackets.length;i++) {
			if (isPacketHeader(straPackets[i])) {
				iRet = i;
				break;				
			}			
		}		
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.findPacketHeaderPosition: %d\n", iRet);
		return iRet;
	}
	
	boolean isThereEcho(int iLastCmd, String firstPacket) {
		boolean bRet = false;
		switch (iLastCmd) {
		// The text from the prepare methods matches the command's row in CMD_DATA without the CR.
		// When the device echoes the command, it shows up in the first line. Any other command
		// gives false.
		case CMD_ENABLE_ECHO: bRet = firstPacket.contains(prepareEnableEchoCmd()); break;
		case CMD_ENABLE_HEADER: bRet = firstPacket.contains(prepareEnableHeaderCmd()); break;
		}
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.isThereEcho: %B\n", bRet);
		return bRet;
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer baBuff) {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.parsePacket\n");
		// After the base class handles the buffer, the reply text is read from m_strSavedData.
		super.processCommandResponse(baBuff);
		
		String strPacket = new String(m_strSavedData.toByteArray());

		boolean bRet = false;
		// Replies that begin with the mode characteristic UUID are handled in
		// processCommandResponse instead.
		if (!strPacket.startsWith(CHARACTERISTIC_TRUCONNECT_MODE_UUID)) {
			bRet = processCmdModeResponse(strPacket);
		}
		
		return bRet;
	}

	boolean processCmdModeResponse(String strPacket) {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner. parseResponse\n");
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.CmdModeParser: L=%d \n", strPacket.length());
		boolean bRet = true;

		String[] straPackets = strPacket.split("\r\n");
		// A reply without a CRLF break cannot hold both a header and data. It returns false, and
		// because saved data is cleared only on true, the text stays buffered for the next chunk.
		if ((straPackets==null || straPackets.length<=1) && (m_iLastCmdSent != CMD_ENABLE_ECHO) && (m_iLastCmdSent != CMD_ENABLE_HEADER)) {
			ScannerHandler.gLogger.putt("BlueSnapRTSScanner.parseResponse.2\n");
			bRet = false;
		}
		else {

			boolean bIsEchoFound = false;
			if ( (m_iLastCmdSent == CMD_ENABLE_ECHO) || (m_iLastCmdSent == CMD_ENABLE_HEADER) )
				bIsEchoFound = isThereEcho(m_iLastCmdSent, straPackets[0]);
			else bIsEchoFound = true;

			int iHeaderPosition = findPacketHeaderPosition(straPackets);

			if (straPackets.length<=1 || iHeaderPosition==-1) {
				ScannerHandler.gLogger.putt("BlueSnapRTSScanner.parseResponse.3\n");
				bRet = false;
			}
			else {
				String strHeader = straPackets[iHeaderPosition].replace("\r\n", "");
				parseHeader(strHeader);
				if (m_iResponseDataLength>=2) {
					//analyze data
					int iTotalDataLen = 0;
					String strRealData = "";

					// Example: echo "get al" (6), header "R000010" (7), data "abcdefgh" (8), each
					// followed by CRLF, gives 27 characters. 27 minus (7+2) minus (6+2) leaves 10,
					// which matches the declared length. Prompt lines starting with ">" are then
					// subtracted without their CRLF.
					iTotalDataLen = strPacket.length() - (strHeader.length() + 2)  - (straPackets[0].length()+2)*(bIsEchoFound?1:0); 

					// A header was found by this point, so data starts on the line after it.
					int iStart =  (iHeaderPosition>=0? (iHeaderPosition+1):0);
					for (int i=iStart;i<straPackets.length;i++) {
						if (!straPackets[i].startsWith(">")) {
							strRealData += straPackets[i];
						} 
						else {
							iTotalDataLen -= straPackets[i].length();
						}
					}

					int iCorrector = 0;
					if (straPackets.length>=5 && m_iResponseDataLength<500) {// allow 2 bytes per row beyond the fourth
						// Example: 7 lines with a declared length of 120 give a correction of
						// (7-4)*2 = 6. The reply is complete if the counted length is either 120
						// or 114.
						iCorrector = (straPackets.length-4)*2;
					}

					ScannerHandler.gLogger.putt("BlueSnapRTSScanner.parseResponse: iRespL=%d ActualL=%d [Actual2=%d] straPackets.length=%d\n", 
							m_iResponseDataLength,	iTotalDataLen, iCorrector, straPackets.length);

					if (iTotalDataLen == m_iResponseDataLength
							|| iTotalDataLen + iCorrector== m_iResponseDataLength) {
						ScannerHandler.gLogger.putt("BlueSnapRTSScanner.all data received\n");

						if (!isCurGenuine) {
							ScannerHandler.gLogger.putt("BlueSnapRTSScanner.parseData: %s\n", "Unlicensed SDM.");			
						}
						else
							ScannerHandler.gLogger.putt("BlueSnapRTSScanner.parseData: %s\n", strPacket);

						// Get-all passes the whole packet so the listing searches see every line.
						// Other commands get the data lines after the header, joined without CRLF.
						String strState = (m_iLastCmdSent==CMD_GET_ALL?strPacket:strRealData.replace("\r\n", ""));

						if (!processResponseCode(m_iResponseCode, strState)) {
							String strMessage = String.format("BlueSnapRTSScanner. response from command failed: %d\n", m_iResponseCode);
							ScannerHandler.gLogger.putt(strMessage);
							showToast(strMessage);							
							finishMode();							
						}
					}
					else {
						// A length mismatch means more chunks are expected, so the buffered text
						// is kept. If the declared length is under 2, bRet stays true and the
						// reply is dropped without being dispatched.
						bRet = false;
					}
				}
			}
		}

		// Saved data is cleared only once a reply is complete, so partial replies build up across
		// calls.
		if (bRet) {
			m_strSavedData.clear();
		} 

		return bRet;
	}

	@Override
	protected boolean processCommandResponse(ByteArrayBuffer baBuff) {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.processCommandResponse\n");
		
		super.processCommandResponse(baBuff);
		
		String strPacket = new String(m_strSavedData.toByteArray());
		// The UUID text is 36 characters long, so byte 36 is the mode value that follows it. This
		// branch is taken only while a mode read is pending.
		if (strPacket.startsWith(CHARACTERISTIC_TRUCONNECT_MODE_UUID) && m_iLastCmdSent == CMD_READ_MODE && baBuff.length() > 36) {
			int iRespCode = baBuff.toByteArray()[36];
			ScannerHandler.gLogger.putt("BlueSnapRTSScanner.TruConnectMode: %d\n", (byte)iRespCode);
			switch (iRespCode) {
			case LOCAL_COMMAND_MODE:
				showToast("BlueSnap device in wrong state: LOCAL_COMMAND_MODE");
				finishMode();						
				break;
			case REMOTE_COMMAND_MODE:
				configSession();
				break;
			case STREAM_MODE:
				// Message 180 with argument 1 reports that the module is in stream mode.
				SendMessage(180, 1, null);
				break;
			};

			m_strSavedData.clear();
			return true;
		}
		else {
			boolean bRet = processCmdModeResponse(strPacket);
			if (bRet) {
				// A completed reply clears the pending command, then the next queued one is sent.
				// When getNextCommand returns -1, the queue is empty and config mode ends.
				m_iLastCmdSent = 0;		
				int iNextCommand = getNextCommand();

				if (iNextCommand>-1)
					sendCommand(iNextCommand);
				else {
					finishMode();
				}
			}
			return bRet;
		}
	}

	@Override
	public void releaseResource() {
		super.releaseResource();
		stopTimerPulse();
	}

	@Override
	protected void sendCommand(int iCommand) {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.sendCommand[%d]\n", iCommand);
		super.sendCommand(iCommand);

		// Mode read and mode set have no command text, so only the base call runs for them.
		if (iCommand != CMD_READ_MODE && iCommand != CMD_SET_CMD_MODE) {
			byte[] baData = CMD_DATA[iCommand];
			sendData(baData);
		}
	}

	public final String prepareGetAllCmd() {
		return "get al";		
	}
	
	public final String prepareEnableHeaderCmd() {
		return "set sy c h 1";		
	}
	
	public final String prepareEnableEchoCmd() {
		return "set sy c e 1";		
	}

	/**
	 * Line commands are refused until a get-all listing has passed both checks. A pulse with a
	 * duration of 0 or less sends nothing but still returns true.
	 */
	boolean setRTSline(int iCommand, int iPulseDuration) {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.setRTSline [%d, %d]\n", iCommand, iPulseDuration);		
		boolean bRet = true;
		
		if (uaf0 == -1) {
			showToast(rts_flow_exception);
			bRet = false;
		}
		else if (gpio3 == -1) {
			showToast(rts_gpio_exception);
			bRet = false;
		}
		else {
			// Queued configuration commands are dropped so the line command is the next one
			// processed.
			m_lstCommands.clear();
			
			switch (iCommand) {
				case CMD_RTS_ENABLE:
				case CMD_RTS_DISABLE:
					sendCommand(iCommand);
					break;
				case CMD_RTS_PULSE:
					if (iPulseDuration > 0) {
						sendCommand(CMD_RTS_ENABLE);
						startTimerPulse(iPulseDuration);
					}
					break;
			}
			
		}
		return bRet;
	}
	
	@Override
	public void startConfig() {
		ScannerHandler.gLogger.putt("BlueSnapRTSScanner.startConfig\n");
		super.startConfig();
		// Clearing the results makes setRTSline refuse until a fresh get-all listing has been
		// read.
		uaf0 = -1;
		gpio3 = -1;
		m_lstCommands.clear();
		sendCommand(CMD_READ_MODE);
		
		// Message 181 is posted after the mode read is sent.
		SendMessage(181, 0, null);
	}
}
