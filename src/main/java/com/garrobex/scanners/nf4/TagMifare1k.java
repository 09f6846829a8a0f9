/*
 * Models a Mifare 1K tag as a list of sectors that fills block by block as reads arrive, and
 * builds the byte images to write back. Each read or write request first asks for the three info
 * blocks starting at block 1 through setReadTagInfoDataParameters(1, 3). parseTagDataInfoBlocks
 * decodes them as MAD1 and, when the card uses MAD, loads a key A index for every sector. The
 * "WithoutTagInfo"/"AfterGetTagInfo" methods then move the offsets past sector 0 and, for writes,
 * pad or lay out m_WriteUserData. memory, isCardUsesMAD1, m_WriteUserData and the read/write
 * offsets are shared across these steps, so the set*Parameters call must come before the matching
 * follow-up call.
 */
package com.garrobex.scanners.nf4;

import org.apache.http.util.ByteArrayBuffer;
import com.garrobex.sionfclib.MiffareSector;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.garrobex.scanners.ScannerHandler.gLogger;

/**
 * Tag Mifare 1K
 */
public class TagMifare1k extends BasicTag {

    /**
     * 15 sectors (1..15) times three 16-byte data blocks; sector 0 is left out because it holds
     * the MAD.
     */
    public static int availableSizeForNDEFMsg = 48 * 15;//720 bytes
    /**
     * Data bytes per sector once its trailer block is excluded.
     */
    public static int availableSizeForNDEFPerSector = 48;//3 blocks
    public static final int MAD1_SECTOR_NUMBER = 0;
    public static final int SECTOR_COUNT = 16;
    /**
     * Indexed by sector number, which holds only if sectors are appended in ascending order
     * without gaps, because appendUserData adds a new sector at the end whenever memory.size() <=
     * sectorNumber.
     */
    List<MiffareSector> memory;
    /**
     * Set by parseTagDataInfoBlocks and reset to false by each set*Parameters request; it decides
     * whether writes start at block 4 and whether the follow-up reads empty memory.
     */
    boolean isCardUsesMAD1;

    // Each block has 16 bytes
    public TagMifare1k(BasicTagInterface tagInterface) {
        super(tagInterface);
        // m_iBlockNumber is 16 sectors of 4 blocks = 64; read and write offsets start at block 1,
        // skipping block 0.
        m_iTagType = 1;
        m_iChunkLen = 16;
        m_iBlockNumber = 0x4 * 4 * 4;
        m_iUserDataReadOffset = 1;
        m_iUserDataWriteOffset = 1;
        memory = new ArrayList<MiffareSector>();
        // Empties the sector key map so parseTagDataInfoBlocks can load keys for this tag.
        tagInterface.clearMifareKeyMap();

    }

    /**
     * Holds the 48-byte info area read from blocks 1..3. Bytes 0..31 fill the first two blocks,
     * and bytes 32..47 are the third block, where the access bits and GPB sit.
     */
    public static class MAD1 {
        byte CRC;// 8 bit
        byte Info;//8 bit
        byte[] AIDs;// 15 AIDs, each 16bit, totally 30 bytes
        byte[] accessBits;
        byte GPB;//General purpose byte

        /**
         * Needs at least 42 bytes; parseTagDataInfoBlocks only builds it from exactly 48. AIDs are
         * bytes 2..31, 15 two-byte entries; access bits are bytes 38..40 and GPB is byte 41.
         */
        MAD1(byte[] data) {
            CRC = data[0];
            Info = data[1];
            AIDs = Arrays.copyOfRange(data, 2, 32);
            accessBits = Arrays.copyOfRange(data, 38, 41);
            GPB = data[41];
        }

        static final byte[] FREE_AID = new byte[]{(byte) 0x00, (byte) 0x00};
        static final byte[] DEFECT_AID = new byte[]{(byte) 0x01, (byte) 0x00};
        static final byte[] RESERVED_AID = new byte[]{(byte) 0x02, (byte) 0x00};
        static final byte[] CARD_HOLDER_AID = new byte[]{(byte) 0x04, (byte) 0x00};
        static final byte[] NOT_APPLICABLE_AID = new byte[]{(byte) 0x05, (byte) 0x00};
        static final byte[] MAD_NFC_FORUM_AID = new byte[]{(byte) 0x03, (byte) 0xE1};

        private static Boolean isBitSet(byte data, int bit) {
            return ((data & (1 << bit)) != 0);
        }

        /**
         * Low two bits of GPB; for GPB 0x81 this gives 1.
         */
        int getMADVersion() {
            return GPB & 0x03;
        }

        /**
         * Bit 6 of GPB; for GPB 0x81 this is false.
         */
        boolean isCardSupportMultiplyApplications() {
            return isBitSet(GPB, 6);
        }

        /**
         * Bit 7 of GPB; for GPB 0x81 this is true, so parseTagDataInfoBlocks loads per-sector
         * keys.
         */
        boolean isCardUsesMAD() {
            return isBitSet(GPB, 7);
        }
    }

    /**
     * Lays out 48 bytes for sector 0 and 64 bytes for each of sectors 1..15, 1008 bytes in all,
     * which matches blocks 1..63. Example with 100 NDEF bytes: sector 1 gets bytes 0..47 and
     * sector 2 gets bytes 48..95. Sector 3 gets the last 4 bytes plus 44 zeros, and sectors 4..15
     * get zero data, each followed by a trailer.
     */
    private byte[] addAllSectorsBlocksWithTrailer(byte[] NDEFData){
        ByteArrayBuffer currDataToWrite = new ByteArrayBuffer(0);
        currDataToWrite.append(NDEFData, 0, NDEFData.length);

        ByteArrayBuffer res = new ByteArrayBuffer(0);
        for(int i = 0; i<SECTOR_COUNT; i++){
            if(i == 0){
                // Sector 0 gets only blocks 1..3, because block 0 is never written.
                appendMAD1SectorOData(res);
            }
            else{
                // The remainder fits in one sector, so it is padded to exactly 48 bytes, keeping
                // every sector 64 bytes with its trailer.
                if(currDataToWrite.length() != 0 && currDataToWrite.length() <= availableSizeForNDEFPerSector){
                    updateNDEFDataWithTrailingBytes( currDataToWrite);
                    res.append(currDataToWrite.toByteArray(), 0, currDataToWrite.length());
                    appendTrailerBlockForNFCSector(res);
                    currDataToWrite.clear();
                }else if(currDataToWrite.length() != 0 && currDataToWrite.length() > availableSizeForNDEFPerSector){
                    // Takes the first 48 bytes for this sector and carries the rest over to the
                    // next loop pass.
                    res.append(currDataToWrite.toByteArray(), 0, availableSizeForNDEFPerSector);
                    ByteArrayBuffer newCurrDataToWrite = new ByteArrayBuffer(0);
                    newCurrDataToWrite.append(currDataToWrite.toByteArray(), availableSizeForNDEFPerSector, currDataToWrite.length()-availableSizeForNDEFPerSector);
                    appendTrailerBlockForNFCSector(res);
                    currDataToWrite = newCurrDataToWrite;
                }else{//currDataToWrite.lenght() == 0
                    appendEmptyNDEFSectorData(res);
                }
            }
        }

        return res.toByteArray();
    }

    /**
     * Adds 48 zero bytes plus a trailer, 64 bytes, for a sector with no NDEF data left.
     */
    private void appendEmptyNDEFSectorData(ByteArrayBuffer res){
        gLogger.putt("TagMifare1k.appendEmptyNDEFSectorData\n");

        byte[] emptyBlock1 = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        byte[] emptyBlock2 = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        byte[] emptyBlock3 = new byte[]{0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00,0x00};
        res.append(emptyBlock1, 0, emptyBlock1.length);
        res.append(emptyBlock2, 0, emptyBlock1.length);
        res.append(emptyBlock3, 0, emptyBlock1.length);
        appendTrailerBlockForNFCSector(res);

    }

    /**
     * Adds three fixed blocks for sector 0. The third is that sector's trailer, so no
     * appendTrailerBlockForNFCSector call follows.
     */
    private void appendMAD1SectorOData(ByteArrayBuffer res){
        gLogger.putt("TagMifare1k.appendMAD1SectorOData\n");

        byte[] firstBlockOfMAD = new byte[]{0x14,0x01,0x03,(byte)0xE1,0x03, (byte)0xE1,0x03,(byte)0xE1,0x03,(byte)0xE1,0x03, (byte)0xE1,0x03,(byte)0xE1,0x03,(byte)0xE1};
        byte[] secondBlockOfMAD = new byte[]{0x03,(byte)0xE1,0x03, (byte)0xE1,0x03,(byte)0xE1,0x03,(byte)0xE1,0x03,(byte)0xE1,0x03, (byte)0xE1,0x03,(byte)0xE1,0x03,(byte)0xE1};
        byte[] thirdBlockOfMAD = new byte[]{(byte)0xA0,(byte)0xA1,(byte)0xA2,(byte)0xA3, (byte)0xA4, (byte)0xA5, (byte)0xFF, (byte)0x07, (byte)0x80, (byte)0xC1, (byte)0xFF, (byte)0xFF, (byte)0xFF,(byte)0xFF, (byte)0xFF,(byte)0xFF};

        //totally add 3 * 16 bytes = 48 bytes
        res.append(firstBlockOfMAD, 0, firstBlockOfMAD.length);
        res.append(secondBlockOfMAD, 0, secondBlockOfMAD.length);
        res.append(thirdBlockOfMAD, 0, thirdBlockOfMAD.length);

    }

    /**
     * Adds one fixed 16-byte trailer; each of sectors 1..15 in the image gets this same block.
     */
    private void appendTrailerBlockForNFCSector(ByteArrayBuffer res){
        gLogger.putt("TagMifare1k.appendTrailerBlockForNFCSector\n");

        byte[] trailerBlock = new byte[]{(byte)0xD3,(byte)0xF7,(byte)0xD3,(byte)0xF7,(byte)0xD3,(byte)0xF7,(byte)0xFF,(byte)0x07,(byte)0x80,(byte)0x40,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF,(byte)0xFF};
        res.append(trailerBlock, 0, trailerBlock.length);
    }

    private void updateNDEFDataWithTrailingBytes(ByteArrayBuffer currDataToWrite){
        gLogger.putt("TagMifare1k.updateNDEFDataWithTrailingBytes\n");
        // Pads to the next multiple of 48; for 4 bytes, 48 - 4 % 48 = 44 zeros are appended. A
        // length of 48 is left unchanged.
        if(currDataToWrite.length() % availableSizeForNDEFPerSector != 0){
            int bytesToEndOfDta = availableSizeForNDEFPerSector - currDataToWrite.length() % availableSizeForNDEFPerSector;
            for(int i = 0; i<bytesToEndOfDta; i++){
                currDataToWrite.append(0x00);
            }
            gLogger.putt("updateNDEFDataWithTrailingBytes Added %d zero bytes to end of ndef data\n",bytesToEndOfDta);
        }
    }

    @Override
    public void appendUserData(int index, byte[] data) {
        // index is an absolute block number, so with four blocks per sector block 7 falls in
        // sector 1.
        int sectorNumber = index / 4;
        gLogger.putt("TagMifare1k.appendUserData to block %d (sector %d) length %d\n", index, sectorNumber, data.length);

        // True for the last block of each sector (3, 7, 11, ...). That block is kept apart as the
        // sector trailer through setData, not as a data block.
        if (index % 4 + 1 == 0x4) {
            if (memory.size() <= sectorNumber) {
                MiffareSector sector = new MiffareSector(sectorNumber);
                sector.setData(data);
                memory.add(sector);
            } else {
                MiffareSector sector = memory.get(sectorNumber);
                sector.setData(data);
            }
            gLogger.putt("set trailer\n");
        } else {
            if (memory.size() <= sectorNumber) {
                gLogger.putt("add new sector\n");
                MiffareSector sector = new MiffareSector(sectorNumber);
                sector.addBlock(data);
                memory.add(sector);
            } else {
                gLogger.putt("add new block to sector\n");
                MiffareSector sector = memory.get(sectorNumber);
                sector.addBlock(data);
            }
        }
        // Rebuilds the whole byte array after every block so the NDEF-only read can stop early.
        byte[] array = getUserDataByteArray();

        // Only for tasks other than 0 and 9 and only in NDEF-only mode, reading stops once the
        // NDEF start and end bytes are present and the data is complete.
        if (m_TagCallback.getCurrentTask() != 0 && m_TagCallback.getCurrentTask() != 9) {
            if (isReadingOnlyNDEF) {
                if (isNDEFDataStartAndEndBytesFound(array) && isNDEFDataFull(array)){
                    stopReadUserData();
                }
            }
        }
    }

    @Override
    public void clearUserData() {
        memory.clear();
    }

    @Override
    public byte getAccessBitsForBlock(int offset) {
        gLogger.putt("TagMifare1k.getAccessBitsForBlock: %d\n", offset);

        int blockNumberInSector, sectorNumber;

        blockNumberInSector = offset % 4;
        // Offsets below m_iBlockPerSector map to sector 0, the same result the division would
        // give.
        sectorNumber = offset >= m_iBlockPerSector ? offset / m_iBlockPerSector : 0;

        if (memory.size() > sectorNumber) {
            MiffareSector sectorData = memory.get(sectorNumber);
            return sectorData.getAccessBitsForBlock(blockNumberInSector);
        }

        // -1 signals that the sector has not been read into memory yet.
        return -1;
    }

    @Override
    public String getUserData() {
        byte[] bArray = getUserDataByteArray();
        return arrayToString(bArray, -1);
    }

    /**
     * Joins the data blocks of each sector in list order and skips null blocks. Trailer bytes are
     * added only while a write or user-data read is pending, so NDEF-only reads return data blocks
     * alone.
     */
    @Override
    public byte[] getUserDataByteArray() {

        int sectorNumber;
        int byteReadCount = 0;
        ByteArrayBuffer buffer = new ByteArrayBuffer(0);
        gLogger.putt("TagMifare1k.getUserData\n");
        gLogger.putt("memory has %d sectors\n", memory.size());

        for (sectorNumber = 0; sectorNumber < memory.size(); sectorNumber++) {
            MiffareSector sectorData = memory.get(sectorNumber);
            byte[] data;

            gLogger.putt("sector %d has %d blocks\n", sectorNumber, sectorData.blocks.size());
            for (int i = 0; i < sectorData.blocks.size(); i++) {
                data = sectorData.getBlock(i);
                if (data != null) {
                    gLogger.putt("block %d has length %d\n", i, data.length);
                    byteReadCount += data.length;
                    buffer.append(data, 0, data.length);
                }
            }

            if (isWaitingWriteData() || isWaitingReadData()) {
                gLogger.putt("TagMifare1k.getUserData try to append trailer\n");
                data = sectorData.getData();
                if (data != null) {
                    gLogger.putt("TagMifare1k.getUserData trailer appended\n");
                    byteReadCount += data.length;
                    buffer.append(data, 0, data.length);
                }
            }
        }

        gLogger.putt("total bytes read from memory: %d\n", byteReadCount);
        return buffer.toByteArray();
    }

    @Override
    public int getNextWritableUserMemoryBlock(int block) {
        // Example: after block 2 the next is 3, and since (3+1) % 4 == 0 it moves to block 4. When
        // the full-tag image is being written the trailers are part of the data, so no block is
        // skipped.
        int blockNumber = block + 1;
        if (!isWritingNDEFMessageToAllBlocks) {
            // skip the sector trailer block
            if ((blockNumber + 1) % 4 == 0) {
                blockNumber++;
            }
        }

        // Stops at m_iLastReadBlock when it is set, otherwise at the end of the tag. Reaching the
        // end also ends full-tag mode.
        if (m_iLastReadBlock > 0 && blockNumber >= m_iLastReadBlock) {
            return -1;
        } else if (blockNumber >= m_iBlockNumber) {
            isWritingNDEFMessageToAllBlocks = false;
            return -1;
        }
        return blockNumber;
    }

    @Override
    public boolean isTagHasEnoughSpaceToWrite() {

        int dataToWriteLength = m_WriteUserData.length;
        // Bytes from the write offset to the end; for offset 1 this is (64 - 1) * 16 = 1008.
        int tagTotalMemory = m_iBlockNumber * m_iChunkLen - m_iUserDataWriteOffset * m_iChunkLen;
        if (dataToWriteLength > tagTotalMemory) {
            gLogger.putt("!!!!TagMifare1k. isTagHasEnoughSpaceToWriteError. Data to write is bigger than tag capacity !!!!!!!%d\n", m_WriteUserData.length - tagTotalMemory);
            m_TagCallback.sendMsgToParent("Error. Data to write is bigger than tag capacity of " + (m_WriteUserData.length - tagTotalMemory) + " bytes");
            return false;
        }
        gLogger.putt("TagMifare1k.isTagHasEnoughSpaceToWrite Message = %s\n", Arrays.toString(m_WriteUserData));
        return true;
    }

    @Override
    public void parseTagDataInfoBlocks(byte[] data) {
        gLogger.putt("TagMifare1k.parseTagDataInfoBlocks\n");
        gLogger.putHex(data);

        m_TagCallback.clearMifareKeyMap();
        // parse MAD to determine: applications, use or not MAD, access
        if (data.length != 48) {
            isCanWriteDataOnTag = false;
            gLogger.putt("TagMifare1k parseTagDataInfoBlocks MAD1 sector not received so we don't know info about tag and can't write\n");
            return;
        }

        gLogger.putt("TagMifare1k.parseTagDataInfoBlocks length correct\n");

        byte[] byteReadCopy = data.clone();
        MAD1 mad_sector = new MAD1(byteReadCopy);
        boolean isMAD1 = mad_sector.isCardUsesMAD();

        gLogger.putt("TagMifare1k.parseTagDataInfoBlocks isMAD1 found %b\n",isMAD1);

        isCardUsesMAD1 = isMAD1;


        if (isCardUsesMAD1) {
            gLogger.putt("TagMifare1k.parseTagDataInfoBlocks as sector -key map\n");

            // Sector 0 gets the index of the MAD key and sectors 1..15 the index of the NFC Forum
            // key, both looked up in DEFAULT_KEYS_ARRAY. indexOf gives -1 for a key not in the
            // array.
            for (int i = 0; i < SECTOR_COUNT; i++) {

                if (i == 0) {
                    m_TagCallback.loadMifareKeyAForSector(i, Arrays.asList(DEFAULT_KEYS_ARRAY).indexOf(KEY_MIFARE_APPLICATION_DIRECTORY));
                } else {
                    m_TagCallback.loadMifareKeyAForSector(i, Arrays.asList(DEFAULT_KEYS_ARRAY).indexOf(KEY_MIFARE_NFC_FORUM));
                }
            }
        }

        // Writing is enabled once the info blocks are parsed, whether or not the card uses MAD.
        isCanWriteDataOnTag = true;
    }

    @Override
    public boolean readAccessBitsForBlock(int offset) {
        gLogger.putt("TagMifare1k.readAccessBitsForBlock: %d\n", offset);
        // Points the read at the last block of the sector that contains offset. With
        // m_iBlockPerSector of 4, offset 5 gives sectorNumber 2 and block 7, and offsets 0..3 give
        // block 3.
        int sectorNumber = offset >= m_iBlockPerSector ? offset / m_iBlockPerSector + 1 : 1;
        offset = sectorNumber * m_iBlockPerSector - 1;
        clearUserData();
        m_iUserDataReadOffset = offset;
        // Limits the read to that single trailer block, after emptying memory.
        m_iLastReadBlock = offset + 1;

        gLogger.putt("access bits block: %d\n", offset);
        return true;
    }

    @Override
    public void setNDEFToWriteParameters(int startIndex, byte[] dataToWrite) {
        gLogger.putt("TagMifare1k.setNDEFToWriteParameters\n");
        gLogger.putt("TagMifare1k.setNDEFToWriteParameters offset =%d \n", startIndex);
        gLogger.putHex(dataToWrite);

        // Records an NDEF write. The info blocks are read first, and
        // setWriteDataAfterGetTagInfoParameters then picks the layout.
        isWaitingWriteNDEFData = true;

        m_WriteUserData = dataToWrite;
        m_OriginalWriteUserData = dataToWrite.clone();
        m_iUserDataWriteOffset = startIndex;
        isCardUsesMAD1 = false;
        isWritingNDEFMessageToAllBlocks = false;
        setReadTagInfoDataParameters(1, 3);
    }

    @Override
    public void setReadNDEFWithoutTagInfoParameters() {
        // Memory is emptied only when the card reported MAD1; otherwise blocks gathered so far
        // stay and new ones are appended after them.
        if(isCardUsesMAD1)
        {
            clearUserData();
        }
        isReadingOnlyNDEF = true;
        // Reads from block 4, the first block of sector 1, to the end of the tag.
        m_iUserDataReadOffset = 4;
        m_iLastReadBlock = m_iBlockNumber;
        gLogger.putt("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", 4, m_iBlockNumber);
    }

    @Override
    public void setReadUserDataParameters(int byteCount) {
        // Rounds up to whole blocks; 40 bytes gives (40 + 15) / 16 = 3 blocks.
        int blockCount = (byteCount + m_iChunkLen - 1) / m_iChunkLen;
        int offset = 1;

        if (m_iBlockNumber < blockCount) {
            gLogger.putt("TagMifare1k.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n", blockCount);
        } else if (m_iBlockNumber > blockCount) {
            gLogger.putt("TagMifare1k.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n", blockCount);
            // The block limit only shrinks to what the request needs and is not raised here.
            m_iBlockNumber = blockCount;
        } else if (m_iBlockNumber == -1) {
            gLogger.putt("TagMifare1k.readUserData m_iBlockNumber == -1\n");
            m_iBlockNumber = blockCount;
        } else {
            gLogger.putt("TagMifare1k.readUserData m_iBlockNumber = %d\n", m_iBlockNumber);
        }

        gLogger.putt("TagMifare1k.readUserData from %d size %d\n", offset, byteCount);
        gLogger.putt("TagMifare1k.readUserData to block %d\n", m_iBlockNumber);
        clearUserData();

        // Moves the read offset up to block 1 when it is lower; a higher offset is kept.
        if (offset > m_iUserDataReadOffset) {
            m_iUserDataReadOffset = offset;
        }

        gLogger.putt("TagMifare1k.readUserData before read UD we need to know tag data layout\n");
        isWaitingReadData = true;
        isCardUsesMAD1 = false;
        setReadTagInfoDataParameters(1, 3);
    }

    @Override
    public void setReadUserDataWithoutTagInfoParameters() {
        // Clearing this stops getUserDataByteArray from adding trailer bytes to the user-data
        // read.
        isWaitingReadData = false;
        if(isCardUsesMAD1)
        {
            clearUserData();
        }
        m_iUserDataReadOffset = 4;
        m_iLastReadBlock = m_iBlockNumber;
        gLogger.putt("TagMifare1k.setReadUserDataParameter set offset =%d, page numbers =%d\n", 4, m_iBlockNumber);
    }

    @Override
    public void setWriteDataAfterGetTagInfoParameters() {
        // Lets getNextWritableUserMemoryBlock run to the end of the tag.
        m_iLastReadBlock = m_iBlockNumber;
        if (m_WriteUserData != null) {
            byte dataToWrite[] = m_WriteUserData.clone();
            gLogger.putt("TagMifare1k.writeDataAfterGetTagInfo\n");

            if (isCardUsesMAD1) {
                gLogger.putt("TagMifare1k.writeDataAfterGetTagInfo card have MAD1 so we want to write UserData or NDEF from sector 1\n");
                // With MAD, writing starts at a sector boundary from sector 1 up; offset 6 becomes
                // 4 and offset 9 becomes 8.
                if (m_iUserDataWriteOffset < 4) {
                    m_iUserDataWriteOffset = 4;
                }
                m_iUserDataWriteOffset -=m_iUserDataWriteOffset%4;
                gLogger.putt("TagMifare1k.writeNDEFMessage2 from block %d\n",m_iUserDataWriteOffset);
                m_WriteUserData = updateWriteUserDataWithTrailingBytes(dataToWrite);
            } else {
                if (isWaitingWriteData) {// set user data
                    gLogger.putt("TagMifare1k.writeDataAfterGetTagInfo write User Data\n");
                    // Without MAD, offsets below 4 become 1. Others are rounded down to a sector
                    // start, and a result of 0 becomes 1 so block 0 is never targeted; offset 7
                    // becomes 4.
                    if (m_iUserDataWriteOffset < 4) {
                        m_iUserDataWriteOffset = 1;
                    }
                    m_iUserDataWriteOffset -=m_iUserDataWriteOffset%4;
                    if(m_iUserDataWriteOffset == 0){
                        m_iUserDataWriteOffset = 1;
                    }

                    gLogger.putt("TagMifare1k.writeDataAfterGetTagInfo from block %d\n",m_iUserDataWriteOffset);
                    m_WriteUserData = updateWriteUserDataWithTrailingBytes(dataToWrite);
                } else {
                    gLogger.putt("TagMifare1k.writeDataAfterGetTagInfo write NDEF  ALL DATA!!!\n");

                    // A non-MAD NDEF write rewrites the whole tag from block 1 with the 1008-byte
                    // image, so trailer blocks are written too.
                    m_iUserDataWriteOffset = 1;
                    isWritingNDEFMessageToAllBlocks = true;
                    m_WriteUserData = addAllSectorsBlocksWithTrailer(dataToWrite);




                    gLogger.putHex(m_WriteUserData);
                }
            }
            gLogger.putt("TagMifare1k.writeDataAfterGetTagInfo data size is %d\n", m_WriteUserData.length);
        }
        else
        {
            gLogger.putt("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
        }
        // Both pending flags are cleared so this layout step applies once per write request.
        isWaitingWriteNDEFData = false;
        isWaitingWriteData = false;
    }

    @Override
    public void setWriteUserDataParameters(int startIndex, String userData) {
        gLogger.putt("TagMifare1k.writeUserData\n");
        m_iUserDataWriteOffset = startIndex;

        // Converts the string with the platform default charset through String.getBytes().
        m_WriteUserData = new byte[userData.getBytes().length];
        System.arraycopy(userData.getBytes(), 0, m_WriteUserData, 0, m_WriteUserData.length);

        m_OriginalWriteUserData = m_WriteUserData.clone();
        m_WriteUserData = updateWriteUserDataWithTrailingBytes(m_WriteUserData);

        gLogger.putt("TagMifare1k.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
        // Like the NDEF write, this waits for the info blocks before the layout is chosen.
        isWaitingWriteData = true;
        isCardUsesMAD1 = false;
        setReadTagInfoDataParameters(1, 3);
    }

    @Override
    public boolean writeAccessBitsForBlock(int offset, byte value) {
        gLogger.putt("TagMifare1k.writeAccessBitsForBlock %d: %02X\n", offset, value);
        // The sector index is offset / m_iBlockPerSector; the sector must already be in memory,
        // otherwise false is returned.
        int sectorNumber = offset >= m_iBlockPerSector ? offset / m_iBlockPerSector : 0;

        if (memory.size() > sectorNumber) {
            MiffareSector sectorData = memory.get(sectorNumber);
            sectorData.setAccessBitsForBlock(offset, value);

            // Targets that sector's trailer block and stages the updated trailer bytes as the data
            // to write.
            offset = (sectorNumber + 1) * m_iBlockPerSector - 1;

            m_iUserDataReadOffset = offset;
            m_iLastReadBlock = offset + 1;
            m_WriteUserData = sectorData.getData().clone();
            return true;
        }

        return false;
    }

    @Override
    public boolean writeMifareKeyA(int sectorNumber, byte[] value) {
        gLogger.putt("TagMifare1k.writeMifareKeyA %d: %02X\n", sectorNumber);
        gLogger.putHex(value);
        // Changes key A in the stored trailer of an already-read sector, stages that trailer, and
        // starts task 8; false when the sector has not been read.
        if (memory.size() > sectorNumber) {
            MiffareSector sectorData = memory.get(sectorNumber);
            sectorData.setKeyAForSector(sectorNumber, value);

            m_WriteUserData = sectorData.getData().clone();
            m_TagCallback.startTask(8);
            return true;
        }

        return false;
    }

    @Override
    public boolean isAuthenticationRequired() {
        return true;
    }

    /**
     * Four blocks per sector, matching the index / 4 and % 4 arithmetic used in appendUserData and
     * the write offset rounding.
     */
    @Override
    public int getSectorSize() {
        return 4;
    }

    @Override
    public int getFirstUserMemoryBlock() {
        return 1;
    }

    @Override
    public boolean isNeedToSendPowerOnCmd() {
        return true;
    }



}
