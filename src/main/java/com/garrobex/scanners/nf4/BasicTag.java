/*
 * Models a scanned card. It keeps the card serial, the user data read so far, the data to write,
 * and the block geometry that drives reads and writes. Static factories pick a subclass from the
 * reader's card type byte or from SAK and ATQA bytes, and fall back to this base class. A read is
 * set up by setReadUserDataParameters or setReadTagInfoDataParameters, which fix the block limits
 * that getNextUserMemoryBlock walks. Each chunk read is passed to appendUserData, which can end an
 * NDEF-only read early once the TLV message is complete. Many tag-specific operations here only
 * log or return a fixed result.
 */
package com.garrobex.scanners.nf4;

import android.util.Log;

import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.scanners.ScannerHandler;

public class BasicTag {
	public static final String TAG = "BasicTag";
	
	/**
	 * Grows as chunks arrive through appendUserData and is emptied by clearUserData before each
	 * new read.
	 */
	public volatile ByteArrayBuffer m_ReadUserData;
	protected byte[] m_WriteUserData;
	protected String m_strCSN;
	protected String m_strPACS;
	protected String m_strFac;
	protected boolean m_bTagPresent = false;
	protected int m_iTagType = 0;
	protected int m_iUserDataReadOffset = 0;
	/**
	 * Starts at 1; setWriteUserDataParameters only ever raises it.
	 */
	protected int m_iUserDataWriteOffset = 1;
	/**
	 * Bytes per block: it drives the block count in setReadUserDataParameters and the padding in
	 * updateWriteUserDataWithTrailingBytes.
	 */
	protected int m_iChunkLen = 4;
	protected int m_iBlockPerSector = 4;
	/**
	 * Upper block limit for reads; -1 stops reading, because getNextUserMemoryBlock then returns
	 * -1 for any non-negative current block.
	 */
	public int m_iBlockNumber = -1;
	/**
	 * Optional extra limit, applied only when positive; set to offset plus size by
	 * setReadTagInfoDataParameters.
	 */
	public int m_iLastReadBlock = -1;
	/**
	 * Once set by the NDEF read setups, appendUserData may stop the read as soon as a complete TLV
	 * message is buffered.
	 */
	protected boolean isReadingOnlyNDEF;
	protected boolean isWritingNDEFMessageToAllBlocks = false;
	
	public boolean isPacBitProfileFound = true;
	public byte tagTypeByte;
	public int bitCount=0;
	
	protected boolean isCanWriteDataOnTag;
	protected boolean isWaitingWriteData;
	protected boolean isWaitingWriteNDEFData;
	protected boolean isWaitingReadData;
	
	// Tag Types
	public static final int TAGTYPE_UNDEFINED = 0;
	public static final int TAGTYPE_MIFARE_CLASSIC_1K = 1;
	public static final int TAGTYPE_MIFARE_CLASSIC_4K = 2;
	public static final int TAGTYPE_MIFARE_ULTRALIGHT = 3;
	public static final int TAGTYPE_15693 = 4; // ISO 15693
	public static final int TAGTYPE_ICLASS_H10301 = 5;
	public static final int TAGTYPE_LF_PROX = 6;
	public static final int TAGTYPE_NXP_DESFIRE = 7;
	public static final int TAGTYPE_NTAG216 = 8;
	public static final int TAGTYPE_SIO_CARD = 9;
	public static final int TAGTYPE_MIFARE_ULTRALIGHT_C = 10;
	public static final int TAGTYPE_MIFARE_2K_S = 11;
	public static final int TAGTYPE_HID_ICLASS = 12;

	protected byte[] ATQA; 
	protected byte[] SAK;
	
	protected byte[] m_OriginalWriteUserData;
	
	ByteArrayBuffer m_TagInfoData;
	
	/**
	 * Six-byte keys, tried in the order listed in DEFAULT_KEYS_ARRAY.
	 */
	public static final byte[] KEY_MIFARE_DEFAULT = new byte[]{(byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
	public static final byte[] KEY_MIFARE_APPLICATION_DIRECTORY = new byte[]{(byte) 0xA0, (byte) 0xA1, (byte) 0xA2, (byte) 0xA3, (byte) 0xA4, (byte) 0xA5};
	public static final byte[] KEY_MIFARE_NFC_FORUM = new byte[]{(byte) 0xD3, (byte) 0xF7, (byte) 0xD3, (byte) 0xF7, (byte) 0xD3, (byte) 0xF7};
	
	public static byte[][] DEFAULT_KEYS_ARRAY = {KEY_MIFARE_DEFAULT, KEY_MIFARE_APPLICATION_DIRECTORY, KEY_MIFARE_NFC_FORUM};

	protected BasicTagInterface m_TagCallback;
	
	/**
	 * Starts with an empty read buffer; the write data stays null until a write is set up.
	 */
	public BasicTag(BasicTagInterface bti) {
		m_TagCallback = bti;
		m_iTagType = TAGTYPE_UNDEFINED;
		m_ReadUserData = new ByteArrayBuffer(0);
	}
	
	/**
	 * Copies the read bytes into a new buffer and clones the write array, so bct must already have
	 * write data set.
	 */
	public BasicTag(BasicTag bct) {
		m_TagCallback = bct.m_TagCallback;
		
		m_strCSN = bct.m_strCSN;
		m_ReadUserData = new ByteArrayBuffer(0);
		m_ReadUserData.append(bct.m_ReadUserData.toByteArray(), 0, bct.m_ReadUserData.length());
		m_WriteUserData = bct.m_WriteUserData.clone();
		m_bTagPresent = bct.m_bTagPresent; 
		m_iTagType = bct.m_iTagType;
		m_iUserDataReadOffset = bct.m_iUserDataReadOffset;
		m_iUserDataWriteOffset = bct.m_iUserDataWriteOffset;
		m_iChunkLen = bct.m_iChunkLen;
		m_iBlockPerSector = bct.m_iBlockPerSector;
		m_iBlockNumber = bct.m_iBlockNumber;
		m_iLastReadBlock = bct.m_iLastReadBlock;
	
		isWritingNDEFMessageToAllBlocks = bct.isWritingNDEFMessageToAllBlocks;
		isCanWriteDataOnTag = bct.isCanWriteDataOnTag;
		isWaitingWriteData = bct.isWaitingWriteData;
		isWaitingWriteNDEFData = bct.isWaitingWriteNDEFData;
		isWaitingReadData = bct.isWaitingReadData;
	}
	
	/**
	 * create tag object by the card type byte reported by the reader
	 */
	public static BasicTag createTag(BasicTagInterface bti, byte cardType) {
		BasicTag tag;
		// The cast is needed because byte is signed; without it 0x82 would be the int 130 and
		// would never equal a byte.
		if (cardType == (byte) 0x82) {
			tag = new TagISO15693(bti);
		}
		else if (cardType == 0x49) {
			tag = new TagProx(bti);
		}
		else {
			tag = new BasicTag(bti);
			ScannerHandler.gLogger.putt("Undefined card type detected: %02X\n", cardType);
		}
		return tag;
	}
	
	/**
	 * b is compared with sign-extended bytes, so to find 0xFF the caller must pass -1, not 255.
	 */
	public static int indexOfByteInArray(byte[] array, int b) {
	    for (int i = 0; i < array.length; i++) {
	        if (b == array[i])
	            return i;
	    }
	    return -1;
	}
	
	/**
	 * Returns the first 0x03 in the array, or -1 if there is none.
	 */
	static int foundNDEFStartByteIndex(byte[] array) {
		 for (int i = 0; i < array.length; i++) {
			 if (array[i] == 0x03) {
				 ScannerHandler.gLogger.putt("NDEFMessageTVLParser foundStartByteIndex %d\n", i);
				 return i;
			 }
		}
		 return -1;
	}
	
	public boolean isNDEFDataFull(byte[] data) {
		int ndefLen;
		int offset=2;
		// With no 0x03 present the result is -1 + 1 = 0, so the byte at index 0 is read as the
		// length.
		int ndefStartByteIndex = foundNDEFStartByteIndex(data) + 1;
	
		// Byte after the 0x03 start marker is the TLV length; 0xFF means a two-byte big-endian
		// length follows. Example: 03 FF 01 20 gives 0x0120 = 288. Until these length bytes have
		// been read, the message can't be full.
		if (data.length <= ndefStartByteIndex) {
			return false;
		}
		ndefLen = data[ndefStartByteIndex] & 0xFF;
		if (ndefLen == 0xFF) {
			if (data.length <= ndefStartByteIndex + 2) {
				return false;
			}
			ndefLen = data[ndefStartByteIndex + 1] & 0xFF;
			ndefLen <<= 8;
			ndefLen |= data[ndefStartByteIndex + 2] & 0xFF;
			offset = 4;
			
		}
		ScannerHandler.gLogger.putt("isNDEFDataFull NDEF msg size sholud be %d\n", ndefLen);
		// Offset counts the marker and length bytes, 2 for the short form and 4 for the long form.
		// Bytes before the 0x03 marker are added to the total, so the whole message must be
		// present.
		if (data.length >= (ndefStartByteIndex - 1 + ndefLen + offset)) {
			return true;
		}
		return false;
	}
	
	/**
	 * True when any 0x03 and any 0xFE occur anywhere; neither their order nor their position is
	 * checked.
	 */
	public boolean isNDEFDataStartAndEndBytesFound(byte[] data) {
		
		boolean foundStartByte = false;
		boolean foundEndByte = false;
		
		
		 for (int i = 0; i < data.length; i++) {
			 if (data[i] == 0x03) {
				 ScannerHandler.gLogger.putt("BasicTag isNDEFDataStartAndEndBytesFound found START [03] byte!\n");
				 foundStartByte = true;
			 }
			 else if (data[i] == (byte) 0xFE) {
				 ScannerHandler.gLogger.putt("BasicTag isNDEFDataStartAndEndBytesFound found END [FE] byte!\n");
				 foundEndByte = true;
			 }
		}
		 
		if (foundStartByte && foundEndByte) {
			return true;
		}
		
		return false;
	}
	
	public int getTagType() {
		return m_iTagType;
	}
	
	public byte[] getUserDataByteArray() {
		return m_ReadUserData.toByteArray();
	}
	
	public String getUserData() {
		return arrayToString(m_ReadUserData.toByteArray(), -1);
	}
	
	public byte[] getWriteUserData() {
		return m_WriteUserData;
	}
	
	public String getCSN() {
		Log.d(TAG, "getCSN"+m_strCSN);
		return m_strCSN;
	}
	public String getPACS() {
		return m_strPACS;
	}
	public String getFAC() {
		return m_strFac;
	}

	public void setCSN(String strCSN) {
		m_strCSN = strCSN;
		Log.d(TAG, "setCSN"+m_strCSN);
	}
	
	public void setPACS(String strPACS) {
		m_strPACS = strPACS;
	}

	public void setFAC(String strFAC) {
		m_strFac = strFAC;
	}

	public void setTagPresent(boolean bPresent) {
		m_bTagPresent = bPresent;
	}
	
	public boolean isTagPresent() {
		return m_bTagPresent;
	}
	
	/**
	 * Appends the whole UserData array. When the callback's current task is neither 0 nor 9 and
	 * only NDEF is being read, it checks a snapshot for the start and end markers and a full TLV
	 * length, then ends the read through stopReadUserData.
	 */
	public void appendUserData(int iLen, byte[] UserData) {
		m_ReadUserData.append(UserData, 0, UserData.length);
		byte[] data = m_ReadUserData.toByteArray().clone();
		if (m_TagCallback.getCurrentTask() != 0 && m_TagCallback.getCurrentTask() != 9) {
			if (isReadingOnlyNDEF) {
				if (isNDEFDataStartAndEndBytesFound(data)) {
					if (isNDEFDataFull(data)) {
						stopReadUserData();
					}
				}
			}
		}
	}
		
	public void stopReadUserData() {
		m_iBlockNumber = -1;
	}
	
	public void clearUserData() {
		m_ReadUserData.clear();
	}
	
	public int getUserDataReadOffset() {
		return m_iUserDataReadOffset;
	}

	public int getUserDataWriteOffset() {
		return m_iUserDataWriteOffset;
	}

	/**
	 * sak needs at least two bytes. Only the three exact SAK and ATQA combinations listed pick a
	 * subclass; any other combination gives a plain BasicTag.
	 */
	public static final BasicTag getMifareCardType(byte[] sak, byte atqa0, BasicTagInterface bti) {
		ScannerHandler.gLogger.putt("TagDesfire.getMifareCardType\n");
		if (sak[1] == 0x00 && sak[0] == 0X04 && atqa0 == 0x08) { 
			return new TagMifare1k(bti);
		}
		else if (sak[1] == 0x00 && sak[0] == 0X44 && atqa0 == 0x00) { 
			return new TagMifareUltralight(bti);
		}
		else if (sak[1] == 0x03 && sak[0] == 0X44 && atqa0 == 0x20) { 
			return new TagDESFire(bti);
		}
		else {
			return new BasicTag(bti);
		}
	}
	
	public void clearTagInfoData() {
		m_TagInfoData.clear();
	}

	/**
	 * Returns a reversed copy and leaves the input unchanged; for example 01 02 03 becomes 03 02
	 * 01.
	 */
	public static final byte[] changeByteOrder(byte[] data) {
	    byte[] rawData = new byte[data.length];
	    ScannerHandler.gLogger.putt("change byte order\n");
	    for(int i = data.length - 1; i >= 0; i--){
	        rawData[data.length - i - 1] = data[i];
	    }
	    return rawData;
	}
	
	
	/**
	 * Plain sliding-window search for the first full match. An empty smallerArray matches at 0,
	 * and a smallerArray longer than outerArray gives -1.
	 */
	public static int indexOf(byte[] outerArray, byte[] smallerArray) {
	    for(int i = 0; i < outerArray.length - smallerArray.length+1; ++i) {
	        boolean found = true;
	        for(int j = 0; j < smallerArray.length; ++j) {
	           if (outerArray[i+j] != smallerArray[j]) {
	               found = false;
	               break;
	           }
	      
	       }
	       if (found) return i;
	   }
	   return -1;  
	}
	
	/**
	 * The write counts as verified when the written bytes occur contiguously anywhere in the read
	 * data, not only at its start.
	 */
	static public boolean isWriteNDEFDataAndReadTheSame(byte[] dataToWrite, byte[] readData) {
		if (dataToWrite == null || readData == null) {
			ScannerHandler.gLogger.putt("BasicTag dataToWrite == null || readData == null !!!!!\n");
			return false;
		}

		ScannerHandler.gLogger.putHex(readData);
		ScannerHandler.gLogger.putHex(dataToWrite);
		int index = indexOf(readData, dataToWrite);
		ScannerHandler.gLogger.putt("BasicTag index %d\n", index);
		if(index >=0){
			return true;
		}
		return false;
	}
	
	/**
	 * read access bits for block
	 */
	public boolean readAccessBitsForBlock(int block) {
		ScannerHandler.gLogger.putt("readTagInfoData.readAccessBitsForBlock %d\n", block);
		return false;
	}
	
	public byte getAccessBitsForBlock(int block) {
		ScannerHandler.gLogger.putt("getAccessBitsForBlock: %d\n", block);
		return (byte) 0xFF;
	}

	public boolean writeAccessBitsForBlock(int block, byte value) {
		ScannerHandler.gLogger.putt("BasicTag.writeAccessBitsForBlock %d: %02X\n", block, value);
		return false;
	}
	
	public boolean writeMifareKeyA(int sector, byte[] key) {
		return false;
	}
	
	public void setWriteDataAfterGetTagInfoParameters() {}

	public int getFirstUserMemoryBlock(){
		return 0;
	}
	
	/**
	 * Example: m_iLastReadBlock 0 (ignored) and m_iBlockNumber 4 give 3 for block 2, but -1 for
	 * block 3.
	 */
	public int getNextUserMemoryBlock(int iCurBlock) {
		ScannerHandler.gLogger.putt("BasicTag.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d, block number %d\n", iCurBlock, m_iLastReadBlock, m_iBlockNumber);
		if (m_iLastReadBlock > 0) {
			if (iCurBlock + 1 >= m_iLastReadBlock) {
				return -1;
			}
		}
		if (iCurBlock + 1 >= m_iBlockNumber) {
			return -1;
		}
		return iCurBlock + 1;
	}

	/**
	 * Pads with zeros to a whole number of blocks: 10 bytes with chunk length 4 get 2 zeros,
	 * giving 12. An exact multiple, including an empty array, is returned unchanged.
	 */
	protected byte[] updateWriteUserDataWithTrailingBytes(byte[] UserData){
		ByteArrayBuffer userDataArray = new ByteArrayBuffer(0);
		userDataArray.append(UserData, 0, UserData.length);
		if (UserData.length % m_iChunkLen != 0) { // fill last block with zeroes
			int iPaddingLen = m_iChunkLen - (UserData.length % m_iChunkLen);
			for (int i = 0; i < iPaddingLen; i++) {
				userDataArray.append(0);
			}
			ScannerHandler.gLogger.putt("Added %d zero bytes to end of write data\n", iPaddingLen);
		}
		return userDataArray.toByteArray();
	}

	public int getNextWritableUserMemoryBlock(int iCurBlock){
		return getNextUserMemoryBlock(iCurBlock);
	}
	
	public byte[] formatWriteData(byte[] writeData) {
		return writeData;
	}

	/**
	 * read Block Length
	 */
	public int getBlockLength() {
		return m_iChunkLen;
	}
	
	public int getSectorSize() {
		return 1;
	}
	
	public void parseTagDataInfoBlocks(byte[] data) {
		ScannerHandler.gLogger.putt("BasicTag parseTagDataInfoBlocks NOT IMPLEMENTED\n");
	}

	public boolean isNeedToSendPowerOnCmd() {
		return false;
	}
	
	/**
	 * set Lock Tag parameters
	 */
	public void setLockTagParameters() {
		ScannerHandler.gLogger.putt("setLockTagParameters. not implemented in base class\n");
	}
	
	/**
	 * set Read User Data Parameters
	 */
	public void setReadUserDataParameters(int size) {
		// Ceiling division: size 10 with chunk length 4 gives (10 + 3) / 4 = 3 blocks. Each branch
		// that changes m_iBlockNumber sets it to this count.
		int iBlockNumber = (size + m_iChunkLen - 1)/m_iChunkLen;
		if (m_iBlockNumber < iBlockNumber) {
			ScannerHandler.gLogger.putt("BasicTag.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
			m_iBlockNumber = iBlockNumber;
		}
		else if (m_iBlockNumber > iBlockNumber) {
			ScannerHandler.gLogger.putt("BasicTag.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n", iBlockNumber);
			m_iBlockNumber = iBlockNumber;
		}		
		else if (m_iBlockNumber == -1) {
			ScannerHandler.gLogger.putt("BasicTag.readUserData m_iBlockNumber == -1\n");
			m_iBlockNumber = iBlockNumber;
		}
		else {
			ScannerHandler.gLogger.putt("BasicTag.readUserData m_iBlockNumber = %d\n", m_iBlockNumber);
		}

		int iOffset = 1;
		ScannerHandler.gLogger.putt("BasicTag.readUserData from %d size %d\n", iOffset, size);
		ScannerHandler.gLogger.putt("BasicTag.readUserData to block %d\n", m_iBlockNumber);
		
		// Clears the old data so the new read starts from an empty buffer; the read offset is then
		// raised to at least 1.
		clearUserData();
		if (iOffset > m_iUserDataReadOffset) {
			m_iUserDataReadOffset = iOffset;
		}
	}

	/**
	 * set Read User Data Parameters without read Tag Info
	 */
	public void setReadUserDataWithoutTagInfoParameters() {
	}

	
	/**
	 * set Read NDEF Data Parameters
	 */
	public void setNDEFToReadParameters() {
		ScannerHandler.gLogger.putt("BasicTag.setNDEFToReadParameters set user data size to %d\n", 1024);
		// The flag is set before the read parameters so that appendUserData can stop early; 1024
		// bytes with the default chunk length of 4 gives 256 blocks.
		isReadingOnlyNDEF = true;
		setReadUserDataParameters(1024);
	}
	
	/**
	 * set Read NDEF Data Parameters without tag info
	 */
	public void setReadNDEFWithoutTagInfoParameters() {
		ScannerHandler.gLogger.putt("BasicTag.setNDEFToReadParameters set user data size to %d\n", 1024);
		isReadingOnlyNDEF = true;
		// The base hook does nothing, so here only the NDEF flag changes.
		setReadUserDataWithoutTagInfoParameters();
	}
	
	/**
	 * set Write User Data Parameters
	 */
	public void setWriteUserDataParameters(int iOffset, String strUserData) {
		ScannerHandler.gLogger.putt("BasicTag.writeUserData\n");
		if (iOffset > m_iUserDataWriteOffset) {
			m_iUserDataWriteOffset = iOffset;
		}
		// getBytes() uses the platform default charset, so multi-byte characters produce more
		// bytes than characters.
		byte[] bArrayData = strUserData.getBytes();
		// Length comes from the encoded byte count.
		m_WriteUserData = new byte[bArrayData.length];
		System.arraycopy(bArrayData, 0, m_WriteUserData, 0, bArrayData.length);
		ScannerHandler.gLogger.putt("BasicTag.setWriteUserDataParameters %s\n", m_WriteUserData);
		ScannerHandler.gLogger.putHex(bArrayData);
	}

	/**
	 * set Read Tag Data Parameters
	 */
	public void setReadTagInfoDataParameters(int iOffset, int size) {
		clearUserData();
		m_iUserDataReadOffset = iOffset;
		// Example: offset 4 and size 2 give a limit of 6, so getNextUserMemoryBlock stops after
		// block 5.
		m_iLastReadBlock = iOffset + size;
		ScannerHandler.gLogger.putt("BasicTag.setReadTagInfoDataParameters from %d to block %d\n", m_iUserDataReadOffset, m_iLastReadBlock);
	}
	
	public boolean isAuthenticationRequired() {
		return false;
	}
	
	public boolean isTagHasEnoughSpaceToWrite() {
		return true;
	}
	
	public boolean isTagDataShowsThatWeCanWriteDataOnTag() {
		return isCanWriteDataOnTag;
	}
	
	public boolean isWaitingWriteData() {
		// Either a plain write or an NDEF write counts as pending.
		return isWaitingWriteData || isWaitingWriteNDEFData;
	}
	
	public boolean isWaitingReadData() {
		return isWaitingReadData;
	}
	
	public void setWaitingReadData(boolean isWaitingReadData) {
		this.isWaitingReadData = isWaitingReadData;
	}
	
	public byte[] getLastOriginalWriteUserData() {
		return m_OriginalWriteUserData;
	}
	
	/**
	 * set Write NDEF Data Parameters
	 */
	public void setNDEFToWriteParameters(int offset, byte[] data){
		ScannerHandler.gLogger.putt("BasicTag.writeNDEFMessage\n");
		ScannerHandler.gLogger.putt("BasicTag. not implemented\n");
	}
	
	/**
	 * Each byte becomes two uppercase hex digits, for example 0A FF gives "0AFF". An iMaxIndex of
	 * -1 means the whole array, and null gives an empty string.
	 */
	protected static String arrayToString(byte[] bArray, int iMaxIndex) {		
		String strArray = new String("");
		if (bArray == null) {
			return strArray;
		}
		int len = bArray.length;
		if (iMaxIndex == -1) {
			iMaxIndex = len;
		}
		for( int i = 0; i < iMaxIndex; i++){
			strArray += String.format("%02X",  bArray[i]);
		}		
		return strArray;
	}
}
