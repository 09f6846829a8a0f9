/*
 * Handles Ultralight user-memory paging on the JMY600 reader, starting at page 4 with 4-byte
 * pages, and stepping 4 pages per read. Reading stops at the last page read, when one is known, or
 * at page 15.
 */
package com.garrobex.sionfclib.jmy600;

import com.garrobex.sionfclib.BasicChip;
import com.garrobex.sionfclib.BasicTagInterface;
import com.garrobex.sionfclib.TagMifareUltralight;

public class TagUltralightJMY600 extends TagMifareUltralight {


    public TagUltralightJMY600(BasicTagInterface containerInterface) {
        super(containerInterface);
        currentOffset = 0x03;
        blockSize = 4;
        blockCount = 4;
        startBlock = 4;
        blockNumber = 15;
    }

    @Override
    public int getNextUserMemoryBlock(int iCurBlock) {

        BasicChip.logger.putt("TagUltralightJMY600.getNextUserMemoryBlock iCurBlock = %d m_iLastReadBlock = %d\n", iCurBlock, lastReadBlock);

        // Example: with iCurBlock 4 the next read starts at 8; from 12 the next would be 16, which
        // is at or past blockNumber 15, so -1 ends the read.
        int iNextBlock;
        iNextBlock = iCurBlock + 4;
        // A lastReadBlock of 0 or less means no limit is known, so only the blockNumber bound
        // applies.
        if (lastReadBlock > 0) {
            if (iNextBlock >= lastReadBlock)
                return -1;
        }

        if(iNextBlock >= blockNumber) {
            return  -1;
        }

        return iNextBlock;
    }

}
