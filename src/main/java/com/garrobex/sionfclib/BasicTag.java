/*
 * Holds the read and write state shared by the tag types and picks a subclass for a card from its
 * ATR in createTag. A caller sets the read range (setReadTagInfoDataParameters or readUserData),
 * walks blocks with findNextBlock, and passes each response to appendData, which grows dataBuffer.
 * While ndefToRead is set, appendData checks the buffered NDEF TLV after each append. Once the TLV
 * is complete it sets blockNumber to -1, so the next getNextUserMemoryBlock returns -1 and the
 * walk ends. The static helpers cover hex formatting, TLV length parsing and sub-array search.
 */
package com.garrobex.sionfclib;

import android.util.Log;

import java.util.Arrays;

import org.apache.http.util.ByteArrayBuffer;

/**
 * A general tag object.
 */
public class BasicTag {

	private static final byte BLOCK_START_SENTINEL_BYTE = 0x3;
	/**
	 * -0x2 is the signed byte 0xFE, the end-of-TLV value that hasNdefStartAndEndBytes looks for.
	 */
	private static final byte BLOCK_END_SENTINEL_BYTE = -0x2;

	protected String hexData;

	protected BasicTagInterface taskHost;
	protected int currentOffset = 0;
	protected int startBlock = 0;
	protected int blockCount = 1;
	protected int blockSize = 4;
	/**
	 * Exclusive upper block bound for getNextUserMemoryBlock; -1 makes the next call return -1.
	 */
	public int blockNumber = -1;
	/**
	 * Exclusive upper bound set by setReadTagInfoDataParameters; it is only applied while it is
	 * greater than 0.
	 */
	public int lastReadBlock = -1;
	/**
	 * Set by the setNdefToRead methods; it turns on the completion check in appendData and sends
	 * prepareForRead down the NDEF path.
	 */
	protected boolean ndefToRead;

	/**
	 * Bytes collected during the current read; clearBuffer empties it when a new read range is
	 * set.
	 */
	public volatile ByteArrayBuffer dataBuffer;
	protected byte[] readData;

	protected boolean ndefReadable;
	protected boolean ndefWritable;

	protected boolean lockFlagA;
	protected boolean lockFlagB;
	protected byte[] userData;
	protected boolean lockParamsSet = false;

	public final static byte[] ffKey = { (byte) 0xff, (byte) 0xff,
			(byte) 0xff, (byte) 0xff, (byte) 0xff, (byte) 0xff };

	public final static byte[] a0Key = { (byte) 0xa0, (byte) 0xa1,
			(byte) 0xa2, (byte) 0xa3, (byte) 0xa4, (byte) 0xa5 };

	public final static byte[] emptyBytes = {};

	public static byte[][] knownKeys = { ffKey, a0Key, emptyBytes };

	/* ******************************************************
	 * Constructor. Initialize basic tag's parameter here.
	 */
	public BasicTag(BasicTagInterface basicTagInterface) {
		taskHost = basicTagInterface;
		currentOffset = 0;
		dataBuffer = new ByteArrayBuffer(0);

	}

	/**
	 * Creates the tag object that matches the given ATR.
	 * @param basicTagInterface
	 * @param atr
	 * @return the tag, or null if there is no ATR
	 */
	public static BasicTag createTag(BasicTagInterface basicTagInterface, byte[] atr) {
		// Unmatched values in every branch fall back to a plain BasicTag, so null comes back only
		// when atr is null.
		BasicTag tag;
		if (atr == null) {
			BasicChip.logger.putt("Unable to get ATR of tag\n");
			tag = null;
		} else if (atr.length == 20) {
			// The & 0xff mask maps the signed byte to 0-255 so it can equal values such as 58
			// tested below.
			int cardType = atr[12] & 0xff;
			if (cardType == 3) {
				if ((atr[14] & 0xff) == 1) {
					tag = new TagMifare1k(basicTagInterface);
					BasicChip.logger.putt("Mifare Classic 1K card detected.\n");
				} else if ((atr[14] & 0xff) == 2) {
					tag = new TagMifare4k(basicTagInterface);
					BasicChip.logger.putt("Mifare Classic 4K card detected.\n");
				} else if ((atr[14] & 0xff) == 3) {
					tag = new TagMifareUltralight(basicTagInterface);
					BasicChip.logger.putt("Mifare Ultralight card detected.\n");
				} else if ((atr[14] & 0xff) == 58) {
					tag = new TagUltralightC(basicTagInterface);
					BasicChip.logger.putt("Mifare UltralightC card detected.\n");
				} else {
					tag = new BasicTag(basicTagInterface);
					BasicChip.logger.putt("Undefined ATR card detected\n");
					BasicChip.logger.putHex(atr);
				}
			} else if (cardType == 64) {
				tag = new TagLFHIDPROX(basicTagInterface);
			} else if (cardType == 10) {
				tag = new TagICLASSH10301(basicTagInterface);
				BasicChip.logger.putt("iClass H10301 card detected.\n");
			} else if (cardType == 11) {
				tag = new TagISO15693(basicTagInterface);
				BasicChip.logger.putt("15693 card detected.\n");
			} else {
				tag = new BasicTag(basicTagInterface);
				BasicChip.logger.putt("Undefined card type detected: %02X\n", cardType);
			}
		} else if (atr.length == 5) {
			BasicChip.logger.putt("createTag ATR length is 5\n");
			if (Arrays.equals(new byte[]{}, atr)) {
				BasicChip.logger.putt("createTag ATR length is 5 and it's SIO Card \n");
				tag = new SioTag(basicTagInterface);
			} else {
				BasicChip.logger.putt("createTag ATR length is 5 and but it doesn't SIO Card \n");
				tag = new BasicTag(basicTagInterface);
				BasicChip.logger.putt("Undefined ATR card detected\n");
				BasicChip.logger.putHex(atr);
			}
		} else if (atr.length == 6) {
			BasicChip.logger.putt("createTag ATR length is 6\n");
			if (Arrays.equals(new byte[]{}, atr)) {
				BasicChip.logger.putt("createTag ATR length is 6 and it's NXPDesFire \n");
				tag = new TagDesfire(basicTagInterface);
			} else {
				BasicChip.logger.putt("createTag ATR length is 6 and but it doesn't NXPDesFire \n");
				tag = new BasicTag(basicTagInterface);
				BasicChip.logger.putt("Undefined ATR card detected\n");
				BasicChip.logger.putHex(atr);
			}
		} else if (atr.length == 12) {
			BasicChip.logger.putt("createTag Mifare 2K S\n");
			if (Arrays.equals(new byte[]{}, atr)) {
				BasicChip.logger.putt("createTag ATR length is 12 and it's Mifare2K_S \n");
				tag = new TagMifare2K_S(basicTagInterface);
			} else {
				BasicChip.logger.putt("createTag ATR length is 12 and but it doesn't Mifare2K_S \n");
				tag = new BasicTag(basicTagInterface);
				BasicChip.logger.putt("Undefined ATR card detected\n");
				BasicChip.logger.putHex(atr);
			}
		} else {
			BasicChip.logger.putt("");
			BasicChip.logger.putHex(atr);
			tag = new BasicTag(basicTagInterface);
			BasicChip.logger.putt("Undefined ATR card detected\n");
		}
		return tag;
	}

	public int getCurrentOffset() {
		return currentOffset;
	}

	/* ******************************************************
	 * Basic Tag Function
	 */
	public void setHexData(final byte[] dataToWrite) {
		// -1 tells bytesToHex to convert the whole array.
		hexData = bytesToHex(dataToWrite, -1);
		Log.d("", "" + hexData);
	}

	public String getHexData() {
		Log.d("", "" + hexData);
		return hexData;
	}

	/**
	 * Returns byte data from buffer.
	 * @return
	 */
	public byte[] getDataBytes() {
		return dataBuffer.toByteArray();
	}

	/**
	 * Returns the buffer content as a hex string.
	 * @return
	 */
	public String getBufferHex() {
		return bytesToHex(dataBuffer.toByteArray(), -1);
	}

	public int getStartBlock() {
		return startBlock;
	}

	public int getBlockCount() {
		return blockCount;
	}

	public byte[] getUserData() {
		return userData;
	}

	public boolean isNdefReadable() {
		return ndefReadable;
	}

	public boolean isNdefWritable() {
		return ndefWritable;
	}

	public boolean needsKeyAuth() {
		return false;

	}

	public void onReset() {

	}

	public boolean isProtected() {
		return lockFlagA || lockFlagB;

	}

	public boolean supportsLockTag() {
		return false;

	}

	public void setLockTagParameters() {
		BasicChip.logger.putt("setLockTagParameters. not implemented in base class\n");

	}

	public void setFlag(boolean flag) {

	}

	public void setNdefToReadParameters() {
		// readUserData(1024) sets blockNumber to the block count rounded up; with blockSize 4 that
		// is 256.
		BasicChip.logger.putt("BasicTag.setNDEFToReadParameters set user data size to %d\n",
				1024);
		ndefToRead = true;
		readUserData(1024);
	}

	public void setNdefToReadParametersWithReset() {
		BasicChip.logger.putt("BasicTag.setNDEFToReadParameters set user data size to %d\n",
				1024);
		ndefToRead = true;
		// resetUserDataSize is empty here, so in this class only the flag changes; subclasses can
		// override it.
		resetUserDataSize();
	}

	public void resetUserDataSize() {

	}

	/**
	 * Called after the tag info blocks were read, before the user data or NDEF read starts.
	 */
	public void prepareForRead() {
		// Called again before each read, so a tag already switched to NDEF mode keeps reading as
		// NDEF.
		if (ndefToRead) {
			setNdefToReadParametersWithReset();
		} else {
			resetUserDataSize();
		}
	}

	/**
	 * Called after the tag info blocks were read, before the write starts; tags that read no
	 * info blocks have nothing to prepare.
	 */
	public void prepareForWrite() {

	}

	/**
	 * Reads the NDEF data back after a write, so it can be compared with the data written.
	 */
	public void prepareVerification() {
		setNdefToReadParametersWithReset();
	}

	public void setReadTagInfoDataParameters(int tagBlockOrPageOffset,
			int iBlocksNumToRead) {
		clearBuffer();
		// Example: offset 4 and 3 blocks give lastReadBlock 7, so blocks 4, 5 and 6 are read.
		startBlock = tagBlockOrPageOffset;
		// reading stops before this block
		lastReadBlock = iBlocksNumToRead + tagBlockOrPageOffset;
		BasicChip.logger.putt("BasicTag.setReadTagInfoDataParameters from %d to block %d\n",
				tagBlockOrPageOffset, lastReadBlock);
	}

	public int findNextBlock(int curBlock) {
		return getNextUserMemoryBlock(curBlock);
	}

	public int getNextUserMemoryBlock(int iCurrentBlock) {
		BasicChip.logger.putt("BasicTag.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d, block number %d\n",
				iCurrentBlock, lastReadBlock, blockNumber);
		// With lastReadBlock 7, current block 6 gives 7 >= 7 and returns -1. After
		// resetBlockNumber, blockNumber is -1, and any current block of -2 or more ends the walk.
		if(lastReadBlock > 0 && iCurrentBlock + 1 >= lastReadBlock){
			return -1;
		}
		else if(iCurrentBlock + 1 >= blockNumber){
			return -1;
		}
		return iCurrentBlock + 1;
	}

	public int getBlockSize() {
		return blockSize;
	}

	public int getUnitSize() {
		return 1;
	}

	public void parseTagDataInfoBlocks(byte[] dataToParse) {
		BasicChip.logger.putt("BasicTag parseTagDataInfoBlocks NOT IMPLEMENTED\n");
	}

	/**
	 * Transform data.
	 * @param dataIn
	 * @return
	 */
	public byte[] transform(final byte[] dataIn) {
		return dataIn;
	}

	/* ******************************************************
	 * Buffer Management Functions
	 */

	public byte[] getReadData() {
		return readData;
	}

	/**
	 * Append data to buffer.
	 * @param bytesRead
	 * @param dataToBuffer
	 */
	public void appendData(int bytesRead, byte[] dataToBuffer) {
		// Appends the whole array; bytesRead is not used to trim it.
		this.dataBuffer.append(dataToBuffer, 0, dataToBuffer.length);
		byte[] dataInBuffer =  dataBuffer.toByteArray().clone();
		// The check runs only while ndefToRead is set and the host's current task is neither 0 nor
		// 9. It needs both TLV markers and a full length, so a partial message keeps the block
		// walk going.
		if (taskHost.getCurrentTask() != 0 && //isNdefDataFull only holds up if we're looking for an NDEF message
				taskHost.getCurrentTask() != 9 &&
				ndefToRead && hasNdefStartAndEndBytes(dataInBuffer) && isNdefDataFull(dataInBuffer)) {
			resetBlockNumber(); // after reading last block, have to
								// reset block number
		}
	}

	/**
	 * Clear this Tag buffer.
	 */
	public void clearBuffer() {
		dataBuffer.clear();
	}

	public void resetBlockNumber() {
		this.blockNumber = -1;
	}

	public void writeNDEFMessage(int offset, byte[] data) {
		BasicChip.logger.putt("BasicTag.writeNDEFMessage\n");
		BasicChip.logger.putt("BasicTag. not implemented\n");
	}

	/**
	 * 
	 * @param iBytesToRead
	 */
	public void readUserData(int iBytesToRead) {
		//Update current block.
		int iBlockNumber = (iBytesToRead + blockSize - 1)
				/ blockSize;
		// Whichever branch runs, blockNumber ends equal to the rounded count (for example 10 bytes
		// at blockSize 4 gives 3); the branches differ only in what they log.
		if (blockNumber < iBlockNumber) {
			BasicChip.logger.putt("BasicTag.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n",
					iBlockNumber);
			blockNumber = iBlockNumber;
		} else if (blockNumber > iBlockNumber) {
			BasicChip.logger.putt("BasicTag.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n",
					iBlockNumber);
			blockNumber = iBlockNumber;
		} else if (blockNumber == -1) {
			BasicChip.logger.putt("BasicTag.readUserData m_iBlockNumber == -1\n");
			blockNumber = iBlockNumber;
		} else {
			BasicChip.logger.putt("BasicTag.readUserData m_iBlockNumber = %d\n",
					blockNumber);
		}
		int blockNumberToRead = 1;
		BasicChip.logger.putt("BasicTag.readUserData from %d size %d\n",
				1, iBytesToRead);
		BasicChip.logger.putt("BasicTag.readUserData to block %d\n", blockNumber);
		// Drops bytes from an earlier read so the appendData checks see only this read's data.
		clearBuffer();
		// After this call startBlock is at least 1, so a user data read never starts at block 0.
		if (blockNumberToRead > startBlock) {
			startBlock = blockNumberToRead;
		}
	}

	public void writeUserData(int iBytesToWrite, String data) {
		BasicChip.logger.putt("BasicTag.writeUserData\n");
		// blockCount only grows here and is never lowered.
		if (iBytesToWrite > blockCount) {
			blockCount = iBytesToWrite;
		}
		// String.getBytes() uses the platform default charset, so the stored length is a byte
		// count, not a character count.
		userData = new byte[data.getBytes().length];
		System.arraycopy(data.getBytes(), 0, userData, 0, userData.length);
	}

	/**
	 * 
	 * @param byteToWrite
	 * @return
	 */
	protected byte[] padToBlockSize(byte[] byteToWrite) {
		// Example: 10 bytes at blockSize 4 leave 10 % 4 = 2, so 2 zero bytes are added for 12.
		// Exact multiples and empty input come back unpadded.
		ByteArrayBuffer buf = new ByteArrayBuffer(0);
		buf.append(byteToWrite, 0, byteToWrite.length);
		//check if need padding.
		if(byteToWrite.length % blockSize != 0){
			int extraLength = blockSize - (byteToWrite.length % blockSize);
			for(int i=0; i < extraLength; i++){
				buf.append(0);
			}
			BasicChip.logger.putt("Added %d zero bytes to end of write data\n", extraLength);
		}
		return buf.toByteArray();
	}

	//TODO move to util.
	public final static byte[] reverseBytes(byte[] bytes) {
		//allocate space for reversed bytes.
		byte[] reversedBytes = new byte[bytes.length];
		BasicChip.logger.putt("change byte order\n");
		// Writes source index i to bytes.length - i - 1, so {1, 2, 3} becomes {3, 2, 1}.
		for (int i = bytes.length - 1; i >= 0; i--)
			reversedBytes[bytes.length - i - 1] = bytes[i];
		return reversedBytes;
	}
	//TODO move to util.
	protected static String bytesToHex(byte[] data, int iDataLength) {
		String buf = new String("");
		// A null array gives an empty string, not an exception.
		if (data == null) {
			return buf;
		}
		int iLength = data.length;
		// Any value other than -1 converts that many leading bytes and must not exceed
		// data.length.
		if (iDataLength != -1) {
			iLength = iDataLength;
		}
		for (int i = 0; i < iLength; i++) {
			// %02X formats a negative byte as unsigned, so {0x0A, (byte) 0xFF} gives "0AFF".
			buf += String.format("%02X", data[i]);
		}
		return buf;
	}

	public boolean hasNdefStartAndEndBytes(byte[] ndefBytes) {
		boolean startByteFound = false;
		boolean endByteFound = false;
		// Scans the whole buffer in any order, so a 0x03 or 0xFE byte inside the payload also
		// counts as a marker.
		for (int i = 0; i < ndefBytes.length; i++) {
			if (ndefBytes[i] == BLOCK_START_SENTINEL_BYTE) {// start of TLV Block
				BasicChip.logger.putt("BasicTag isNDEFDataStartAndEndBytesFound found START [03] byte!\n");
				startByteFound = true;
			} else if (ndefBytes[i] == BLOCK_END_SENTINEL_BYTE) {// end of TLV Block
				BasicChip.logger.putt("BasicTag isNDEFDataStartAndEndBytesFound found END [FE] byte!\n");
				endByteFound = true;
			}
		}
		return startByteFound && endByteFound;
	}

	public boolean isNdefDataFull(byte[] tagDataBytes) {//TODO: only for NDEF data, need tag number.
		// appendData calls this only after hasNdefStartAndEndBytes found a 0x03, so the index is
		// not -1 on that path.
		int startByteIdx = findNdefStartIndex(tagDataBytes);
		// Until the length bytes after the marker have been read, the message can't be full.
		if (tagDataBytes.length < startByteIdx + 2) {
			return false;
		}
		// Short form: marker at index 2 and length byte 0x05 need at least 2 + 2 + 5 = 9 buffered
		// bytes.
		int msgSize = (tagDataBytes[startByteIdx + 1] & 0xFF);
		int lenBytes = 2;
		if (msgSize == 0xFF) {
			if (tagDataBytes.length < startByteIdx + 4) {
				return false;
			}
			// Long form: 0xFF is followed by a big-endian 16-bit length, so 0x01 0x2C means 300
			// value bytes after 4 header bytes.
			msgSize = ((tagDataBytes[startByteIdx + 2] & 0xFF) << 8)
					| (tagDataBytes[startByteIdx + 3] & 0xFF);
			lenBytes = 4;
		}
		BasicChip.logger.putt("isNDEFDataFull NDEF msg size sholud be %d\n",
				msgSize);
		// Counts only the value bytes; the 0xFE terminator after them is not required here.
		return tagDataBytes.length >= startByteIdx + lenBytes + msgSize;
	}

	static int findNdefStartIndex(byte[] ndefBytes) {
		// Returns the first 0x03 byte, or -1 if there is none.
		for (int i = 0; i < ndefBytes.length; i++) {
			if (ndefBytes[i] == BLOCK_START_SENTINEL_BYTE) {// start of TLV Block
				BasicChip.logger.putt("NDEFMessageTVLParser foundStartByteIndex %d\n", i);
				return i;
			}
		}
		return -1;
	}

	/**
	 * Finds the first occurrence of smallerArray in outerArray.
	 * @param outerArray
	 * @param smallerArray
	 * @return start index, or -1 if not found
	 */
	public static int indexOf2(byte[] outerArray, byte[] smallerArray) {
		// Stops where the pattern still fits: {1, 2, 3, 4} searched for {3, 4} tests i = 0 to 2
		// and returns 2. A longer pattern skips the loop and returns -1. An empty pattern matches
		// at 0.
		for (int i = 0; i < outerArray.length - smallerArray.length + 1; ++i) {
			boolean found = true;
			for (int j = 0; j < smallerArray.length; ++j) {
				found &= outerArray[i + j] == smallerArray[j];
				if (!found)
					break;
			}
			if (found)
				return i;
		}
		return -1;
	}
	
	public static boolean containsData(byte[] dataToWrite, byte[] readData){
		if(dataToWrite == null || readData == null){
			BasicChip.logger.putt("BasicTag dataToWrite == null || readData == null !!!!!\n");
			return false;
		}
		BasicChip.logger.putHex(readData);
		BasicChip.logger.putHex(dataToWrite);
		// Verifies a write by searching for it rather than testing equality, so header bytes or
		// padding around the written data don't make the check fail.
		int startIndex = indexOf2(readData, dataToWrite);
		BasicChip.logger.putt("BasicTag index %d\n", startIndex);
		if(startIndex >= 0){
			return true;
		}
		return false;
	}
}
