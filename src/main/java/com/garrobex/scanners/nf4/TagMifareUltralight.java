/*
 * Models an Ultralight-family tag. The read, write, NDEF and lock setters prepare offsets, page
 * limits and buffers, and BasicTag and its callback then drive the transfer page by page. Read and
 * write requests first ask for the tag-info pages through setReadTagInfoDataParameters(2,4).
 * parseTagDataInfoBlocks then sets write permission and the page count from the lock bytes and
 * page 3, and setWriteDataAfterGetTagInfoParameters finishes the pending write buffer. Chunk
 * length, offsets and m_iBlockNumber are fields shared with BasicTag, and the page count set by
 * the parse bounds every later page iteration.
 */
package com.garrobex.scanners.nf4;

import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.scanners.ScannerHandler;

import java.util.Arrays;

public class TagMifareUltralight extends BasicTag {
	
	public static final int MIFARE_ULTRALIGHT_USER_DATA_SIZE = 16;
    public static final int MIFARE_ULTRALIGHT_C_USER_DATA_SIZE = 40;
    public static final int MIFARE_ULTRALIGHT_NTAG216_USER_DATA_SIZE = 222;
    
    /**
     * Becomes the write buffer for page 2 in setLockTagParameters.
     */
    private byte[]  lockTAGBlock2Data =  {};
	
	
	public TagMifareUltralight(BasicTagInterface ti)
	{
		super(ti);
		this.m_iTagType = 3;
		// Reads advance four pages at a time in getNextUserMemoryBlock, and user data starts at
		// page 4 for both reading and writing.
		this.m_iChunkLen = 4;
		this.m_iUserDataReadOffset = 4;
		this.m_iUserDataWriteOffset = 4;
		this.m_iBlockNumber = 15; //Ultralight contain 16 pages (64 bytes)
	}
	
	/**
	 * This constructor sets none of the Ultralight defaults itself, so chunk length, offsets and
	 * page count are whatever super(ti) leaves.
	 */
	public TagMifareUltralight(BasicTag ti)
    {
        super(ti);
    }

	@Override
    public int getFirstUserMemoryBlock ()
    {
        return 4;
    }

	@Override
	public boolean isAuthenticationRequired() 
	{
		return false;
	}

	@Override
	public void setReadNDEFWithoutTagInfoParameters() 
	{
		clearUserData();

		// With this flag set, appendUserData can stop the read early once a complete NDEF message
		// is buffered.
		isReadingOnlyNDEF = true;
        m_iUserDataReadOffset = 4;
        // The last read page equals the page count, so reading runs to the end of the tag unless
        // stopped early.
        m_iLastReadBlock =  m_iBlockNumber;
		ScannerHandler.gLogger.putt("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", 4, m_iBlockNumber);
	}

	@Override
    public void setReadUserDataWithoutTagInfoParameters() 
    {
        clearUserData();
        m_iUserDataReadOffset = 4;
        m_iLastReadBlock =  m_iBlockNumber;
		ScannerHandler.gLogger.putt("TagMifareUltralight.setReadUserDataWithoutTagInfoParameters set offset =%d, page numbers =\n", 4, m_iBlockNumber);
    }

	@Override
	public void setReadUserDataParameters(int numbeOfBlockToRead) 
	{
		super.setReadUserDataParameters(numbeOfBlockToRead);
		
		ScannerHandler.gLogger.putt("TagMifareUltralight.readUserData size =%d bytes\n", numbeOfBlockToRead);
		ScannerHandler.gLogger.putt("TagMifareUltralight.readUserData before reading user data we need to know tag data layout\n");
		isWaitingReadData = true;
        clearUserData();


		// Requests the tag-info read starting at page 2, so parseTagDataInfoBlocks sees the lock
		// bytes and page 3 before any user data is read.
		setReadTagInfoDataParameters(2,4);
	}

	@Override
	public void setWriteDataAfterGetTagInfoParameters() 
	{
		if(m_WriteUserData != null)
		{
			// NDEF data starts on the OTP page with its prefix; other data on the first user page.
			m_iUserDataWriteOffset = isWaitingWriteNDEFData ? 3 : 4;
			ScannerHandler.gLogger.putt("TagMifareUltralight.writeDataAfterGetTagInfo set offset = %d\n", m_iUserDataWriteOffset);

			// A page count of 39, set by parseTagDataInfoBlocks for the C variant, selects the C
			// prefix. Any other count, including NTAG216's 221, takes the plain Ultralight branch.
			if(m_iBlockNumber == 39)
			{
				ScannerHandler.gLogger.putt("TagMifareUltralight.writeDataAfterGetTagInfo UltralightC\n");
				ByteArrayBuffer bb = new ByteArrayBuffer(0);
		
		    	if(isWaitingWriteNDEFData)
	    		{
		    		appendOTPNFCPageUltarlightC(bb);
	    		}
				bb.append(m_WriteUserData, 0, m_WriteUserData.length);
				// The prefix and payload together pass through
				// updateWriteUserDataWithTrailingBytes before becoming the write buffer.
				m_WriteUserData = updateWriteUserDataWithTrailingBytes(bb.toByteArray());
			}
			else
			{	
				ScannerHandler.gLogger.putt("TagMifareUltralight.writeDataAfterGetTagInfo Ultralight\n");
				ByteArrayBuffer bb = new ByteArrayBuffer(0);
				
				if(isWaitingWriteNDEFData)
	    		{
					appendOTPNFCPageUltarlight(bb);
	    		}
				bb.append(m_WriteUserData, 0, m_WriteUserData.length);
				m_WriteUserData = updateWriteUserDataWithTrailingBytes(bb.toByteArray());
			}
			
			ScannerHandler.gLogger.putt("TagMifareUltralight.writeDataAfterGetTagInfo data size is %d\n", m_WriteUserData.length);
		}
		else
		{
			ScannerHandler.gLogger.putt("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
		}
		// Both pending-write flags are cleared even when the buffer was null.
		isWaitingWriteNDEFData = false;
		isWaitingWriteData = false;
		
	}

	@Override
	public void setWriteUserDataParameters(int offset, String s) 
	{
		ScannerHandler.gLogger.putt("TagMifareUltralight.writeUserData\n");
		
		// The write offset only moves forward. For example, offset 2 with a current offset of 4
		// keeps 4.
		if(offset > m_iUserDataWriteOffset)
		{
			m_iUserDataWriteOffset = offset;
		}
		
		// getBytes uses the platform default charset, so the byte length can exceed s.length() for
		// non-ASCII text.
		m_WriteUserData = new byte[s.getBytes().length];
		System.arraycopy(s.getBytes(), 0,  m_WriteUserData, 0,  m_WriteUserData.length);
		// The unpadded copy is kept before trailing bytes are added.
		m_OriginalWriteUserData = m_WriteUserData.clone();
		m_WriteUserData = updateWriteUserDataWithTrailingBytes(m_WriteUserData);

		ScannerHandler.gLogger.putt("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
		isWaitingWriteData = true;
		setReadTagInfoDataParameters(2,4);
	}

	@Override
	public void setNDEFToWriteParameters(int offset, byte[] ndef) 
	{
		ScannerHandler.gLogger.putt("TagMifareUltralight.writeNDEFMessage offset =%d , data =%s\n", offset, Arrays.toString(ndef));
		ScannerHandler.gLogger.putt("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
		isWaitingWriteNDEFData = true;
		m_WriteUserData = ndef;
		m_OriginalWriteUserData = m_WriteUserData.clone();
		// Unlike setWriteUserDataParameters, the offset is taken as given. The raw NDEF bytes are
		// padded only later, in setWriteDataAfterGetTagInfoParameters.
		m_iUserDataWriteOffset = offset;

		setReadTagInfoDataParameters(2,4);
	}
	
	
	@Override
	public void setLockTagParameters() 
	{
		ScannerHandler.gLogger.putt("TagMifareUltralight.lockTag\n");
		
		m_WriteUserData = lockTAGBlock2Data;
    	// No tag-info read is requested here, so the lock data is aimed straight at page 2.
    	m_iUserDataWriteOffset = 2;
	}
	
	private void appendOTPNFCPageUltarlight(ByteArrayBuffer outstr)
	{
		ScannerHandler.gLogger.putt("TagMifareUltralight.appendMAD1SectorOData\n");
//		 OTP, page 3 for ultralight
		byte[] Sector0OTP = {};
		outstr.append(Sector0OTP, 0, 4);
	   	
	}
	
	private void appendOTPNFCPageUltarlightC(ByteArrayBuffer outstr)
	{
		ScannerHandler.gLogger.putt("TagMifareUltralight.appendOTPNFCPageUltarlightC\n");
		
//		 OTP, page 3 for ultralight C
		byte[] Sector0OTP = {};
		outstr.append(Sector0OTP, 0, 4);
	}
	
	@Override
	public void appendUserData(int iPageOffs, byte[] source) 
	{
		byte[] data = source.clone();
		// Each chunk is added to the accumulated buffer, and the whole buffer is rechecked. Tasks
		// 0 and 9 never stop early. Otherwise the read stops only when reading NDEF alone and the
		// buffer holds both start and end markers and a full message.
		m_ReadUserData.append(data, 0, data.length);
		byte copy[] = m_ReadUserData.toByteArray().clone();
		
		if(m_TagCallback.getCurrentTask() != 0
				&& m_TagCallback.getCurrentTask() != 9)	
		{
		    if((isReadingOnlyNDEF == true) && (isNDEFDataStartAndEndBytesFound(copy) == true) && (isNDEFDataFull(copy)))
			{
				stopReadUserData();
			}
		}
	}

	@Override
	public int getNextUserMemoryBlock(int iCurBlock) 
	{
		ScannerHandler.gLogger.putt("TagMifareUltralight.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d\n", iCurBlock, m_iLastReadBlock);
		// Steps one four-page chunk. With m_iLastReadBlock 15, page 8 gives 12, while page 12
		// gives 16 ≥ 15 and returns -1 to end reading. A last-read value of 0 or less leaves only
		// the page-count bound.
		int iNextBlock = iCurBlock + m_iChunkLen;
		if((m_iLastReadBlock > 0) && (iNextBlock >= m_iLastReadBlock))
		{
			return -1;
		}
		return iNextBlock >= m_iBlockNumber ? -1 : iNextBlock;
	}

	@Override
	public int getNextWritableUserMemoryBlock(int iCurBlock) 
	{
		// Writes move one page at a time. With a page count of 15, page 14 returns -1.
		int iNextBlock = iCurBlock + 1;
		return iNextBlock >= m_iBlockNumber ? -1 : iNextBlock;
	}

	@Override
	public boolean isTagHasEnoughSpaceToWrite() 
	{
		String strMessage;
		if(m_WriteUserData == null)
		{
			return false;
		}
		
		// Capacity is chunk length times the pages between the write offset and the page count.
		// For example, 4*15 - 4*4 = 44 bytes, or 48 with the NDEF offset of 3.
		int iTagCapacity = m_iChunkLen * m_iBlockNumber - m_iChunkLen * m_iUserDataWriteOffset;
		
		if(m_WriteUserData.length > iTagCapacity)
		{
			// The excess is reported to the parent. For example, 50 bytes against 44 reports 6.
			int exces = (m_WriteUserData.length - iTagCapacity);
			ScannerHandler.gLogger.putt("!!!!isTagHasEnoughSpaceToWrite.Error. Data to write is bigger than tag capacity !!!!!!!\n");
			strMessage= "Error. Data to write is bigger than tag capacity of " + exces + " bytes";
			m_TagCallback.sendMsgToParent(strMessage);
			return false;
		}
		
		ScannerHandler.gLogger.putt("isTagHasEnoughSpaceToWrite.writeData = %s\n", Arrays.toString(m_WriteUserData));
		
		return true;
	}

	@Override
	public void parseTagDataInfoBlocks(byte[] block) 
	{
		boolean isBlankTag = false;
		
		// Only a 16-byte block is parsed. Any other length leaves write permission and page count
		// unchanged.
		if(block.length == MIFARE_ULTRALIGHT_USER_DATA_SIZE)
		{
			byte[] Data = block.clone();
			// Pages 2..5: bytes 2-3 are the lock bytes, bytes 4-7 are page 3 (capability container)
			
			if(Data[2] == 0x00 && Data[3] == 0x00)
			{
				ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is 00h so we can write\n");
				isCanWriteDataOnTag = true;
			}
			else
			{
				ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is NOT 00h so we can only read\n");
				isCanWriteDataOnTag = false;
			}
			
			// An all-zero page 3 marks a possibly blank tag. Otherwise bytes 0-1 of page 3 are
			// compared against the values the code treats as NDEF-formatted, and byte 2 then picks
			// the page count.
			if(Data[4] == 0 && Data[5] == 0 && Data[6] == 0 && Data[7] == 0)
			{
				ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks Page3 is BLANK\n");
				isBlankTag =true;
			}
			else if(Data[4] == -31 && Data[5] == 16)
			{  
			  	ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is NDEF formatted: %02X\n", Data[6]);
			  	
				// 0x06 and unlisted values give 15 pages, 0x12 gives 39, and 0x6D gives 221.
				switch (Data[6]) 
				{
				case 0x06:
					ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight\n");
					m_iBlockNumber = 15;
					break;
				
				case 0x12:
					ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight C\n");
					m_iBlockNumber = 39;
					break;
					
				case 0x6D:
					ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is NTAG216\n");
					// Only the NTAG216 case also changes the tag type.
					m_iTagType = 8;
					m_iBlockNumber = 221;
					break;
					
				default:
					ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight Family\n");
					m_iBlockNumber = 15;
					break;
				}
			} 
			
			 // 255 - is one of typical value for blank Ultralight
			
			if(isBlankTag == true)
			{
				// A blank tag is set to 15 pages only when page 4 reads all 0xFF bytes, which are
				// -1 as signed Java bytes. Otherwise the page count stays unchanged.
				if(Data[8] == -1 && Data[9] == -1 && Data[10] == -1 && Data[11] == -1)
				{
					ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is BLANK Ultralight\n");
					m_iBlockNumber = 15;
				}
			}
		}
		else
		{
			ScannerHandler.gLogger.putt("TagMifareUltralight parseTagDataInfoBlocks we don't get 4 pages (16 bytes)\n");
		}
	}
}
