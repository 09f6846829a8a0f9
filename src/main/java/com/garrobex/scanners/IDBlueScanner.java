/*
 * Drives an RFID reader over a byte stream: commands are framed from a fixed table with an XOR
 * checksum, and replies and tag reports are parsed from the shared receive buffer m_strSavedData,
 * with each parser consuming bytes from its front. A command goes out through sendCommand. Its
 * reply reaches processCommandResponse, which picks a handler by m_iLastCmdSent; on success it
 * sends the next queued command or changes mode. Tag reports go through parsePacket, which finds a
 * 0x70 header, cuts out the tag and stores it as a hex string in m_strTrueData. The public send
 * methods start a sequence only while m_iMode is 0, and they set it to 2.
 */
package com.garrobex.scanners;

import static com.garrobex.scanners.ScannerHandler.gLogger;

import org.apache.http.util.ByteArrayBuffer;

public class IDBlueScanner extends RfidScanner	
{						
	/**
	 * Command bodies are indexed by the CMD_* constants, so index 0 is never sent by those
	 * constants. sendCommand appends one XOR checksum byte to each body; for example, row 3
	 * {0x10,0,0} goes out as 10 00 00 10.
	 */
	private static final short[][] CMD_DATA =
	{
		{0x01},
		{0x32, 0x00, 0x01, 0x01},
		{0x08, 0x00, 0x03, 0x00, 0x00, 0x01},
		{0x10, 0x00, 0x00},
		{0x00, 0x00, 0x00},
		{0x23, 0x00, 0x00}
	};

	/**
	 * A reply whose first byte is ACK or NACK is also accepted as a packet start by getNextPacket;
	 * only processNoOpResponse treats ACK as success.
	 */
	private static short ACK = 0xf1;
	private static short NACK = 0x1f;

	private static final byte CMD_START_SCAN = 1;
	private static final byte CMD_SET_CONT_MODE = 2;
	private static final byte CMD_SAVE_PROPERTIES = 3;
	private static final byte CMD_NO_OP = 4;
	private static final byte CMD_GET_STATUS = 5;
	
	/**
	 * Marks the start of a tag report in parsePacket. CHAMP_START is the offset from this header
	 * to the report's length byte.
	 */
	private static byte HEADER_BYTE = 0x70;
	private static int CHAMP_START = 6;

	String m_strResponse = "";
	/**
	 * Holds the hex text of the last tag parsed; m_strTrueData is built from it.
	 */
	ByteArrayBuffer m_baData = null;

	/**
	 * XOR of every element, so the result fits in 8 bits for byte-range values. Row 2 gives
	 * 0x08^0x03^0x01 = 0x0A.
	 */
	private static final int calculateChecksum(short[] data)
	{
		int cs = data[0];
		for ( int i = 1; i < data.length; i++ )
			cs = cs ^ data[i];
		return cs;
	}

	private int findInArray(byte[] data, byte val)
	{
		for ( int i = 0; i < data.length; i++ )
		{
			if ( data[i] == val )
				return i;
		}
		return -1;
	}

	/**
	 * Writes the bytes last-to-first as two uppercase hex characters each, so {0x01, 0xAB} becomes
	 * "AB01". %X on a Byte prints negative values as unsigned, so every byte adds exactly 2
	 * characters.
	 */
	private ByteArrayBuffer getDisplayable(byte[] bufferBegin)
	{
		gLogger.putt("getDisplayable\n");
		ByteArrayBuffer baData = new ByteArrayBuffer(0);
		for (int i = bufferBegin.length; i!=0; i--)
		{
			String tempStr = String.format("%02X", bufferBegin[i - 1]);
			byte[] bytesStr = tempStr.getBytes();
			baData.append(bytesStr, 0, 2);
		}

		gLogger.putt("Displayable data lenbgth: %d\n", baData.length());
		return baData;
	}

	private byte[] getNextPacket()
	{
		gLogger.putt("IDBlueScanner.getNextPacket\n");
		byte[] newPacket = null;
		int packetSize;
		// A frame is opcode, 2-byte big-endian payload length, payload and checksum. At least 4
		// bytes are needed before a length can be read.
		if ( m_strSavedData.length() > 3 )
		{
			byte pre = (byte)m_strSavedData.byteAt(0);
			// A frame is recognised only by its first byte echoing a command opcode or ACK/NACK.
			// Otherwise null is returned and the buffer is left untouched.
			if  (
					(pre == (byte)CMD_DATA[1][0]) ||
					(pre == (byte)CMD_DATA[2][0]) ||
					(pre == (byte)CMD_DATA[3][0]) ||
					(pre == (byte)CMD_DATA[4][0]) ||
					(pre == (byte)CMD_DATA[5][0]) ||
					(pre == (byte)ACK) ||
					(pre == (byte)NACK)
				)
			{
				int maxPacketSize = (m_strSavedData.byteAt(1) & 0xFF) << 8;
				maxPacketSize += (m_strSavedData.byteAt(2) & 0xFF);
				gLogger.putt("detected packet length: %d\n", maxPacketSize);
				// Adds 4 for the opcode, the two length bytes and the checksum: 10 00 03 followed
				// by 3 payload bytes and a checksum gives packetSize 7.
				packetSize = maxPacketSize + 4;
				int nDataLength = m_strSavedData.length();
				int ofs = 0 + packetSize;
				// An incomplete frame stays buffered so a later call can finish it once more bytes
				// arrive.
				if (nDataLength < ofs)
					return null;
				newPacket = new byte[packetSize];
				byte[] dataAll = m_strSavedData.toByteArray();
				System.arraycopy(dataAll, 0 + 0, newPacket, 0, packetSize);
				// Removes the extracted frame from the front of the buffer and keeps any following
				// bytes for the next call.
				m_strSavedData.clear();
				m_strSavedData.append(dataAll, ofs, nDataLength - packetSize - 0);
			}
		}
		return newPacket;
	}

	private static final byte[] getTagFromPacket(byte[] packet)
	{
		if ( packet.length < 7 )
			return null;
		// The tag length is at byte 6 and the tag starts at byte 7. A length above 127 reads as
		// negative and is rejected. A 12-byte packet allows at most 5 tag bytes.
		byte tagLength = packet[6];
		gLogger.putt("TAG length: %d\n", tagLength);
		gLogger.putt("packet length: %d\n", packet.length);
		if ( tagLength < 0 || tagLength > packet.length - 7 )
			return null;
		byte[] tagOnly= new byte[tagLength];
		System.arraycopy( packet, 7, tagOnly, 0, tagLength);
		return tagOnly;
	}

	private byte[] processCommonResponse()
	{
		gLogger.putt("IDBlueScanner.processCommonResponse\n");
		byte[] dataAll = m_strSavedData.toByteArray();
		gLogger.putt("Data begin (%d):\n", dataAll.length);
		gLogger.putHex(dataAll);
		// getNextPacket has already removed the frame from the buffer, so a frame that fails the
		// checksum is dropped rather than retried.
		byte[] packet = getNextPacket();
		if ( packet != null )
		{
			gLogger.putt("Detected packet (%d):\n", packet.length);
			if (isCurGenuine) gLogger.putHex(packet);
			int checksum;
			checksum = calculateChecksum(packet, packet.length - 1);	
			gLogger.putt("calculated CRC: %X\n", checksum);
			gLogger.putt("received CRC: %X\n", packet[packet.length - 1]);
			// The received last byte must equal the XOR of all preceding bytes, compared in its
			// low 8 bits.
			if ( packet[packet.length - 1] != (byte)(checksum & 0xFF) )
			{
				gLogger.putt("CRC is NOT equal\n");
				return null;
			}
			gLogger.putt("CRC is EQUAL\n");
		}
		return packet;
	}

	@Override
	protected boolean parsePacket(ByteArrayBuffer barrInData)	
	{
		gLogger.putt("IDBlueScanner.parsePacket\n");
		ByteArrayBuffer barrFullData = new ByteArrayBuffer(0);
		int nHeadPos;

		// Earlier leftovers go first so that a report split across reads is rebuilt in order.
		if ( m_strSavedData.length() > 0 )
			barrFullData.append(m_strSavedData.toByteArray(), 0, m_strSavedData.length());

		barrFullData.append(barrInData.toByteArray(), 0, barrInData.length());

		gLogger.putt("full packet length: %d\n", barrFullData.length());
		nHeadPos = findInArray(barrFullData.toByteArray(), HEADER_BYTE);

		gLogger.putt("HEADER_BYTE found at: %d\n", nHeadPos);
		if ( nHeadPos < 0 )
		{
			gLogger.putt("HEADER_BYTE not found\n");
			
			// On every incomplete case, the whole combined data is saved again so the next call
			// can parse it from scratch.
			m_strSavedData.clear();
			m_strSavedData.append(barrFullData.toByteArray(), 0, barrFullData.length());

			return false;
		}

		int nLengthPos = nHeadPos + CHAMP_START;
		gLogger.putt("length pos: %d\n", nLengthPos);
		if ( nLengthPos >= barrFullData.length() )
		{
			gLogger.putt("length pos not found\n");
			m_strSavedData.clear();
			m_strSavedData.append(barrFullData.toByteArray(), 0, barrFullData.length());
			return false;
		}

		int nPacketLength = barrFullData.byteAt(nLengthPos) & 0xFF;
		gLogger.putt("packet length: %d\n", nPacketLength);

		// Points one past the packet's last byte, and that byte must already be present. With the
		// header at 0 and length byte 10, the packet is bytes 7..16, nPacketEndPos is 17, at least
		// 18 bytes are needed, and leftovers start at 18.
		int nPacketEndPos = nLengthPos + nPacketLength + 1;
		gLogger.putt("packet end: %d\n", nPacketEndPos);
		if ( nPacketEndPos >= barrFullData.length() )
		{
			gLogger.putt("packet end is greater than received data length - interrupt\n");
			m_strSavedData.clear();
			m_strSavedData.append(barrFullData.toByteArray(), 0, barrFullData.length());
			return false;
		}

		byte[] packet = new byte[nPacketLength];
		System.arraycopy( barrFullData.toByteArray(), nLengthPos + 1, packet, 0, nPacketLength );
		byte[] tag =  getTagFromPacket(packet);
		if ( tag == null )
		{
			gLogger.putt("TAG length does not fit packet\n");
			m_strSavedData.clear();
			// A report whose tag length does not fit is discarded; only the bytes after it are
			// kept.
			if ( nPacketEndPos + 1 < barrFullData.length() )
				m_strSavedData.append(barrFullData.toByteArray(), nPacketEndPos + 1, barrFullData.length() - nPacketEndPos - 1);
			return false;
		}

		gLogger.putt("Extracted TAG\n");
		if (isCurGenuine) gLogger.putHex(tag);
		m_baData = getDisplayable(tag);
		m_strTrueData = new String(m_baData.toByteArray());
		// When isCurGenuine is false, the log shows a fixed message instead of the tag text.
		if (!isCurGenuine)	{
			gLogger.putt("Displayable data: %s\n", "Unlicensed SDM.");
		}
		else {
			gLogger.putt("Displayable data: %s\n", m_strTrueData);
		}

		// Bytes before the header and the report itself are dropped; only the data after
		// nPacketEndPos is kept.
		m_strSavedData.clear();
		if ( nPacketEndPos + 1 < barrFullData.length() )
		{
			gLogger.putt("packet end pos: %d\n", nPacketEndPos);
			gLogger.putt("full data length: %d\n", barrFullData.length());
			gLogger.putt( "try to append rest data into global buffer: %d\n", barrFullData.length() - nPacketEndPos - 1 );
			m_strSavedData.append(barrFullData.toByteArray(), nPacketEndPos + 1, barrFullData.length() - nPacketEndPos - 1);
		}
		
		return true;
	}

	@Override
	protected boolean processCommandResponse(ByteArrayBuffer barrData)	
	{
		// The base class handles the data first; this method's result is always the base result,
		// whatever the handler decides.
		boolean bRet = super.processCommandResponse(barrData);
		
		gLogger.putt("IDBlueScanner.processCommandResponse\n");
		
		switch ( m_iLastCmdSent )
		{
			case CMD_START_SCAN:
				if ( processStartScanResponse() )
				{
					// A negative value from getNextCommand ends the chain, and the scanner returns
					// to barcode mode.
					int iCmdNext = getNextCommand();
					if ( iCmdNext > -1 )
						sendCommand(iCmdNext);
					else
						setBarcodeMode();
				}
				break;
			case CMD_SET_CONT_MODE:
				if ( processSetContModeResponse() )
				{
					int iCmdNext = getNextCommand();
					if ( iCmdNext > -1 )
						sendCommand(iCmdNext);
					else
						setBarcodeMode();
				}
				break;
			case CMD_SAVE_PROPERTIES:
				if ( processSavePropertiesResponse() )
				{
					int iCmdNext = getNextCommand();
					if ( iCmdNext > -1 )
						sendCommand(iCmdNext);
					else
						setBarcodeMode();
				}
				break;
			case CMD_NO_OP:
				if ( processNoOpResponse() )
				{
					int iCmdNext = getNextCommand();
					if ( iCmdNext > -1 )
						sendCommand(iCmdNext);
					else
						setBarcodeMode();
				}
				break;
			case CMD_GET_STATUS:
				if ( processGetStatusResponse() )
				{
					int iCmdNext = getNextCommand();
					if ( iCmdNext > -1 )
						sendCommand(iCmdNext);
					else
						finishMode();
				}
				break;
		}
		
		return bRet;
	}

	boolean processGetStatusResponse()
	{
		gLogger.putt("IDBlueScanner.processGetStatusResponse\n");
		byte[] packet;
		// Valid frames that do not match are consumed and skipped. The loop stops at the first
		// match or when no complete, checksum-valid frame remains.
		while ( (packet = processCommonResponse()) != null )
		{
			if ( (byte)CMD_DATA[CMD_GET_STATUS][0] == packet[0] && packet.length > 7 )
			{
				gLogger.putt("Response is OK\n");
				// Firmware is packet bytes 5 to 7 as six hex digits, which is why the packet must
				// be longer than 7 bytes.
				m_strScannerFW = String.format("%02X%02X%02X", packet[5], packet[6], packet[7]);
				gLogger.putt("Scanner FW: %s\n", m_strScannerFW);
				sendString(111, -1, m_strScannerFW);
			
				return true;
			}
		}
		
		gLogger.putt("Response is FAIL\n");
		return false;
	}

	boolean processNoOpResponse()
	{
		gLogger.putt("IDBlueScanner.processNoOpResponse\n");
		byte[] packet;
		while ( (packet = processCommonResponse()) != null )
		{
			if ( (byte)ACK == packet[0] )
			{
				gLogger.putt("Response is OK\n");
				return true;
			}
		}
		
		gLogger.putt("Response is FAIL\n");
		return false;
	}

	boolean processSavePropertiesResponse()
	{
		gLogger.putt("IDBlueScanner.processSavePropertiesResponse\n");
		byte[] packet;
		while ( (packet = processCommonResponse()) != null )
		{
			if ( (byte)CMD_DATA[CMD_SAVE_PROPERTIES][0] == packet[0] )
			{
				gLogger.putt("Response is OK\n");
				return true;
			}
		}

		gLogger.putt("Response is FAIL\n");
		return false;
	}

	boolean processSetContModeResponse()
	{
		gLogger.putt("IDBlueScanner.processSetContModeResponse\n");
		byte[] packet;
		while ( (packet = processCommonResponse()) != null )
		{
			if ( (byte)CMD_DATA[CMD_SET_CONT_MODE][0] == packet[0] )
			{
				gLogger.putt("Response is OK\n");
				return true;
			}
		}
		
		gLogger.putt("Response is FAIL\n");
		return false;
	}

	boolean processStartScanResponse()
	{
		gLogger.putt("IDBlueScanner.processStartScanResponse\n");
		byte[] packet;
		while ( (packet = processCommonResponse()) != null )
		{
			if ( (byte)CMD_DATA[CMD_START_SCAN][0] == packet[0] )
			{
				gLogger.putt("Response is OK\n");
				// Barcode mode is set here on success; processCommandResponse may then set it
				// again when no command is queued.
				setBarcodeMode();
				return true;
			}
		}
		
		gLogger.putt("Response is FAIL\n");
		return false;
	}

	@Override
	protected void sendCommand(int iCmd)
	{	
		gLogger.putt("IDBlueScanner.sendCommand\n");
		// The base class is called before the frame is built and sent.
		super.sendCommand(iCmd);
		int checksum = calculateChecksum(CMD_DATA[iCmd]);
		byte[] packet;
		int len = CMD_DATA[iCmd].length;
		packet = new byte[len + 1];
		for ( int i = 0; i < len; i++ )
			packet[i] = (byte)CMD_DATA[iCmd][i];
		// The int checksum is cut to its low byte.
		packet[len] =  (byte)checksum;

		sendData(packet);
	}

	public boolean sendSaveProperties()
	{
		gLogger.putt("IDBlueScanner.sendSaveProperties\n");
		// A mode other than 0 means a sequence is still waiting for replies, so the request is
		// refused without touching the queue.
		if ( m_iMode == 0 )
		{
            m_lstCommands.clear();
			m_iMode = 2;
			sendCommand(CMD_SAVE_PROPERTIES);
			return true;
		}
		else
		{
			gLogger.putt("already waiting for response\n");
			return false;
		}
	}

	public boolean sendSetContinuousMode()
	{
		gLogger.putt("IDBlueScanner.sendSetContinuousMode\n");
		if ( m_iMode == 0 )
		{
            m_lstCommands.clear();
			m_iMode = 2;
			// The two commands are queued, but the no-op is sent at once. Each successful reply
			// then pulls the next queued command through processCommandResponse.
			putCommand(CMD_SET_CONT_MODE);
			putCommand(CMD_NO_OP);
			sendCommand(CMD_NO_OP);
			return true;
		}
		else
		{
			gLogger.putt("already waiting for response\n");
			return false;
		}
	}

	public boolean sendStartScanning()
	{
		gLogger.putt("IDBlueScanner.sendStartScanning\n");
		if ( m_iMode == 0 )
		{
            m_lstCommands.clear();
			m_iMode = 2;
			putCommand(CMD_START_SCAN);
			// Continuous mode is sent first, and the start-scan command waits in the queue until
			// that reply succeeds.
			sendCommand(CMD_SET_CONT_MODE);
			return true;
		}
		else
		{
			gLogger.putt("already waiting for response\n");
			// While busy, start-scan is still queued, so it runs after the current sequence even
			// though false is returned.
			putCommand(CMD_START_SCAN);
			return false;
		}
	}

	public void setPacket( byte newPacket[] )
	{
		// Raw bytes join the shared receive buffer that getNextPacket and parsePacket read from.
		m_strSavedData.append(newPacket, 0, newPacket.length);
	}	

	IDBlueScanner(String strScannerName, String strMacAddr, ScannerCallbacks sCallbacks, int iLanguage)
	{
		super(strScannerName, strMacAddr, sCallbacks, iLanguage);
		m_iScannerType = SCANNER_IDBLUE;

		// No start byte is expected, and a carriage return serves as the action byte.
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;

		gLogger.putt("IDBlue scanner object created\n");
	}

	@Override
	public void startConfig() 
	{
		gLogger.putt("IDBlueScanner.startConfig\n");
		super.startConfig();
		// The status reply is read by processGetStatusResponse, and with an empty queue it leads
		// to finishMode.
		sendCommand(CMD_GET_STATUS);
	}

	// XOR of the first count bytes of data
	private static final int calculateChecksum(byte[] data, int count)
	{
		// Bytes are sign-extended, so cs can be negative; callers compare only its low 8 bits.
		int cs = data[0];
		for ( int i = 1; i < count; i++ )
			cs = cs ^ data[i];
		return cs;
	}

}
