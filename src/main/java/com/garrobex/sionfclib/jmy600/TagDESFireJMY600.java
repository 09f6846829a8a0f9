package com.garrobex.sionfclib.jmy600;

import com.garrobex.sionfclib.BasicChip;
import com.garrobex.sionfclib.BasicTag;
import com.garrobex.sionfclib.BasicTagInterface;

import java.util.Arrays;

import org.apache.http.util.ByteArrayBuffer;

/*
<TLV-value> ::= 						NDEF Message
				03 <Length> <NDEF Message> FE			(no more TLV blocks in this case)
				<Length> ::= 01..FE
				<Length> ::= FF<Length2><Length3>
				<Length2><Length3> ::= 0100...FFFE
*/

public class TagDESFireJMY600 extends BasicTag {
	public static final byte[] defaultVersionBytes = { (byte) 0x01, (byte) 0x00, (byte) 0x00 };
	public static final byte[] suffixBytes = {(byte)0x08, (byte)0x00, (byte)0x00};	

	/**
	 * Construct TagDESFireJMY600 class
	 * @param tagInterface BasicTagInterface
	 */
	TagDESFireJMY600(BasicTagInterface tagInterface) {
		super(tagInterface);
		currentOffset = 0x07;
		blockSize = 8;
		blockCount = 1;

		startBlock = 1;
	}

	/**
	 * Builds the frame 0x02, three little-endian length bytes, then suffixBytes; e.g. length 300
	 * gives 02 2C 01 00 08 00 00.
	 */
	public static byte[] encodeLengthFrame(int length) {
		byte[] lengthBytes = intToLengthBytes(length);
		ByteArrayBuffer buf = new ByteArrayBuffer(0);
		
		buf.append(0x02);

		buf.append(lengthBytes, 0, lengthBytes.length);
		buf.append(suffixBytes, 0, suffixBytes.length);
		
		return buf.toByteArray();
	}

	/**
	 * Convert integer to 3 bytes little-endian array
	 * @param val integer
	 * @return byte[] 3 bytes little-endian array
	 */
	public static byte[] intToLengthBytes(int val) {
		// Only the low 24 bits survive; higher bits of val are dropped and a negative val keeps
		// its two's-complement low bytes.
		byte[] bytes = new byte[3];
		bytes[0] = (byte) val;
		bytes[1] = (byte) (val >>> 8);
		bytes[2] = (byte) (val >>> 16);
		return bytes;
	}

	/**
	 * Append TLV data structure
	 */
	private void appendTlvStructure() {
		BasicChip.logger.putt("TagDESFireJMY600.appendTVLStrucure\n");
		byte[] bytes = dataBuffer.toByteArray();
		ByteArrayBuffer newBuf = null;
		// Payloads of 255 bytes or more get an 0xFF marker after the 0x03 type byte, so the length
		// field stays out of the single-byte form.
		if (bytes.length >= 255) {
			BasicChip.logger.putt("TagDESFireJMY600.appendTVLStrucure length >= 255\n");
			newBuf = new ByteArrayBuffer(0);
			// Result is 03 [FF] payload FE, and it replaces dataBuffer in place.
			newBuf.append(0x03);
			newBuf.append(0xff);
			newBuf.append(bytes, 0, bytes.length);
			newBuf.append(0xfe);
		} else {
			BasicChip.logger.putt("TagDESFireJMY600.appendTVLStrucure < 255\n");
			newBuf = new ByteArrayBuffer(0);
			newBuf.append(0x03);
			newBuf.append(bytes, 1, bytes.length - 1);
			newBuf.append(0xfe);
		}
		dataBuffer = newBuf;
		BasicChip.logger.putHex(dataBuffer.toByteArray());

	}
	
	/*
	 *  The buffer can end with 0x00 bytes.
	 *  Remove such bytes from the end
	 */
	private void removeTrailingNulls() {
		/*
		 * For example fb 03 08 9d fe 00 00
		 */
		BasicChip.logger.putt("TagDESFireJMY600.removeNullFromEnd\n");
		
		// Throws on an empty buffer because the last-byte check indexes bytes.length - 1.
		byte[] bytes = dataBuffer.toByteArray();
		
		if(bytes[bytes.length - 1] == 0x00) {
		
			int pos = -1;
			
			// Scans back to the first zero that directly follows a non-zero byte, so the whole
			// trailing run of zeros is cut; e.g. fb 03 08 9d fe 00 00 gives pos 5 and keeps fb 03
			// 08 9d fe.
			for(int i = bytes.length - 1; i >= 0; i--) {
				
				if(bytes[i] != 0x00) continue;
				
				if( (i - 1 >= 0) && (bytes[i - 1] != 0x00) ) {
					BasicChip.logger.putt("TagDESFireJMY600.removeNullFromEnd not null value from the end\n");
					pos = i;
					break;						
				}
			}
			
			// If every byte is zero, pos stays -1 and the buffer is left unchanged.
			if(pos != -1) {
				byte[] bytes2 = Arrays.copyOfRange(bytes, 0, pos);
				
				dataBuffer = new ByteArrayBuffer(0);
				dataBuffer.append(bytes2, 0, bytes2.length);
				
				BasicChip.logger.putHex(dataBuffer.toByteArray());
			}
			
		}
		
	}

	@Override
	public boolean supportsLockTag() {
		return false;
	}

	@Override
	public int getNextUserMemoryBlock(int iCurBlock) {
		// A negative blockNumber is passed straight back so the caller sees the end marker.
		if (blockNumber < 0) {
			return blockNumber;
		}

		return iCurBlock + blockSize;
	}

	@Override
	public void writeUserData(int block, String data) {
		BasicChip.logger.putt("TagDesfire.writeUserData\n");
	}

	/**
	 * Check NDEF message data field size
	 * @param data buffered NDEF data
	 * @return true if NDEF data is full
	 */
	@Override
	public boolean isNdefDataFull(byte[] data) {
		
		// Reads the first two bytes as a big-endian size; data needs at least two bytes, e.g. 01
		// 2C means 300.
		int size =  (data[0] & 0xff) << 8 | (data[1] & 0xff);
		
		//
		//	Just get data size from first and second bytes and check data buffer size
		//		
		
		if((data.length >= size + 2)) {
			BasicChip.logger.putt("TagDESFireJMY600 isNDEFDataFull NDEF msg size OK %d\n", size);
			return true;
		}
		
		return false;
	}

	/**
	 * Append tag data (NDEF)
	 */
	@Override
	public void appendData(int iCurBlock, byte[] bytes) {
		BasicChip.logger.putt("TagDESFireJMY600.appendUserData\n");
		byte[] myByteArray = bytes.clone();
		dataBuffer.append(myByteArray, 0, myByteArray.length);
		// When no task is current the bytes are only buffered and no NDEF completion check runs.
		if(taskHost.getCurrentTask() == 0) 
			return;
		
		if (ndefToRead == true && isNdefDataFull(dataBuffer.toByteArray())) {		
			// Order matters: trailing zeros are cut before the TLV wrapper is added, otherwise
			// they would sit inside the 03 ... FE block.
			removeTrailingNulls();
			appendTlvStructure();			
			resetBlockNumber();
		}
	}

	@Override
	public int getUnitSize() {
		return 4;
	}
	
}
