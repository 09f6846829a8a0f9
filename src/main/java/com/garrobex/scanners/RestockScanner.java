package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.util.regex.Pattern;

public class RestockScanner extends Scanner
{
	/**
	 * Indexed by command number, so the entry at index 0 is empty and CMD_READ_SCANNER_SN must
	 * stay 1. The bytes are the ASCII text "ID" followed by a CR.
	 */
	private static final byte[][] CMD_DATA = 
		{
			{}, 
			{0x49,0x44,0xd}/* read scanner SN */ };

	private static final byte CMD_READ_SCANNER_SN = 1;

  String m_strResponse = "";

	RestockScanner(String strAddress, String sn, ScannerCallbacks cb, int loc)
	{
		super(strAddress, sn, cb, loc);
    m_iScannerType = SCANNER_RESTOCK;
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;
		ScannerHandler.gLogger.putt("Restock scanner object created\n");
	}

	//Response from scanner config device.
	@Override
	protected boolean processCommandResponse(ByteArrayBuffer buffer)
	{
	  boolean RetVal = super.processCommandResponse(buffer);
    ScannerHandler.gLogger.putt("RestockScanner.processCommandResponse\n");

    // Only the SN reply advances the command sequence; a failed parse sends nothing further and
    // leaves the data saved until more arrives.
    if(m_iLastCmdSent == CMD_READ_SCANNER_SN)
    {
    	if(processReadScannerSNResponse())
    	{
		// SN was fine, so keep going
		int iNextCmd = getNextCommand();

		if(iNextCmd > -1)
		    sendCommand(iNextCmd);
		else
		    finishMode();
    	}
    }

    return(RetVal);
	}
	
	//------------------------------------------------------------------------------
	// Analyze the scanner's response to our request for scanner SN. If OK, return true.
	boolean processReadScannerSNResponse()
	{
    ScannerHandler.gLogger.putt("RestockScanner.processReadScannerSNResponse\n");
		String s = new String(m_strSavedData.toByteArray());		
		
		// Expects the reply as "ID<sn>\r" somewhere in the saved data; returns false until the CR
		// has arrived.
		int i = s.indexOf("ID");
		if(i == -1)
	    return(false);
		else
	    i = i + 2; //skip id

		int j = s.indexOf("\r",i);

		if(j == -1)
			return(false);

    m_strScannerSN = s.substring(i,j);

    //Remove the response so we can check for another response.
    String replace = "ID" + m_strScannerSN + "\r";
    // Pattern.quote stops characters in the SN from being read as regex syntax. Only the first
    // match is removed, so later replies stay buffered.
    s = s.replaceFirst(Pattern.quote(replace), "");
    m_strSavedData.clear();
		// s.length() counts chars, not bytes, so it matches getBytes() only for single-byte text.
		appendBytes(m_strSavedData, s);
		ScannerHandler.gLogger.putt("Response is OK, scanner SN: %s\n", m_strScannerSN);

    // 109: read SN message
    sendString(109, -1, m_strScannerSN);
		return(true);
	}
	
	//------------------------------------------------------------------------------
	// Analyze the scanner's response to our command. If OK, return true. 
	boolean processStandardResponse()
	{
		boolean b = false;

    // Response line ends with CR and one more byte; drop both
    String s = new String(m_strSavedData.toByteArray());
		int i = s.indexOf("\r");
		
		if(i >= 0 && i + 1 < s.length())
		{
	    m_strResponse = s.substring(0,i);
	    // Skips the CR plus one more byte (usually LF); if the CR is the last character,
	    // the response is left saved until the next byte arrives.
	    s = s.substring(i+2);
	    m_strSavedData.clear();
			appendBytes(m_strSavedData, s);
			b = true;
		}
		
		return(b);
	}
	
	//------------------------------------------------------------------------------
	// Need to insert command data
	@Override
	protected void sendCommand(int iCmd)
	{
    ScannerHandler.gLogger.putt("RestockScanner.sendCommand\n");
		super.sendCommand(iCmd);
		// The base class sends first, then this class sends the raw bytes; iCmd must be a valid
		// index into CMD_DATA.
		sendData(CMD_DATA[iCmd]);
	}

// Initialize some vars, then send off first command: read scanner SN.
// Populates vars as necessary and sends cmd off for processing.
@Override
public void startConfig()
{
  ScannerHandler.gLogger.putt("RestockScanner.startConfig\n");
  super.startConfig();

  // Start at the top, get scanner SN, then work down.
  sendCommand(CMD_READ_SCANNER_SN);
}
} // RestockScanner
