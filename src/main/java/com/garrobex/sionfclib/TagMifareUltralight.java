/*
 * Handles page-based tags with 4-byte pages, where the page count in blockNumber comes from the
 * capability bytes that parseTagDataInfoBlocks reads. Write and read requests store data and flags
 * and call setReadTagInfoDataParameters(2, 4). parseTagDataInfoBlocks then sets ndefReadable and
 * blockNumber. prepareForWrite chooses the start page, adds a prefix page for NDEF, checks
 * capacity and starts task 4. Read-back pages accumulate in dataBuffer through appendData, while
 * findNextBlock and getNextUserMemoryBlock walk pages up to blockNumber without skipping any.
 */
package com.garrobex.sionfclib;

import java.util.Arrays;

import org.apache.http.util.ByteArrayBuffer;

public class TagMifareUltralight extends BasicTag {
    /**
     * Payload that setLockTagParameters puts into userData, together with blockCount 2.
     */
    private byte[] btLockPayload = {};
    /**
     * Defaults of 15 pages and start page 4 hold until parseTagDataInfoBlocks recognises the tag.
     */
    public TagMifareUltralight(BasicTagInterface tsk) {
        super(tsk);
        currentOffset = 3;
        blockSize = 4;
        startBlock = 4;
        blockCount = 4;
        blockNumber = 0xF;
    }
    @Override
    public void writeUserData(int iLastBlock, String strData) {
        BasicChip.logger.putt("TagMifareUltralight.writeUserData\n");
        // blockCount only grows here and never drops below its current value.
        if (iLastBlock > blockCount)
            blockCount = iLastBlock;
        byte[] btData = new byte[strData.getBytes().length];
        System.arraycopy(strData.getBytes(), 0, btData, 0, btData.length);
        readData = btData.clone();
        userData = btData;
        userData = padToBlockSize(userData);
        BasicChip.logger.putt("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");
        lockFlagA = true;
        setReadTagInfoDataParameters(2, 4);
    }
    @Override
    public void writeNDEFMessage(int byteOffset, byte[] inputData ) {

        BasicChip.logger.putt("TagMifareUltralight.writeNDEFMessage offset =%d , data =%s\n", byteOffset, Arrays.toString(inputData));
        BasicChip.logger.putt("TagMifareUltralight.writeNDEFMessage before writing NDEF we need to know tag data layout\n");

        ndefWritable = true;

        userData = inputData;
        readData = inputData.clone();

        // prepareForWrite later replaces blockCount with 3 or 4, so this offset lasts only until
        // then.
        blockCount = byteOffset;
        setReadTagInfoDataParameters(2, 4);
    }
    @Override
    public void readUserData(int length ) {
        // After the base read setup, dataBuffer is cleared and lockFlagB is set before the
        // tag-info read.
        super.readUserData(length);
        BasicChip.logger.putt("TagMifareUltralight.readUserData size =%d bytes\n", length);
        BasicChip.logger.putt("TagMifareUltralight.readUserData before reading user data we need to know tag data layout\n");

        lockFlagB = true;
        clearBuffer();
        setReadTagInfoDataParameters(2, 4);
    }
    @Override
    public void parseTagDataInfoBlocks(byte[] tagData) {
        // Expects 16 bytes; other lengths are only logged and change nothing.
        if(tagData.length == 16){
            byte[] atVersion = Arrays.copyOf(tagData, tagData.length);
            byte byLock0 = atVersion[2];
            byte byLock1 = atVersion[3];

            byte byCC = atVersion[6];
            // stays true only while page 3 is blank
            boolean answer = true;

            // Both lock bytes zero mark the tag readable for NDEF; any set bit marks it not.
            if(byLock0 == 0 && byLock1 == 0){
                BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is 00h so we can write\n");
                ndefReadable = true;
            }
            else{
                BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks LOCK0 & LOCK1 is NOT 00h so we can only read\n");
                ndefReadable = false;
            }
            if((atVersion[4] == 0 && atVersion[5] == 0 && atVersion[6] == 0 && atVersion[7] == 0)){
                BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks Page3 is BLANK\n");
            }
            else{
                // The cast is needed because Java bytes are signed: 0xE1 as an int is 225 and
                // would never equal a byte.
                if((atVersion[4] == (byte)0xE1 && atVersion[5] == 0x10)){
                    BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is NDEF formatted: %02X\n", byCC);
                    // The capability byte picks the page limit: 0x6D gives 221 and currentOffset
                    // 8, 0x12 gives 39 (the 0x27 checked in prepareForWrite), and 0x06 or anything
                    // else gives 15.
                    switch (byCC){
                        case (byte)0x6d:
                            BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is NTAG216\n");
                            blockNumber = 226 - 5;
                            currentOffset = 8;
                            break;
                        case (byte)0x12:
                            BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight C\n");
                            blockNumber = 44 - 5;
                            break;
                        case (byte)0x06:
                            BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight\n");
                            blockNumber = 0x10 - 1;
                            break;
                        default:
                            BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is Ultralight Family\n");
                            blockNumber = 0x10 - 1;
                            break;
                    }
                }
                // Any non-blank page 3 disables the blank-tag check below, even without the E1 10
                // prefix; in that case blockNumber is left as it was.
                answer = false;
            }
            if(answer == true) {
                // -1 is 0xFF as a signed byte, so all four bytes at offsets 8 to 11 must be 0xFF.
                if ((atVersion[8] == -1 && atVersion[9] == -1 && atVersion[10] == -1 && atVersion[11] == -1)) {
                    BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks TAG is BLANK Ultralight\n");
                    blockNumber = 0x10 - 1;
                }
            }
        } else{
            BasicChip.logger.putt("TagMifareUltralight parseTagDataInfoBlocks we don't get 4 pages (16 bytes)\n");
        }
    }
    @Override
    public void setLockTagParameters(){
        BasicChip.logger.putt("TagMifareUltralight.lockTag\n");
        userData = btLockPayload;
        blockCount = 2;
    }
    @Override
    public void setNdefToReadParametersWithReset() {
        // Unlike the sector-tag version, dataBuffer is always cleared.
        clearBuffer();
        ndefToRead = true;
        startBlock = 4;
        lastReadBlock = blockNumber;
        BasicChip.logger.putt("TagMifareUltralight.setReadNDEFWithoutTagInfoParameters set offset =%d, page numbers =\n", 4, blockNumber);
    }
    @Override
    public void resetUserDataSize() {
        clearBuffer();
        startBlock = 4;
        lastReadBlock = blockNumber;
        BasicChip.logger.putt("TagMifareUltralight.setReadUserDataWithoutTagInfoParameters set offset =%d, page numbers =\n", 4, blockNumber);
    }
    @Override
    public void prepareForWrite() {
        if (userData != null) {
            // NDEF data starts on the OTP page with its prefix; other data on the first user page.
            blockCount = ndefWritable ? 3 : 4;
            BasicChip.logger.putt("TagMifareUltralight.writeDataAfterGetTagInfo set offset = %d\n", blockCount);
            // 0x27 is reached only after parseTagDataInfoBlocks saw capability byte 0x12. That
            // path puts appendOtpPage before NDEF data, and the other path puts
            // appendMad1SectorPage before it.
            if(blockNumber == 0x27) {
                BasicChip.logger.putt("TagMifareUltralight.writeDataAfterGetTagInfo UltralightC\n");
                ByteArrayBuffer bufferToWrite = new ByteArrayBuffer(0);
                if(ndefWritable) {
                    appendOtpPage(bufferToWrite);
                }
                bufferToWrite.append(userData, 0, userData.length);
                userData = padToBlockSize(bufferToWrite.toByteArray());
            }
            else {
                BasicChip.logger.putt("TagMifareUltralight.writeDataAfterGetTagInfo Ultralight\n");
                ByteArrayBuffer bufferToWrite = new ByteArrayBuffer(0);
                if(ndefWritable) {
                    appendMad1SectorPage(bufferToWrite);
                }
                bufferToWrite.append(userData, 0, userData.length);
                userData = padToBlockSize(bufferToWrite.toByteArray());
            }
            BasicChip.logger.putt("TagMifareUltralight.writeDataAfterGetTagInfo data size is %d\n", userData.length);
            // Capacity is (blockNumber - blockCount) * 4 bytes, e.g. (15 - 3) * 4 = 48; padded
            // data of 52 bytes reports n = 4, and no task is started.
            if ((userData.length) > ((blockNumber)*(blockSize) - (blockCount) * (blockSize))) {
                final int n;
                n = ((userData.length) - ((blockNumber)*(blockSize) - (blockCount) * (blockSize)));
                BasicChip.logger.putt("!!!!1TagMifareUltralight.Error. Data to write is bigger than tag capacity !!!!!!!%d\n", n);
                taskHost.sendMsgToParent("Error. Data to write is bigger than tag capacity of " + n + " bytes");
            } else {
                BasicChip.logger.putt("TagMifareUltralight.writeData = %s\n",Arrays.toString(userData));
                // Task 4 is started only when the data fits.
                taskHost.startTask(4);
            }
        } else {
            BasicChip.logger.putt("TagMifareUltralight.m_WriteUserData IS NULL!!!\n");
        }
        ndefWritable = false;
        lockFlagA = false;
    }
    private void appendOtpPage(ByteArrayBuffer byteArrayBuffer)
    {
        BasicChip.logger.putt("TagMifareUltralight.appendOTPNFCPageUltarlightC\n");
        byte[] otpPage = {};
        byteArrayBuffer.append(otpPage, 0, 4);
    }
    private void appendMad1SectorPage(ByteArrayBuffer byteArrayBuffer)
    {
        BasicChip.logger.putt("TagMifareUltralight.appendMAD1SectorOData\n");
        byte[] mad1Sector = {};
        byteArrayBuffer.append(mad1Sector, 0, 4);
    }
    @Override
    public boolean supportsLockTag(){
        return false;
    }

    @Override
    public int findNextBlock(int block_num) {
        // Pages are visited in sequence without trailer skipping, up to blockNumber - 1.
        block_num++;
        return block_num >= blockNumber ? -1 : block_num;
    }

    @Override
    public void appendData(int iIndex, byte[] btData)
    {
        byte[] btLocal;

        // Each chunk is cloned into dataBuffer, and the whole buffer is checked for a complete
        // NDEF message outside tasks 0 and 9 while ndefToRead is set.
        btLocal = btData.clone();

        dataBuffer.append(btLocal, 0, btLocal.length);

        byte[] strByte = dataBuffer.toByteArray().clone();

        if (taskHost.getCurrentTask() != 0 &&
                taskHost.getCurrentTask() != 9 &&
                ndefToRead &&
                hasNdefStartAndEndBytes(strByte) &&
                isNdefDataFull(strByte))
        {
            resetBlockNumber();
        }
    }

    @Override
    public int getNextUserMemoryBlock(int iCurBlock) {
        int iPage;
        BasicChip.logger.putt("TagMifareUltralight.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d\n", iCurBlock, lastReadBlock);
        // Returns the following page, or -1 once it reaches lastReadBlock (when above 0) or
        // blockNumber; with lastReadBlock 15, page 14 yields -1.
        iPage = iCurBlock + 1;

        if (lastReadBlock > 0) {

            if (iPage >= lastReadBlock)
                return -1;
            else if (iPage >= blockNumber)
                return -1;
            return iPage;
        } else if (iPage >= blockNumber)
            return -1;
        else
            return iPage;
    }
}
