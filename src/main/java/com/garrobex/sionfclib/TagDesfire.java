package com.garrobex.sionfclib;

public class TagDesfire extends BasicTag
{
   TagDesfire(BasicTagInterface bti)
   {
      super(bti);
      currentOffset = 7;
      blockSize = 16;
      startBlock = 1;
      blockCount = 1;
   }

    /**
     * Skips every block whose number plus 1 is a multiple of 4 (3, 7, 11, ...). From 2 the next is
     * 4, and any result of 64 or more returns -1.
     */
    @Override
    public int getNextUserMemoryBlock(int blockNumber)
    {
        blockNumber++;
        if (((blockNumber + 1) % 4) == 0) // skip the last block of every group of four
        {
            blockNumber++;
        }
        if (blockNumber >= 64)
        {
            return -1;
        }
        return blockNumber;
    }

    /**
     * blockCount only grows. readData keeps the unpadded bytes. The buffer is sized by the
     * encoded byte count of data.
     */
    @Override
    public void writeUserData(int blockCount, String data)
    {
        BasicChip.logger.putt("TagDesfire.writeUserData\n");
        if (blockCount > this.blockCount)
        {
            this.blockCount = blockCount;
        }
        userData = new byte[data.getBytes().length];
        System.arraycopy(data.getBytes(), 0, userData, 0, userData.length);
        this.readData = userData.clone();
        userData = padToBlockSize(userData);
    }

    @Override
    public int getUnitSize()
    {
        return 4;
    }

    @Override
    public boolean supportsLockTag()
    {
        return false;
    }

}
