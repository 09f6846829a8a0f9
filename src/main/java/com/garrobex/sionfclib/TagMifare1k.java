/*
 * Drives reading and writing of a sector-based tag with 64 blocks of 16 bytes, where every fourth
 * block (3, 7, 11, ...) is a sector trailer. Write and read requests (writeUserData,
 * writeNDEFMessage, readUserData) store data and flags and then call
 * setReadTagInfoDataParameters(1,3). parseTagDataInfoBlocks turns the 48-byte reply into madFound
 * and a per-sector key-A map. prepareForWrite then picks the start block and the data layout from
 * madFound and lockFlagA. Blocks read back arrive through appendData, are grouped into
 * MiffareSector objects in sectors, and are flattened again by getDataBytes; findNextBlock walks
 * block numbers and skips trailers unless lockParamsSet is true.
 */
package com.garrobex.sionfclib;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;

public class TagMifare1k extends BasicTag
{
    /**
     * Bytes of NDEF data placed in one sector: its three 16-byte data blocks, with the fourth
     * block left for the trailer.
     */
    public static int ndefChunkSize = 48;
    /**
     * Read-back sectors in arrival order; appendData adds a new sector at the end of the list, so
     * list position equals sector number only when sectors arrive in order without gaps.
     */
    List<MiffareSector> sectors;
    /**
     * Set by parseTagDataInfoBlocks from the MAD1 check and cleared by each new read or write
     * request; it picks the prepareForWrite branch and decides whether the reset methods clear
     * sectors.
     */
    boolean madFound;
    /**
     * Starts at block 1 with one block counted, and clears the host's key map before any sector
     * keys are loaded.
     */
    public TagMifare1k(BasicTagInterface tsk)
    {
        super(tsk);
        this.currentOffset = 1;
        this.blockSize = 16;
        this.blockNumber = 64;
        this.startBlock = 1;
        this.blockCount = 1;
        sectors = new ArrayList<>();
        tsk.clearMifareKeyMap();
    }
    @Override
    public int findNextBlock(int block_num)
    {
        // Example with lockParamsSet false: block 2 gives 3, and (3 + 1) % 4 == 0 moves it to 4,
        // so trailer blocks 3, 7, 11, ... are never visited; prepareForWrite sets lockParamsSet
        // for the full NDEF layout, which contains trailer blocks.
        int nextBlock = block_num + 1;
        if(!this.lockParamsSet)
        {
            // skip the sector trailer block
            if((nextBlock + 1) % 4 == 0)
            {
                nextBlock++;
            }

        }
        // The lastReadBlock bound is checked first, and returning here leaves lockParamsSet
        // unchanged.
        if (this.lastReadBlock > 0 && nextBlock >= this.lastReadBlock)
        {
            return -1;
        }
        // Reaching the end also clears lockParamsSet, so the next walk skips trailers again.
        if (nextBlock >= this.blockNumber)
        {
            this.lockParamsSet = false;
            nextBlock = -1;
        }

        return nextBlock;
    }
    /**
     * Pads with zeros up to a multiple of 48: 20 bytes get 28 zeros, 48 bytes get none. The 48 is
     * a literal and does not follow ndefChunkSize.
     */
    private void padNdefToBlockMultiple(ByteArrayBuffer buffer){
        BasicChip.logger.putt("TagMifare1k.updateNDEFDataWithTrailingBytes\n");
        if(buffer.length() % 48 != 0)
        {
            int count1 = 48 - (buffer.length() % 48);
            for(int tempCount = 0; tempCount < count1; tempCount++)
            {
                buffer.append(0);
            }
            BasicChip.logger.putt("updateNDEFDataWithTrailingBytes Added %d zero bytes to end of ndef data\n", count1);
        }
    }
    /**
     * Builds a 16-sector image. Iteration 0 fills sector 0 through appendEmptyBlocks. Each later
     * iteration takes up to 48 NDEF bytes plus a trailer block, and once the data runs out it adds
     * zero blocks and a trailer. Example: 100 bytes put 48 in sector 1, 48 in sector 2, and the
     * last 4, padded to 48, in sector 3, leaving sectors 4 to 15 empty. Empty input yields only
     * empty sectors.
     */
    private byte[] layoutNdefData(final byte[] ndef)
    {
        ByteArrayBuffer ndefbufferdata = new ByteArrayBuffer(0);
        ByteArrayBuffer layoutBuffer = new ByteArrayBuffer(0);
        ndefbufferdata.append(ndef,0, ndef.length);

        for(int tempCount = 0; tempCount < 16; tempCount++){
            if (tempCount == 0) {
                appendEmptyBlocks(layoutBuffer);
            }
            else if( ndefbufferdata.length() != 0 && ndefbufferdata.length() <= ndefChunkSize) {

                // Last chunk: padding to 48 fills the sector's data blocks completely before its
                // trailer.
                padNdefToBlockMultiple(ndefbufferdata);
                layoutBuffer.append(ndefbufferdata.toByteArray(), 0, ndefbufferdata.length());

                appendTrailerBlock(layoutBuffer);
                ndefbufferdata.clear();
            }
            else if( ndefbufferdata.length() != 0 && ndefbufferdata.length()  > ndefChunkSize ) {

                layoutBuffer.append(ndefbufferdata.toByteArray(),0 , ndefChunkSize);
                ByteArrayBuffer bufferLeft = new ByteArrayBuffer(0);
                // The bytes after the first 48 carry over to the next sector.
                bufferLeft.append(ndefbufferdata.toByteArray(), ndefChunkSize, ndefbufferdata.length() - ndefChunkSize);
                appendTrailerBlock(layoutBuffer);
                ndefbufferdata = bufferLeft;
            }
            else {
                appendEmptyNdefSectorData(layoutBuffer);
            }
        }
        return layoutBuffer.toByteArray();
    }
    @Override
    public void writeUserData(int iLastBlock, String strData) {
        BasicChip.logger.putt("TagMifare1k.writeUserData\n");
        blockCount = iLastBlock;
        // String.getBytes() uses the platform default charset; readData keeps an unpadded copy
        // while userData is padded.
        byte[] btData = new byte[strData.getBytes().length];
        System.arraycopy(strData.getBytes(), 0, btData, 0, btData.length);
        readData = btData.clone();
        userData = btData;
        userData = padToBlockSize(userData);
        BasicChip.logger.putt("TagMifare1k.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
        lockFlagA = true;
        madFound = false;
        setReadTagInfoDataParameters(1,3);
    }
    @Override
    public void readUserData(int size) {
        // Size rounded up to whole 16-byte blocks: size 100 gives (100 + 15) / 16 = 7. A larger
        // blockNumber is lowered to that value and stays lowered in the field, which then bounds
        // findNextBlock, the reset methods' lastReadBlock and the capacity check in
        // prepareForWrite; a smaller one is kept.
        int iMaxBlock = (size + blockSize - 1) / blockSize;
        if (blockNumber < iMaxBlock) {
            BasicChip.logger.putt("TagMifare1k.readUserData m_iBlockNumber < iBlockNumber m_iBlockNumber =%d\n",iMaxBlock);
        } else if (blockNumber > iMaxBlock) {
            BasicChip.logger.putt("TagMifare1k.readUserData m_iBlockNumber > iBlockNumber m_iBlockNumber =%d\n",iMaxBlock);
            blockNumber = iMaxBlock;
        } else if (blockNumber == -1) {
            BasicChip.logger.putt("TagMifare1k.readUserData m_iBlockNumber == -1\n");
            blockNumber = iMaxBlock;
        } else {
            BasicChip.logger.putt("TagMifare1k.readUserData m_iBlockNumber = %d\n",blockNumber);
        }
        BasicChip.logger.putt("TagMifare1k.readUserData from %d size %d\n",1, size);
        BasicChip.logger.putt("TagMifare1k.readUserData to block %d\n",blockNumber);
        clearBuffer();
        // startBlock is kept at 1 or above.
        if (1 > startBlock) startBlock = 1;
        BasicChip.logger.putt("TagMifare1k.readUserData before read UD we need to know tag data layout\n");
        lockFlagB = true;
        // Clearing madFound lets the coming tag-info reply decide the layout afresh.
        madFound = false;
        setReadTagInfoDataParameters(1,3);
    }
    @Override
    public void parseTagDataInfoBlocks(byte[] tagData) {
        BasicChip.logger.putt("TagMifare1k.parseTagDataInfoBlocks\n");
        BasicChip.logger.putHex(tagData);
        taskHost.clearMifareKeyMap();
        // Only a 48-byte reply is accepted; any other length marks NDEF unreadable and leaves the
        // key map empty, since it was cleared just above.
        if (tagData.length == 48) {
            BasicChip.logger.putt("TagMifare1k.parseTagDataInfoBlocks length correct\n");
            byte[] sector1Data = tagData.clone();
            MAD1 mad1 = new MAD1(sector1Data);
            madFound = mad1.isMad1();
            BasicChip.logger.putt("TagMifare1k.parseTagDataInfoBlocks isMAD1 found %b\n", madFound);
            // With MAD present, sector 0 gets the index of a0Key in knownKeys and sectors 1 to 15
            // get the index of emptyBytes; indexOf yields -1 when the key is not in the list.
            if (madFound) {
                BasicChip.logger.putt("TagMifare1k.parseTagDataInfoBlocks as sector -key map\n");
                for (int i = 0; i < 16; i++) {
                    if (i == 0) {
                        taskHost.loadMifareKeyAForSector(i, Arrays.asList(knownKeys).indexOf(a0Key));
                    } else {
                        taskHost.loadMifareKeyAForSector(i, Arrays.asList(knownKeys).indexOf(emptyBytes));
                    }
                }
            }
            // Set for any 48-byte reply, with or without MAD.
            ndefReadable = true;
        } else {
            ndefReadable = false;
            BasicChip.logger.putt("TagMifare1k parseTagDataInfoBlocks MAD1 sector not received so we don't know info about tag and can't write\n");
        }
    }
    @Override
    public String getBufferHex() {
        return BasicTag.bytesToHex(getDataBytes(), -1);
    }
    @Override
    public byte[] getDataBytes(){
        ByteArrayBuffer dataReadBytes1 = new ByteArrayBuffer(0);
        BasicChip.logger.putt("TagMifare1k.getUserData\n");
        int bytesReadFromCard = 0;
        BasicChip.logger.putt("memory has %d sectors\n", sectors.size());

        for (int i = 0; i < sectors.size(); i++) {
            MiffareSector sector = sectors.get(i);
            BasicChip.logger.putt("sector %d has %d blocks\n", i, sector.blocks.size());
            for (int j = 0; j < sector.blocks.size(); j++) {
                byte[] blockData = sector.getBlock(j);
                if (blockData != null) {
                    BasicChip.logger.putt("block %d has length %d\n", j, blockData.length);
                    bytesReadFromCard = bytesReadFromCard + blockData.length;
                    dataReadBytes1.append(blockData, 0, blockData.length);
                }
            }
            if(isProtected() || isNdefWritable()){
                BasicChip.logger.putt("TagMifare1k.getUserData try to append trailer\n");
                byte[] appendedTrailer = sector.getData();
                if (appendedTrailer != null) {
                    BasicChip.logger.putt("TagMifare1k.getUserData trailer appended\n");
                    bytesReadFromCard = bytesReadFromCard + appendedTrailer.length;
                    dataReadBytes1.append(appendedTrailer, 0, appendedTrailer.length);
                }
            }
        }

        BasicChip.logger.putt("total bytes read from memory: %d\n", bytesReadFromCard);
        return dataReadBytes1.toByteArray();
    }
    @Override
    public void setNdefToReadParametersWithReset() {
        // sectors is cleared only when MAD was found. Reading restarts at block 4, the first block
        // of sector 1 with four blocks per sector, and lastReadBlock makes findNextBlock stop at
        // blockNumber.
        if (madFound) {
            clearBuffer();
        }
        ndefToRead = true;
        startBlock = 4;
        lastReadBlock = blockNumber;
        BasicChip.logger.putt("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", 4, blockNumber);
    }
    @Override
    public void resetUserDataSize() {
        // Same bounds as setNdefToReadParametersWithReset, plus clearing lockFlagB.
        lockFlagB = false;
        if (madFound) {
            clearBuffer();
        }
        startBlock = 4;
        lastReadBlock = blockNumber;
        BasicChip.logger.putt("TagMifare1k.setReadUserDataParameter set offset =%d, page numbers =\n", 4, blockNumber);
    }
    /**
     * Uses only the byte at offset 41 of the sector dump (byte 9 of the third 16-byte block), so
     * the input needs at least 42 bytes.
     */
    public static class MAD1 {

        byte byGPB;
        static private Boolean testBit(byte value, int index) {
            return (value & (1 << index)) != 0;
        }

        MAD1(byte[] tagData) {

            byte[] header = {tagData[0], tagData[1]};
            byte[] aidData = java.util.Arrays.copyOfRange(tagData, 2, 32);
            byte[] appc = java.util.Arrays.copyOfRange(tagData, 38, 41);
            byGPB = tagData[41];
        }
        /**
         * True when bit 7 of that byte is set: 0xC1 gives true, 0x41 gives false.
         */
        boolean isMad1() {
            return testBit(byGPB, 7);
        }
    }
    @Override
    public void prepareForWrite() {
        // Bounds the write walk in findNextBlock at blockNumber.
        lastReadBlock = blockNumber;
        if (userData != null) {
            byte[] newData = userData.clone();
            BasicChip.logger.putt("TagMifare1k.writeDataAfterGetTagInfo\n");
            if (madFound) {
                BasicChip.logger.putt("TagMifare1k.writeDataAfterGetTagInfo card have MAD1 so we want to write UserData or NDEF from sector 1\n");
                // MAD case: start at block 4 or later and round down to a sector start, so 2
                // becomes 4, 6 becomes 4 and 9 becomes 8.
                if (blockCount < 4) blockCount = 4;
                blockCount = blockCount - (blockCount % 4);
                BasicChip.logger.putt("TagMifare1k.writeNDEFMessage2 from block %d\n", blockCount);
                userData = padToBlockSize(newData);
            } else if (lockFlagA) {
                BasicChip.logger.putt("TagMifare1k.writeDataAfterGetTagInfo write User Data\n");
                // User data without MAD: values below 4 become 1, others round down to a sector
                // start (9 gives 8), and the zero check means the start is never block 0.
                if (blockCount < 4) blockCount = 1;
                blockCount = blockCount - (blockCount % 4);
                if (blockCount == 0) blockCount = 1;
                BasicChip.logger.putt("TagMifare1k.writeDataAfterGetTagInfo from block %d\n", blockCount);
                userData = padToBlockSize(newData);
            } else {
                BasicChip.logger.putt("TagMifare1k.writeDataAfterGetTagInfo write NDEF  ALL DATA!!!\n");
                // Full NDEF image from block 1 with trailers included, so lockParamsSet stops
                // findNextBlock from skipping them.
                blockCount = 1;
                lockParamsSet = true;
                userData = layoutNdefData(newData);
                BasicChip.logger.putHex(userData);
            }
            BasicChip.logger.putt("TagMifare1k.writeDataAfterGetTagInfo data size is %d\n", userData.length);
            // Capacity in bytes from the start block to the end, e.g. (64 - 4) * 16 = 960. Larger
            // data is only reported through sendMsgToParent with the excess n, and nothing else is
            // started here.
            int capacity = blockNumber * blockSize - blockCount * blockSize;
            if (userData.length > capacity) {
                final int n = userData.length - capacity;
                BasicChip.logger.putt("!!!!TagMifare1k.Error. Data to write is bigger than tag capacity !!!!!!!%d\n", n);
                taskHost.sendMsgToParent("Error. Data to write is bigger than tag capacity of " + n + " bytes");
            } else {
                BasicChip.logger.putt("TagMifare1k.write Message = %s\n", Arrays.toString(userData));
            }
        } else {
            BasicChip.logger.putt("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
        }
        // Both flags apply to one write request and are cleared whether or not userData was set.
        ndefWritable = false;
        lockFlagA = false;
    }
    @Override
    public void writeNDEFMessage(int blockOffset, byte[] inputData ) {
        BasicChip.logger.putt("TagMifare1k.setNDEFToWriteParameters\n");
        BasicChip.logger.putt("TagMifare1k.setNDEFToWriteParameters offset =%d \n", blockOffset);
        BasicChip.logger.putHex(inputData);
        ndefWritable = true;
        // userData holds the caller's array itself while readData gets a clone. Clearing madFound
        // and lockParamsSet lets the next tag-info reply and prepareForWrite choose the layout.
        userData = inputData;
        readData = inputData.clone();
        blockCount = blockOffset;
        madFound = false;
        lockParamsSet = false;
        setReadTagInfoDataParameters(1,3);
    }
    @Override
    public boolean supportsLockTag(){
        return true;
    }
    @Override
    public void appendData(int iIndex, byte[] btData) {

        // Blocks map to sectors of four. Block 7 goes to sector 1 as its trailer, since 7 % 4 + 1
        // == 4, and block 5 becomes a data block of sector 1.
        int iSectorNumber = (iIndex / 4);
        BasicChip.logger.putt("TagMifare1k.appendUserData to block %d (sector %d) length %d\n", iIndex, iSectorNumber, btData.length);
        if(iIndex%4 + 1 == 4){
            if(sectors.size() <= iSectorNumber) {
                MiffareSector sector = new MiffareSector( iSectorNumber);
                sector.setData(btData);
                sectors.add(sector);
            }
            else
            {
                MiffareSector sector = sectors.get( iSectorNumber);
                sector.setData(btData);
            }
            BasicChip.logger.putt("set trailer\n");
        }else{
            if(sectors.size() <= iSectorNumber) {
                BasicChip.logger.putt("add new sector\n");
                MiffareSector sector = new MiffareSector(  iSectorNumber);
                sector.addBlock(btData);
                sectors.add(sector);
            }else {
                BasicChip.logger.putt("add new block to sector\n");
                MiffareSector sector = sectors.get( iSectorNumber);
                sector.addBlock(btData);
            }
        }
        byte[] dataReadBytes;

        // After each block the full buffer is rebuilt. Outside tasks 0 and 9 and while ndefToRead
        // is set, a complete NDEF message triggers resetBlockNumber.
        dataReadBytes = getDataBytes();

        if (taskHost.getCurrentTask() != 0 &&
                taskHost.getCurrentTask() != 9 &&
                ndefToRead &&
                hasNdefStartAndEndBytes(dataReadBytes) &&
                isNdefDataFull(dataReadBytes))
        {
            resetBlockNumber();
        }

    }
    @Override
    public void clearBuffer(){
        // Clears only the sector list, dropping trailers along with block data.
        sectors.clear();
    }

    private void appendEmptyBlocks( ByteArrayBuffer byteArrayBuffer)
    {
        BasicChip.logger.putt("");
        final byte[] DPB = {};
        final byte[] BCC = {};
        final byte[] GPB = {};
        byteArrayBuffer.append(DPB, 0, 16);
        byteArrayBuffer.append(BCC, 0, 16);
        byteArrayBuffer.append(GPB, 0, 16);
    }
    private void appendTrailerBlock( ByteArrayBuffer byteArrayBuffer)
    {
        BasicChip.logger.putt("TagMifare1k.appendTrailerBlockForNFCSector\n");
        final byte[] B9_15 = {};
        byteArrayBuffer.append(B9_15, 0, 16);
    }

    /**
     * Three zero data blocks followed by a trailer block, for a sector that holds no NDEF data.
     */
    private void appendEmptyNdefSectorData( ByteArrayBuffer byteArrayBuffer)
    {
        BasicChip.logger.putt("TagMifare1k.appendEmptyNDEFSectorData\n");
        final byte[] buffer0 = {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0};
        final byte[] buffer1 = {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0};
        final byte[] buffer2 = {0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0,0x0};
        byteArrayBuffer.append(buffer0, 0, buffer0.length);
        byteArrayBuffer.append(buffer1, 0, buffer1.length);
        byteArrayBuffer.append(buffer2, 0, buffer2.length);

        appendTrailerBlock(byteArrayBuffer);
    }
    @Override
    public boolean needsKeyAuth(){
        return true;
    }
    /**
     * Four blocks per sector, the same grouping appendData uses.
     */
    @Override
    public int getUnitSize(){
        return 4;
    }
}
