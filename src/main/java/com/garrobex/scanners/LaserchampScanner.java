/*
 * Handles a scanner that takes no commands: config finishes at once. In ACK mode, each parsed
 * packet ends with a four-character id, which is echoed back once as an acknowledgement and then
 * removed from the data.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class LaserchampScanner extends Scanner
{
	/* commands */
	private static final byte[][] CMD_DATA =
    {
	    new byte[] {}, /* unused */
    };
    
    String m_strResponse = "";
    /* ACK mode enabled by default */
    private boolean m_bLcMode = true;
    private String m_strLastACK = "";

	LaserchampScanner(String address, String name, ScannerCallbacks ui, int mode)
	{
		super(address, name, ui, mode);
		m_iScannerType = SCANNER_LC2;
		ScannerHandler.gLogger.putt("Laserchamp scanner object created\n");
		m_iStartByte = START_BYTE_STX;
    	m_iActionByte = ACTION_BYTE_CR;
	};
	
    /**
     * Builds a five-byte ACK in which the id overwrites the leading 0x06 bytes, so a
     * four-character id leaves one trailing 0x06. A repeated id sends nothing and returns false.
     */
    private boolean sendACK(String strSid)
    {
    	byte[] btACK = new byte[] {0x06, 0x06, 0x06, 0x06, 0x06};
    	
    	/* the same id was already acknowledged, do not send ACK again */
    	if(m_strLastACK.contentEquals(strSid))
    		return false;
    	
    	System.arraycopy(strSid.getBytes(), 0, btACK, 0, strSid.length());
    	sendData(btACK);
    	
    	m_strLastACK = strSid;
    	
    	return true;
    }
	
	@Override
	protected boolean parsePacket(ByteArrayBuffer data)
	{
		boolean ret = super.parsePacket(data);
		
		/* send ACK on last 4 symbols from parsed response */
		if(ret && m_bLcMode && m_strTrueData != null && m_strTrueData.length() >= 4)
		{
			// The id is removed only when an ACK was actually sent, so a repeated id stays in the
			// data.
			if(sendACK(m_strTrueData.substring(m_strTrueData.length() - 4)))
			{
				/* if ACK is sent we should remove last bytes from parsed response */
				m_strTrueData = m_strTrueData.substring(0, m_strTrueData.length() - 4);
			}
		}
		
		return ret;
	}
	
	@Override 
	protected boolean processCommandResponse(ByteArrayBuffer resp)
	{
		boolean ret = super.processCommandResponse(resp);
		
		ScannerHandler.gLogger.putt("LaserchampScanner.processCommandResponse\n");
		
		return ret;
	}
	
	@Override
	protected void sendCommand(int iCmdCode)
	{
		ScannerHandler.gLogger.putt("LaserchampScanner.sendCommand\n");
		super.sendCommand(iCmdCode);
		// CMD_DATA has only row 0, which sends no bytes.
		sendData(CMD_DATA[iCmdCode]);
	}

	public void setLCMode(boolean bMode)
	{
		m_bLcMode = bMode;
	}
	
	@Override
	public void startConfig()
	{
		ScannerHandler.gLogger.putt("LaserchampScanner.startConfig\n");
		super.startConfig();
		finishMode();
	}
}
