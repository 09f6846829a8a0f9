package com.garrobex.scanners.nf4;

import org.apache.http.util.ByteArrayBuffer;

import java.util.Arrays;

import static com.garrobex.scanners.ScannerHandler.gLogger;

/**
 * ISO 15693 tag (NFC Forum type 5): 4-byte blocks, block 0 holds the capability container
 * (E1, version and access, memory size / 8, features) and the NDEF TLV follows from block 1.
 */
public class TagISO15693 extends BasicTag {

	public TagISO15693(BasicTagInterface bti) {
		super(bti);
		m_iTagType = TAGTYPE_15693;
		m_iChunkLen = 4;
		// Block 0 is the capability container, so user data starts at block 1.
		m_iUserDataReadOffset = 1;
		m_iUserDataWriteOffset = 1;
		m_iBlockNumber = 28; // 112 bytes until the capability container tells the size
	}

	@Override
	public void setReadUserDataParameters(int size) {
		super.setReadUserDataParameters(size);
		isWaitingReadData = true;
		// Block 0 is read first so the container can set the block count and the write access.
		setReadTagInfoDataParameters(0, 1);
	}

	@Override
	public void setReadUserDataWithoutTagInfoParameters() {
		clearUserData();
		m_iUserDataReadOffset = 1;
		m_iLastReadBlock = m_iBlockNumber;
	}

	@Override
	public void setReadNDEFWithoutTagInfoParameters() {
		isReadingOnlyNDEF = true;
		setReadUserDataWithoutTagInfoParameters();
	}

	@Override
	public void setWriteUserDataParameters(int offset, String s) {
		gLogger.putt("TagISO15693.setWriteUserDataParameters offset %d\n", offset);
		// Clamped to block 1 so plain data never overwrites the capability container in block 0.
		m_iUserDataWriteOffset = Math.max(offset, 1);
		m_WriteUserData = new byte[s.getBytes().length];
		System.arraycopy(s.getBytes(), 0, m_WriteUserData, 0, m_WriteUserData.length);
		// Kept apart because m_WriteUserData later gets a container or trailing bytes added.
		m_OriginalWriteUserData = m_WriteUserData.clone();
		isWaitingWriteData = true;
		setReadTagInfoDataParameters(0, 1);
	}

	@Override
	public void setNDEFToWriteParameters(int offset, byte[] ndef) {
		gLogger.putt("TagISO15693.setNDEFToWriteParameters %s\n", Arrays.toString(ndef));
		isWaitingWriteNDEFData = true;
		m_WriteUserData = ndef;
		m_OriginalWriteUserData = ndef.clone();
		setReadTagInfoDataParameters(0, 1);
	}

	@Override
	public void parseTagDataInfoBlocks(byte[] block) {
		// A short answer means block 0 was not read, so writing is refused.
		if (block.length < 4) {
			gLogger.putt("TagISO15693.parseTagDataInfoBlocks block 0 not received\n");
			isCanWriteDataOnTag = false;
			return;
		}
		if (block[0] == (byte) 0xE1) {
			// The size byte counts 8-byte units, spread over 4-byte blocks; e.g. 0x40 gives 128
			// blocks.
			m_iBlockNumber = (block[2] & 0xFF) * 8 / m_iChunkLen;
			// write access bits 00 mean the tag may be written
			isCanWriteDataOnTag = (block[1] & 0x03) == 0;
			gLogger.putt("TagISO15693.parseTagDataInfoBlocks NDEF tag, %d blocks, writable %b\n", m_iBlockNumber, isCanWriteDataOnTag);
		} else {
			gLogger.putt("TagISO15693.parseTagDataInfoBlocks no capability container\n");
			// Without a container the tag is taken as writable and the block count keeps its
			// current value.
			isCanWriteDataOnTag = true;
		}
	}

	@Override
	public void setWriteDataAfterGetTagInfoParameters() {
		if (isWaitingWriteNDEFData) {
			// an NDEF message is written from block 0 behind a capability container
			ByteArrayBuffer bb = new ByteArrayBuffer(0);
			bb.append(0xE1);
			bb.append(0x40);
			// The size byte is memory bytes / 8, e.g. 28 blocks give 14.
			bb.append(m_iBlockNumber * m_iChunkLen / 8);
			bb.append(0x01);
			bb.append(m_WriteUserData, 0, m_WriteUserData.length);
			m_WriteUserData = bb.toByteArray();
			m_iUserDataWriteOffset = 0;
		}
		if (m_WriteUserData != null) {
			m_WriteUserData = updateWriteUserDataWithTrailingBytes(m_WriteUserData);
		}
		// Both flags are cleared so a later tag info read does not add a second container.
		isWaitingWriteNDEFData = false;
		isWaitingWriteData = false;
	}

	@Override
	public int getNextWritableUserMemoryBlock(int iCurBlock) {
		int iNextBlock = iCurBlock + 1;
		// -1 ends the write after the last block, e.g. after block 27 of 28.
		return iNextBlock >= m_iBlockNumber ? -1 : iNextBlock;
	}

	@Override
	public boolean isTagHasEnoughSpaceToWrite() {
		if (m_WriteUserData == null) {
			return false;
		}
		// With a container prepended the offset is 0, so block 0 counts too; e.g. 28 blocks from
		// block 1 hold 108 bytes.
		int iCapacity = (m_iBlockNumber - m_iUserDataWriteOffset) * m_iChunkLen;
		if (m_WriteUserData.length > iCapacity) {
			m_TagCallback.sendMsgToParent("Error. Data to write is bigger than tag capacity of "
					+ (m_WriteUserData.length - iCapacity) + " bytes");
			return false;
		}
		return true;
	}
}
