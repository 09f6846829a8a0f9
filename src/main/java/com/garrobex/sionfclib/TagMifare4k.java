/*
 * Reuses all of TagMifare1k's sector logic, changing only currentOffset and raising blockNumber to
 * 256 blocks of 16 bytes.
 */
package com.garrobex.sionfclib;

public class TagMifare4k extends TagMifare1k
{

    public TagMifare4k(BasicTagInterface tsk)
    {
        super(tsk);
        currentOffset = 2;
        blockSize = 16;
        blockNumber = 256;
    }
    @Override
    public boolean supportsLockTag(){
        return true;
    }

    @Override
    public int getUnitSize(){
        return 4;
    }
}
