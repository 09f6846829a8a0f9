/*
 * Turns bytes received from the reader into tag IDs and drives its command sequence. Incoming data
 * collects in the base-class buffer m_strSavedData. processCommandResponse calls
 * processStandardFrame, which cuts out one "CT"-headed frame at a time and hands it to Frame; the
 * Frame constructor checks length and checksum, then decodes the payload by its command byte. EPC
 * strings from active-data frames go to postData one by one. After a valid frame, the command from
 * getNextCommand is sent, or config mode is finished when there is none.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;

public class CFRu5000Scanner extends Scanner {
	/**
	 * One decoded tag record; its fields stay at -1 or "" when the entry could not be parsed.
	 */
	public class TagRu5000 {
		int type = -1;
		int ant = -1;
		String sTagId = "";
		int rssi = -1;
		
		TagRu5000(){}
		
		TagRu5000(String sTagId, int type, int ant, int rssi){
			this.sTagId = sTagId;
			this.type = type;
			this.ant = ant;
			this.rssi = rssi;
		}
	}

	/**
	 * One received frame. By offset: "CT" at 0 and 1, length at 3, address at 4, command at 5,
	 * status at 6, payload from 7, and the checksum as the last byte. The length byte counts
	 * address through checksum, so the whole frame is Len + 4 bytes.
	 */
	public class Frame {
		int Len;
		int Cmd;
		int Adr;
		int Status;
		byte[] Data;
		int CheckSum;
		
		String DevSN = "";
		int TagNumber;
		TagRu5000[] tagList;
		
		/**
		 * Filled only for active-data frames; slots stay null for tags that failed to parse.
		 */
		String[] list_epc = null;
		
		boolean bFrameCorrect = false;
		
		/**
		 * Needs more than 6 bytes so the status byte at offset 6 exists; null or shorter input
		 * leaves bFrameCorrect false.
		 */
		Frame(byte[] rcvdFrame){
			if (rcvdFrame != null && rcvdFrame.length > 6){
				Len = rcvdFrame[L_LEN] & 0xFF;
				Adr = rcvdFrame[L_ADR];
				Cmd = rcvdFrame[L_CMD];
				Status = rcvdFrame[L_STATUS];
				ScannerHandler.gLogger.putt("Packet(frame) length: %d(%d). Adr:%d Cmd:%d Status:%d\n", rcvdFrame.length, Len, Adr, Cmd, Status);
				
				if (rcvdFrame.length >= (Len + 4)){
					// frame starts with the "CT" header?
					if (rcvdFrame[0] == 'C' && rcvdFrame[1] == 'T'){
						// Example: Len = 5 gives a 9-byte frame, with one payload byte at offset 7
						// and the checksum at offset 8.
						CheckSum = rcvdFrame[Len + 4 - 1];
						// Both values are signed bytes widened to int, so they compare equal
						// exactly when their bits match.
						byte crc = calculateChecksum(rcvdFrame, Len + 4 - 1);
						bFrameCorrect |= (crc == CheckSum);
						if (Len >= 4 && bFrameCorrect){
							Data = new byte[Len - 4]; // minus address, command, status and checksum bytes
							System.arraycopy(rcvdFrame, D_DATA, Data, 0, Len - 4);
						}
						if (bLogging){
							ScannerHandler.gLogger.putt("Received frame of command %02X\n", Cmd);
							ScannerHandler.gLogger.putt("Reader address: %02X\n", Adr);
							ScannerHandler.gLogger.putt("Frame length %d\n", Len);
							ScannerHandler.gLogger.putt("Frame status %02X\n", Status);
							ScannerHandler.gLogger.putt("Received CRC: %02X\n", CheckSum);
							ScannerHandler.gLogger.putt("Calculated CRC: %02X\n", (int) crc);
							ScannerHandler.gLogger.putt("Frame is correct: %B\n", bFrameCorrect);
						}
						// Payload decoding runs only after a checksum match, so Data and the tag
						// lists stay null for bad frames.
						if (bFrameCorrect) processCommand();
						else ScannerHandler.gLogger.putt("Frame is incorrect - ignore\n");
					}
					else ScannerHandler.gLogger.putt("Frame header is incorrect - ignore\n");
				}
				else ScannerHandler.gLogger.putt("Received frame has length %d but expected %d\n", rcvdFrame.length, Len);
			}
		}
		
		public boolean isFrameCorrect(){
			return bFrameCorrect;
		}
		
		public String[] getEpcList(){
			if(list_epc!=null)
				return list_epc;
			else 
				return null;
		}
		
		byte[] getData(){
			return Data;
		}
		
		/**
		 * The FRAME_CMD_ values are all below 0x80, so the signed Cmd equals them without masking.
		 */
		void processCommand(){
			if (bLogging) ScannerHandler.gLogger.putt("processCommand: %d\n", Cmd);
			switch (Cmd){
				case FRAME_CMD_ACTIVE_DATA:{
						processActiveData();
						break;
					}
				case FRAME_CMD_SYSTEM_PARAM:{
						processSystemParam();
						break;
					}
				case FRAME_CMD_STOP_READ:{
						processStopRead();
						break;
					}
				case FRAME_CMD_START_READ:{
						processStartRead();
						break;
					}
				default:
					ScannerHandler.gLogger.putt("processCommand:%d. UNKNOWN COMMAND\n", Cmd);
					break;
			}
		}
			
		/**
		 * Payload holds the software version at 0, the hardware version at 1 and seven serial
		 * bytes from 2, so at least 9 bytes are required.
		 */
		private void processSystemParam(){
			ScannerHandler.gLogger.putt("processSystemParam\n");
			if (Data != null){
				if (Data == null || Data.length < 9){
					ScannerHandler.gLogger.putt("No SystemParam packets detected\n");
					return;
				}
				byte bSoftVesion = Data[0];
				byte bHardVesion = Data[1];
				
				byte[] bDevSN = new byte[7];
				System.arraycopy(Data, 2, bDevSN, 0, 7);
				DevSN = RfidScanner.arrayToString(bDevSN, 7);
				String msg = String.format("Soft:%02X Hard:%02X DevSN:%s", (int) bSoftVesion, (int) bHardVesion, DevSN);
				pCFRu5000Scanner.showToast(msg);
				ScannerHandler.gLogger.putt("Detected %d TAG_ID packets [bDevSN=%s]\n", TagNumber, bDevSN);
			}
		}
		
		private void processStopRead(){
			ScannerHandler.gLogger.putt("processStopRead\n");
		}
		
		private void processStartRead(){
			ScannerHandler.gLogger.putt("processStartRead\n");
		}
	
		/**
		 * Payload holds seven serial bytes, a tag count at 7, then for each tag a length byte,
		 * type, antenna, the ID bytes and an RSSI byte.
		 */
		private void processActiveData(){
			ScannerHandler.gLogger.putt("processActiveData\n");
			if (Data != null){
				if (Data != null && Data.length >= 8){
					byte[] bDevSN = new byte[7];
					System.arraycopy(Data, 0, bDevSN, 0, 7);
					DevSN = RfidScanner.arrayToString(bDevSN, 7);
					TagNumber = Data[7] & 0xFF;
					ScannerHandler.gLogger.putt("Detected %d TAG_ID packets [bDevSN=%s]\n", TagNumber, DevSN);
						tagList = new TagRu5000[TagNumber];
						list_epc = new String[TagNumber];
						int iOff = 8; 
						// Stops at the first entry whose length byte would lie past the payload;
						// the remaining list_epc slots stay null.
						for(int i = 0; i < TagNumber; i++){
							tagList[i] = new TagRu5000();
							if (iOff >= Data.length){
								ScannerHandler.gLogger.putt("Wrong iOff:%d  Data.length:%d\n", iOff, Data.length);
								break;
							}
							// Example: a length byte of 0x0E becomes 0x0C, a 12-byte ID.
							int TagLen = Data[iOff++] & 0xFC; // clear the lower 2 bits
							// Type, antenna, ID and RSSI must fit after the length byte, which is
							// TagLen + 3 bytes. Example: iOff 9 and TagLen 12 need at least 24
							// bytes.
							if (Data.length >= iOff + TagLen + 3){
								// TagType
								tagList[i].type = Data[iOff++];
								// Ant
								tagList[i].ant = Data[iOff++];
								// TagId String
								byte[] TagId = new byte[TagLen];
								System.arraycopy(Data, iOff, TagId, 0, TagLen);
								tagList[i].sTagId = new String(RfidScanner.arrayToString(TagId, TagLen));
								list_epc[i] = tagList[i].sTagId;
								iOff += TagLen;
								tagList[i].rssi = Data[iOff++];
								ScannerHandler.gLogger.putt("Tag[type:%d ant:%d rssi:%d]:%s\n", tagList[i].type, tagList[i].ant, tagList[i].rssi, tagList[i].sTagId);
							}
							else ScannerHandler.gLogger.putt("Wrong TagLen:%d, iOff:%d  Data.length:%d\n", TagLen, iOff, Data.length);
						}
				}
				else	ScannerHandler.gLogger.putt("No EPC packets detected\n");
			}
		}
	}

	/**
	 * Stores this instance in the static pCFRu5000Scanner, which Frame uses for toasts; a later
	 * instance replaces it.
	 */
	CFRu5000Scanner(final String address, final String name, ScannerCallbacks callbacks, int iTimeoutInterval){
		super(address, name, callbacks, iTimeoutInterval);
		ScannerHandler.gLogger.putt("CFRu5000Scanner.CFRu5000Scanner\n");
		
		m_iScannerType = SCANNER_BLUESNAP_CFRU5000;
		pCFRu5000Scanner = this;
	}
	
	/**
	 * Consumes at most one frame per call and returns true only when that frame passed the
	 * checksum.
	 */
	private boolean processStandardFrame(){
		if(bLogging) ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame\n");
		
		int iStartBytePos = indOfHeader(m_strSavedData.toByteArray());
		// Seven bytes from the header reach the status byte; with fewer, the data is left in place
		// for the next packet.
		if (iStartBytePos < 0 || m_strSavedData.length() < iStartBytePos + 7){
			return false;
		}
		int len = m_strSavedData.byteAt(iStartBytePos + L_LEN) & 0xFF; // Byte 3 is length
		
		if (len < 0){				 // If Length is < 0 - Packet is wrong!
			if (bLogging) ScannerHandler.gLogger.putt("Packet has wrong length. clear it\n");
			m_strSavedData.clear();
			return false;
		}
		
		byte[] rcvdFrame = null;
		byte[] newData = null;
		
		// Example: a header at 2 with len 5 ends at 11, so bytes 2 through 10 form the frame.
		int iFrameEnd = iStartBytePos + len + 4; 
		if (iFrameEnd >  m_strSavedData.length()){	// frame not complete yet, waiting for next packet
			if (bLogging) ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame len > m_strSavedData.length exit\n");
			return false;
		}
		
		rcvdFrame = new byte[iFrameEnd - iStartBytePos];
		System.arraycopy(m_strSavedData.toByteArray(), iStartBytePos, rcvdFrame, 0, iFrameEnd - iStartBytePos);
		
		// Bytes before the header and the frame itself are dropped; anything after iFrameEnd stays
		// as the start of the next frame.
		if (m_strSavedData.length() > iFrameEnd){
			if (bLogging) ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame remove frame from received data" +
				"[%d] iStartBytePos[%d] len[%d] frame size: %d\n", m_strSavedData.length(), iStartBytePos, len, iFrameEnd - iStartBytePos);
		
			newData = new byte[m_strSavedData.length()-iFrameEnd];
			System.arraycopy(m_strSavedData.toByteArray(), iFrameEnd, newData, 0, m_strSavedData.length() - iFrameEnd);
			m_strSavedData.clear();
			m_strSavedData.append(newData, 0, newData.length);
			if (bLogging) ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame remove frame from received data. We leave[%d]:\n", newData.length);
		}else{
			m_strSavedData.clear();
		}
			
		Frame frame = new Frame(rcvdFrame);
			
			
		if (frame.isFrameCorrect()){
			if (bLogging) ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame frame correct!!!\n");		
			if(frame.getData()!=null){
				if (bLogging) ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame frame correct payload NOT null!!!\n");
				String[] epc_list = frame.getEpcList();
				if (epc_list!=null){
					if (bLogging) ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame frame correct epc_list NOT null!!! (epc_list.len=%d)\n",epc_list.length);
					// Null slots come from tag entries that did not parse and are skipped.
					for(String epc:epc_list){
						if(epc!=null)
							postData(epc);
					}
				}
			}
			// Cleared after every valid frame, including frames that carry no EPCs.
			m_baTrueData.clear();
			
			return true;
		}else{
			ScannerHandler.gLogger.putt("CFRu5000Scanner.processStandardFrame frame not correct\n");
			return false;
		}	 
	}
	
	@Override
	protected boolean parsePacket(ByteArrayBuffer receivedData){
		ScannerHandler.gLogger.putt("CFRu5000Scanner.parsePacket\n");
		
		return processCommandResponse(receivedData);
	}
	
	@Override
	protected boolean processCommandResponse(ByteArrayBuffer responseData){
		// The base result is kept and is only raised to true when a frame here succeeds.
		boolean bRet = super.processCommandResponse(responseData);
		ScannerHandler.gLogger.putt("CFRu5000Scanner.processCommandResponse. m_iLastCmdSent:%d\n", m_iLastCmdSent);
		
		switch (m_iLastCmdSent){
			case CMD_READ_SYSTEM_PARAM:
				// A valid reply to the system-parameter request ends the current mode.
				if(processStandardFrame()){
					finishMode();
					bRet = true;
				}
				break;
			case CMD_START_READ:
			case CMD_STOP_READ:
			case CMD_CONFIRM_ACTIVE_DATA:
			default:
				if(processStandardFrame()) bRet = true;
				break;
		}
		
		// The command chain advances only after a valid frame; a negative id from getNextCommand
		// means no further command, and then config mode is closed.
		if(bRet){
			int iNextCommand = getNextCommand();
			if (iNextCommand > -1){
				sendCommand(iNextCommand);
			}
			else if (m_iMode == MODE_CONFIG){
				finishMode();
			}
		}
		
		return bRet;
	}
	
	/**
	 * Confirmations skip super.sendCommand and only set m_iLastCmdSent. The other three ids pass
	 * through super.sendCommand first. Any other id sends nothing.
	 */
	@Override
	protected void sendCommand(int iCmdId){
		ScannerHandler.gLogger.putt("CFRu5000Scanner.sendCommand: %d\n", iCmdId);

		switch ( iCmdId ){
            case CMD_CONFIRM_ACTIVE_DATA:
            	m_iLastCmdSent = iCmdId;
                sendData(CMD_DATA[iCmdId]);
                break;
            case CMD_READ_SYSTEM_PARAM:
            case CMD_STOP_READ:
            case CMD_START_READ:
                super.sendCommand(iCmdId);
                sendData(CMD_DATA[iCmdId]);
                break;
       }
	}
	
	public void showToastMessage(String msg){
		showToast(msg);
	}
	
	/**
	 * Adds the first len bytes modulo 256, then takes ~(sum - 1), which in two's complement equals
	 * -sum. Example: a sum of 0x10 gives 0xF0, so a frame's bytes plus its checksum add to zero.
	 */
	static private byte calculateChecksum(byte[] arr, int len){	
		byte CRC = 0;
		for(int i = 0; i < len; i++){
			CRC = (byte) (CRC + arr[i]);
		}
		CRC = (byte) (~(CRC-1));
		return CRC;
	}
	
	/**
	 * Calls finishMode right after the base setup, without waiting for any reply here.
	 */
	@Override
	public void startConfig(){
		ScannerHandler.gLogger.putt("CFRu5000Scanner.startConfig\n");
		super.startConfig();
		finishMode();
	}
	
	/**
	 * Returns the offset of the first 'C','T' pair, or -1; a buffer of two bytes or fewer returns
	 * -1 even if it holds the header.
	 */
	public int indOfHeader(byte[] base){
		if(base==null || base.length <= 2) return -1;
		for(int i = 0; i < base.length - 1; i++)
			if(base[i]=='C' && base[i+1]=='T')
				return i;
		return -1;
	}
			
	/**
	 * Command ids double as row indexes into CMD_DATA.
	 */
	protected static final byte CMD_CONFIRM_ACTIVE_DATA = 1;
	protected static final byte CMD_READ_SYSTEM_PARAM = 2;
	protected static final byte CMD_STOP_READ = 3;
	protected static final byte CMD_START_READ = 4;

	/**
	 * Row 0 is empty because the ids start at 1; each other row is a complete request sent as is.
	 */
	protected static final byte[][] CMD_DATA = new byte[][]{
		{},
		{'S', 'W', 0, 3, -1, 0x45, 0x0F},
		{'S', 'W', 0, 3, -1, 0x10, 0x44},
		{'S', 'W', 0, 3, -1, 0x40, 0x14},
		{'S', 'W', 0, 3, -1, 0x41, 0x13}
	};
	
	/**
	 * Offsets inside a frame, counted from the 'C' of the header.
	 */
	final static int L_LEN = 3;
	final static int L_ADR = 4, L_CMD = 5, L_STATUS = 6, D_DATA = 7;
	
	/**
	 * The cast binds before the mask, so each value ends up in 0..255 and is compared against a
	 * received command byte.
	 */
	final static int FRAME_CMD_ACTIVE_DATA		= (byte) 0x45&0xff; 
	final static int FRAME_CMD_SYSTEM_PARAM		= (byte) 0x10&0xff; 
	final static int FRAME_CMD_STOP_READ		= (byte) 0x40&0xff; 
	final static int FRAME_CMD_START_READ		= (byte) 0x41&0xff;
	
	
	/**
	 * Gates the verbose log lines; error messages are logged regardless.
	 */
	static boolean bLogging = false;
	String lastReceivedData;
	
	public static CFRu5000Scanner pCFRu5000Scanner = null;
}
