/*
 * Drives a serial RFID reader through a command/response exchange. Outgoing commands are rows of
 * CMD_DATA with a 16-bit CRC appended high byte first. Incoming bytes gather in the inherited
 * m_strSavedData. getNextPacket cuts one length-prefixed frame from that buffer and
 * processCommonResponse checks its CRC; then processCommandResponse picks a handler from
 * m_iLastCmdSent. Each handler loops over buffered frames and matches the header byte, and
 * tag-indication frames have their payload extracted and posted as text. After a good
 * acknowledgement, the next queued command in m_lstCommands is sent, or finishMode runs once the
 * queue is empty.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

import org.apache.http.util.ByteArrayBuffer;

public class FS900Scanner extends RfidScanner
{
	// commands for FS900
	public static final byte CMD_START_SEARCH_TAG_EPC    = 0x03;
	/**
	 * These constants are row indices into CMD_DATA, not wire bytes; the first byte of the row is
	 * the frame header that is sent and then expected back in the reply.
	 */
	private static final byte CMD_START_TAG_EPC           = 0x01;
	private static final byte CMD_START_TAG_TID          = 0x02;
	private static final byte CMD_START_SEARCH_TAG_TID   = 0x04;
	private static final byte CMD_STOP_SEARCH_TAGS       = 0x05;
	private static final byte CMD_GET_READER_NAME        = 0x06;
	private static final byte CMD_GET_PRODUCT_INFO       = 0x07;
	
	/**
	 * Index 0 selects the row {0x01}, whose byte is the header of unsolicited tag-data frames, so
	 * it is never sent as a command of its own.
	 */
	private static final byte CMD_TAG_INDICATION         = 0x00;
	
	private static final String STR_START_SEARCH_TAGS       = "Searching for TAGs...";
	
	/**
	 * Holds byte 2 of the most recent matching acknowledgement; this class only writes it.
	 */
	private byte m_bLastResponseStatus = 0;
	/**
	 * Replaced by parseData for each tag frame and left empty when that frame's length field is
	 * invalid.
	 */
	public ByteArrayBuffer m_baData = null;
	
	/**
	 * Byte 1 of each row is the frame length minus the two CRC bytes, as getNextPacket assumes:
	 * {0xC1, 0x02} plus CRC gives 4 bytes on the wire.
	 */
	public static final short [][] CMD_DATA = 
	{
		{CMD_START_TAG_EPC}, 
		{0xBF, 0x04, 0x01, 0x0A}, 
		{0xBF, 0x04, 0x02, 0x0A}, 
		{0xC0, 0x03, 0x01},
		{0xC0, 0x03, 0x02},
		{0xC1, 0x02},
		{0xD2, 0x02},
		{0xC5, 0x02}
	};
	
	//======================================================================================================
	// CONSTRUCTOR
	//======================================================================================================
	FS900Scanner(String strAddr, String strName, ScannerCallbacks callback, int nScannerType)
	{
		super(strAddr, strName, callback, nScannerType);
		m_iScannerType = SCANNER_FS900;
		m_iStartByte = START_BYTE_STX;
		m_iActionByte = ACTION_BYTE_CR;
		gLogger.putt("FS900 scanner object created\n");
	}
	
	// CRC-16 with reflected polynomial 0x8408, processed bit by bit, LSB first
	public static final int calculateChecksum(short[] data)
	{
	    // Starting from 0 with no final XOR, the input {0x01} yields 0x1189, so CMD_DATA[0] goes
	    // out as 01 11 89, and empty input yields 0.
	    int crc = 0;
	    int data2, crcBit, dataBit;
	    
	    for (int i = 0, length = data.length; i < length; ++i)
	    {
	        data2 = data[i];
	        for (int j = 0; j < 8; ++j)
	        {
	            // Bits are taken from the least significant end; each row value is at most 0xFF,
	            // so eight shifts use every bit.
	            dataBit = data2 % 2;
	            crcBit = crc % 2;
	            crc >>= 1;

	            if (dataBit != crcBit)
	                crc ^= 0x8408;

	            data2 >>= 1;
	        }
	    }
	    return crc;
	}
	
	/**
	 * Same CRC over the first nLen bytes, used on received frames with nLen excluding the two
	 * trailing CRC bytes.
	 */
	public static final int calculateChecksum(byte[] data, int nLen)
	{
	    int crc = 0;
	    int data2, crcBit, dataBit;
	    
	    for (int i = 0, length = nLen; i < length; ++i)
	    {
	        // The mask stops sign extension, which would otherwise feed high bytes such as 0xC5 in
	        // as negative values.
	        data2 = data[i] & 0xFF;
	        for (int j = 0; j < 8; ++j)
	        {
	            dataBit = data2 % 2;
	            crcBit = crc % 2;
	            crc >>= 1;

	            if (dataBit != crcBit)
	                crc ^= 0x8408;

	            data2 >>= 1;
	        }
	    }
	    return crc;
	}
	
	/**
	 * Extracts one complete frame from m_strSavedData, or returns null. A null return for an
	 * incomplete frame leaves the buffer untouched, so the frame can be finished by later data.
	 */
	private byte[] getNextPacket()
	{
		gLogger.putt("FS900Scanner.getNextPacket\n");
		int nPrevSize = 0;
		
		// At least four bytes are needed, because the smallest valid frame is a header, a length
		// and two CRC bytes.
		if(m_strSavedData.length() > 3)
		{
			int nBegin = -1;
			for(int i=0; i<m_strSavedData.length(); i++)
			{
				byte b = (byte )m_strSavedData.byteAt(i);
				
				// Bytes before the first recognised header byte are skipped. They are dropped only
				// when a frame is extracted or an unknown header byte is discarded.
				if( (b == CMD_START_TAG_EPC) || (b == CMD_STOP_SEARCH_TAGS) || ((byte )0xBF <= b && b <= (byte )0xC1) || ((byte )0xC3 <= b && b <= (byte )0xC7) || ((byte )0xCA <= b && b <= (byte )0xD0) || ((byte )0xD2 <= b && b <= (byte )0xD4) || ((byte )0xD8 <= b && b <= (byte )0xDB) )
				{
					nBegin = i;
					break;
				}
				
				gLogger.putt("detected BAD data at position: %d\n", i);
			}
			
			// When no header byte is found, the buffer is kept in full and the caller gets null.
			if(nBegin != -1 && nBegin < m_strSavedData.length())
			{
				gLogger.putt("begin of packet found at %d\n", nBegin);
				byte cmd = (byte )m_strSavedData.byteAt(nBegin);
				
				// Only the headers 0xC0, 0xC1, 0x01, 0xD2 and 0xC5 are accepted; the EPC and TID
				// search acknowledgements share 0xC0, so either handler accepts both.
				if( (cmd != (byte )CMD_DATA[CMD_START_SEARCH_TAG_EPC][0]) && (cmd != (byte )CMD_DATA[CMD_START_SEARCH_TAG_TID][0]) && (cmd != (byte )CMD_DATA[CMD_STOP_SEARCH_TAGS][0]) && (cmd != (byte )CMD_DATA[CMD_TAG_INDICATION][0]) && (cmd != (byte )CMD_DATA[CMD_GET_READER_NAME][0]) && (cmd != (byte )CMD_DATA[CMD_GET_PRODUCT_INFO][0]) )
				{
					gLogger.putt("response is not detected: %d\n", cmd);
					byte[] all = m_strSavedData.toByteArray();
					m_strSavedData.clear();
					// The buffer drops everything up to and including the rejected header and the
					// scan starts again; each pass shrinks the buffer, so the recursion ends.
					m_strSavedData.append(all, nBegin+1, all.length-nBegin-1);
					return getNextPacket();
				}
				
				if(nBegin + 1 >= m_strSavedData.length())
				{
					return null;
				}
				
				// Frame length is the length byte plus two CRC bytes: a buffer of AA C1 02 x y z
				// gives nBegin 1 and nPrevSize 4, frame C1 02 x y, and z stays buffered.
				nPrevSize = (m_strSavedData.byteAt(nBegin+1) & 0xFF) + 2;
				
				int nDataSize = m_strSavedData.length();
				// A frame cut off at the end of the buffer returns null; the buffer stays
				// untouched until more bytes arrive.
				if(nDataSize < nPrevSize+nBegin)
				{
					return null;
				}
				else 
				{
					byte[] byData = new byte[nPrevSize];
					
					byte[] all = m_strSavedData.toByteArray();
					System.arraycopy(all, nBegin, byData, 0, nPrevSize);
					m_strSavedData.clear();
					
					// Leading junk before nBegin is discarded here together with the extracted
					// frame.
					int nRemain = nDataSize-nPrevSize-nBegin;
					if(nRemain > 0)
					{
						m_strSavedData.append(all, nPrevSize+nBegin, nRemain);
					}
					
					return byData;
				}
			}
			else
			{
				gLogger.putt("begin of packet not found - quit\n");
				return null;
			}
		}
		else
		{
			return null;
		}
	}
	
	private byte[] processCommonResponse()
	{
		gLogger.putt("FS900Scanner.processCommonResponse\n");
    	// This copy of the buffer is only logged; the frame itself comes from getNextPacket.
    	byte[] nextPacket = m_strSavedData.toByteArray();
    	gLogger.putt("Data begin (%d):\n", nextPacket.length);
    	gLogger.putHex(nextPacket, 5);
    	nextPacket = getNextPacket();
		
		// A frame shorter than four bytes has no room for a CRC and is dropped; it has already
		// left the buffer.
		if (nextPacket != null && nextPacket.length < 4)
		{
			gLogger.putt("packet too short: %d\n", nextPacket.length);
			nextPacket = null;
		}
		
		// calculate and check CRC 
		if (nextPacket != null)
		{
			int nCalculatedCRC = calculateChecksum(nextPacket, nextPacket.length-2);
			
			gLogger.putt("calculated CRC: %X\n", nCalculatedCRC);
			gLogger.putt("received CRC: %X%X\n", nextPacket[nextPacket.length-2], nextPacket[nextPacket.length-1]);
			
			// The frame carries the CRC high byte first, matching the order sendCommand writes.
			if ( (nextPacket[nextPacket.length-2] == (byte )((nCalculatedCRC >> 8) & 0xff)) && (nextPacket[nextPacket.length-1] == (byte )((nCalculatedCRC) & 0xff)) )
			{
				gLogger.putt("CRC is EQUAL\n");
			}
			else
			{
				gLogger.putt("CRC is NOT equal\n");
				// A frame with a bad CRC is discarded, and the null also ends the caller's loop,
				// so any frames still buffered wait for the next call.
				nextPacket = null;
			}
			
		}
		
		return nextPacket;
	}

	
	/**
	 * Skips frames until a 0xC5 frame of at least 17 bytes appears, since bytes 9 to 16 are read;
	 * returns false once the buffer has no further valid frame.
	 */
	private boolean processGetProductInfoResponse()
	{
		gLogger.putt("FS900Scanner.processGetProductInfoResponse\n");
    	byte[] nextPacket = processCommonResponse();

    	while(nextPacket != null)
    	{
    		if(((byte )CMD_DATA[CMD_GET_PRODUCT_INFO][0] == nextPacket[0]) && (nextPacket.length > 16))
        	{
    			gLogger.putt("Response is OK\n");
        		m_bLastResponseStatus = nextPacket[2];

        		// Bytes 9 to 11 become six uppercase hex digits; a negative byte still prints as
        		// two digits, such as FF for -1.
        		m_strScannerFW = String.format("%02X%02X%02X", nextPacket[9], nextPacket[10], nextPacket[11]);
        		gLogger.putt("Scanner FW: %s\n", m_strScannerFW);
        		
        		m_strScannerSN = String.format("%02X%02X%02X%02X%02X", nextPacket[12], nextPacket[13], nextPacket[14], nextPacket[15], nextPacket[16]);
        		gLogger.putt("Scanner SN: %s\n", m_strScannerSN);
        		
        		sendString(109, -1, m_strScannerSN);
    			sendString(111, -1, m_strScannerFW);
        		
        		return true;
        	}
    		else if((byte )CMD_DATA[CMD_TAG_INDICATION][0] == nextPacket[0])
    		{
    			gLogger.putt("have DATA packet instead of STOP\n");
    		}
    		nextPacket = processCommonResponse();
    	}
		
    	gLogger.putt("Response is FAIL\n");
    	return false;
	}
	
	/**
	 * Returns true after a 0xC0 acknowledgement, or after a tag frame in constant-read mode; the
	 * final FAIL log also appears when bResult is true.
	 */
	private boolean processStartSearchTagEpcResponse()
	{
		gLogger.putt("FS900Scanner.processStartSearchTagEpcResponse\n");
    	byte[] nextPacket = processCommonResponse();

    	boolean bResult = false;
    	while(nextPacket != null)
    	{
    		if((byte )CMD_DATA[CMD_START_SEARCH_TAG_EPC][0] == nextPacket[0])
        	{
    			gLogger.putt("Response is OK\n");
        		m_bLastResponseStatus = nextPacket[2];
        		gLogger.putt("response status: %d\n", m_bLastResponseStatus);
        		
        		bResult = true;
        	}
    		else if((byte )CMD_DATA[CMD_TAG_INDICATION][0] == nextPacket[0])
    		{
    			gLogger.putt("Got DATA!!!\n");
    			parseData(nextPacket);
    			postData(formatRfidData(m_baData));
    			
    			// In single-read mode the first tag frame hides the progress display, ends the
    			// mode and sends the stop command, and the result so far is returned without
    			// reading further frames.
    			if(!m_bConstantRead)
    			{
    				showProgress(false, null);
    				finishMode();
    				sendStopSearchTags();
    				return bResult;
    			}
    			
    			bResult = true;
    		}
    		nextPacket = processCommonResponse();
    	}
		
    	gLogger.putt("Response is FAIL\n");
    	return bResult;
	}
	
	/**
	 * Same flow as the EPC handler, using the TID row, whose header is also 0xC0.
	 */
	private boolean processStartSearchTagTidResponse()
	{
		gLogger.putt("FS900Scanner.processStartSearchTagTidResponse\n");
    	byte[] nextPacket = processCommonResponse();

    	boolean bResult = false;
    	while(nextPacket != null)
    	{
    		if((byte )CMD_DATA[CMD_START_SEARCH_TAG_TID][0] == nextPacket[0])
        	{
    			gLogger.putt("Response is OK\n");
        		m_bLastResponseStatus = nextPacket[2];
        		gLogger.putt("response status: %d\n", m_bLastResponseStatus);
        		
        		bResult = true;
        	}
    		else if((byte )CMD_DATA[CMD_TAG_INDICATION][0] == nextPacket[0])
    		{
    			gLogger.putt("Got DATA!!!\n");
    			parseData(nextPacket);
    			postData(formatRfidData(m_baData));
    			
    			if(!m_bConstantRead)
    			{
    				showProgress(false, null);
    				finishMode();
    				sendStopSearchTags();
    				return bResult;
    			}
    			
    			bResult = true;
    		}
    		nextPacket = processCommonResponse();
    	}
		
    	gLogger.putt("Response is FAIL\n");
    	return bResult;
	}

	/**
	 * Success needs a 0xC1 acknowledgement; any tag frames buffered ahead of it are skipped.
	 */
	private boolean processStopSearchTagsResponse()
	{
		gLogger.putt("FS900Scanner.processStopSearchTagsResponse\n");
    	byte[] nextPacket = processCommonResponse();

    	while(nextPacket != null)
    	{
    		if((byte )CMD_DATA[CMD_STOP_SEARCH_TAGS][0] == nextPacket[0])
        	{
    			gLogger.putt("Response is OK\n");
        		m_bLastResponseStatus = nextPacket[2];
        		gLogger.putt("response status: %d\n", m_bLastResponseStatus);
        		
        		return true;
        	}
    		else if((byte )CMD_DATA[CMD_TAG_INDICATION][0] == nextPacket[0])
    		{
    			gLogger.putt("have DATA packet instead of STOP\n");
    		}
    		nextPacket = processCommonResponse();
    	}
		
    	gLogger.putt("Response is FAIL\n");
    	return false;
	}
	
	public void parseData(byte[] byData)
	{
		gLogger.putt("parse data\n");
		
		// The buffer is reset first, so a short or inconsistent frame leaves an empty payload, and
		// formatRfidData then posts an empty string.
		m_baData = new ByteArrayBuffer(0);
		if(byData == null || byData.length < 2)
		{
			return;
		}
		
		// The payload starts at offset 4 and its length is the length byte minus 14: a length byte
		// of 26 gives 12 bytes at offsets 4 to 15.
		int nDataLen = (byData[1] & 0xFF) - 14;
		if(nDataLen < 0 || 4 + nDataLen > byData.length)
		{
			gLogger.putt("invalid data length: %d\n", nDataLen);
			return;
		}
        m_baData.append(byData, 4, nDataLen);
	}
	
	/**
	 * Data that arrives outside command mode is only logged and reported as not handled.
	 */
	@Override
	protected boolean parsePacket(ByteArrayBuffer baData)
	{
		gLogger.putt("FS900Scanner.parsePacket: have data out of command mode.\n");
		
		return false;
	}
	
	@Override
	protected boolean processCommandResponse(ByteArrayBuffer baData)
    {
		// The base class result is what gets returned; the FS900 handling below only decides
		// whether to send another command.
		boolean bResult = super.processCommandResponse(baData);
		
		gLogger.putt("FS900Scanner.processCommandResponse\n");
    	
    	// A start-search success sends a queued command if there is one but does not end the mode,
    	// because tag frames keep arriving; stop and product-info success end the mode when the
    	// queue is empty.
    	switch(m_iLastCmdSent)
    	{
    		case CMD_START_SEARCH_TAG_EPC:
    			
    			if(processStartSearchTagEpcResponse())
    			{
	    			int nCmd = getNextCommand();
	            	if(nCmd > -1)
	            	{
	            		sendCommand(nCmd);
	            	}
    			}
    			
    			break;
    			
    		case CMD_START_SEARCH_TAG_TID:

				if(processStartSearchTagTidResponse())
    			{
	    			int nCmd = getNextCommand();
	            	if(nCmd > -1)
	            	{
	            		sendCommand(nCmd);
	            	}
    			}
    			
    			break;
    			
    		case CMD_STOP_SEARCH_TAGS:
    			if(processStopSearchTagsResponse())
    			{
	    			int nCmd = getNextCommand();
	            	if(nCmd > -1)
	            	{
	            		sendCommand(nCmd);
	            	}
	            	else
	            	{
	            		finishMode();
	            	}
    			}
    			break;
    			
    		case CMD_GET_PRODUCT_INFO:
	    		if(processGetProductInfoResponse())
    			{
	    			int nCmd = getNextCommand();
	            	if(nCmd > -1)
	            	{
	            		sendCommand(nCmd);
	            	}
	            	else
	            	{
	            		finishMode();
	            	}
    			}
	    		break;
    	}

		return bResult;
    }
	
	@Override
	protected void sendCommand(int nCmd)
    {
    	gLogger.putt("FS900Scanner.sendCommand\n");
    	// The base call comes first, before the frame is built and written.
    	super.sendCommand(nCmd);

    	// nCmd must be 0 to 7, the rows of CMD_DATA; the EPC search row {0xC0, 0x03, 0x01} goes
    	// out as five bytes.
    	int nChecksum = calculateChecksum(CMD_DATA[nCmd]);
    	int nCmdLen = CMD_DATA[nCmd].length;
    	byte[] CMD = new byte[nCmdLen + 2];

    	for (int i = 0; i < nCmdLen; i++)
        {
    		CMD[i] = (byte )(CMD_DATA[nCmd][i]);
        }
        CMD[nCmdLen] = (byte )((nChecksum >> 8) & 0xff);
        CMD[nCmdLen+1] = (byte )((nChecksum) & 0xff);
        
		sendData(CMD);
    }
	
	public boolean sendStartSearchTagsEPC()
	{
		gLogger.putt("FS900Scanner.sendStartSearchTagsEPC\n");
		// A search starts only when mode is 0; it discards queued commands and sets mode 2.
		if(m_iMode == 0)
		{
			showProgress(true, STR_START_SEARCH_TAGS);
			m_lstCommands.clear();
			
			m_iMode = 2;
			sendCommand(CMD_START_SEARCH_TAG_EPC);
			
			return true;
		}
		gLogger.putt("already waiting for response\n");
		return false;
	}
	
	public boolean sendStartSearchTagsTID()
	{
		gLogger.putt("FS900Scanner.sendStartSearchTagsTID\n");
		if(m_iMode == 0)
		{
			showProgress(true, STR_START_SEARCH_TAGS);
			m_lstCommands.clear();
			
			m_iMode = 2;
			sendCommand(CMD_START_SEARCH_TAG_TID);
			
			return true;
		}
		gLogger.putt("already waiting for response\n");
		return false;
	}
	
	public boolean sendStopSearchTags()
	{
		gLogger.putt("FS900Scanner.sendStopSearchTags\n");
		// Unlike the start methods this does not check the mode, so it can interrupt a running
		// search.
		m_lstCommands.clear();
		m_iMode = 2;
		
		// While the firmware string is still empty, product info is queued and sent after the stop
		// acknowledgement, so the query repeats only until one reply succeeds.
		if(m_strScannerFW.length() == 0)
		{
			putCommand(CMD_GET_PRODUCT_INFO);
		}
		sendCommand(CMD_STOP_SEARCH_TAGS);
		
		return true;
	}
	
	@Override
	public void startConfig()
	{
		gLogger.putt("FS900Scanner.startConfig\n");
		super.startConfig();
		// The mode is ended straight after the base setup, so no response is awaited.
		finishMode();
	}
	
	private String formatRfidData(ByteArrayBuffer baData)
	{
		gLogger.putt("FS900SCanner.formatRfidData\n");
		String strResult = "";

		// A format string outside list entries 1 to 3 yields an empty string; for entry 1, bytes
		// E2 00 give "E200".
		if(m_strEpcPostingFormat.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[1]))
		{
			for(int i=0; i<baData.length(); i++)
	    	{
	    		strResult += String.format("%02X", (int)((byte )baData.byteAt(i))&0xff);
	    	}
		}
		else if(m_strEpcPostingFormat.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[2]))
		{
			gLogger.putt("formatRfidData - try to convert ASCII (%d)\n", baData.length());
			for(int i=0; i<baData.length(); i++)
	    	{
	    		byte b = (byte )baData.byteAt(i);
	    		// A negative byte widens to a negative code point, is not a letter or digit, and
	    		// so prints in hex.
	    		if(Character.isLetterOrDigit(b) || (b == '_'))
	    		{
	    			// %C prints letters in upper case, so bytes 61 2D give "A<2D>".
	    			strResult += String.format("%C", b);
	    		}
	    		else
	    		{
	    			strResult += String.format("<%02X>", b);
	    		}
	    	}
		}
		else if(m_strEpcPostingFormat.contentEquals(Constants.DATA_POSTING_FORMAT_LIST[3]))
		{
			// Decimal values are joined with no separator, so bytes 01 FF give "1255".
			for(int i=0; i<baData.length(); i++)
	    	{
	    		strResult += String.format("%d", (int)((byte )baData.byteAt(i))&0xff);
	    	}
		}
		
		gLogger.putt("formatRfidData - converted\n");
		
		return strResult;
	}

}
