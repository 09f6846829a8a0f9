package com.garrobex.sionfclib;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocks read from one MIFARE Classic sector, in read order, and its trailer block.
 */
public class MiffareSector {
    final List<byte[]> blocks = new ArrayList<>();
    private byte[] trailer;

    MiffareSector(int sectorNumber) {
    }

    void addBlock(byte[] block) {
        blocks.add(block);
    }

    byte[] getBlock(int index) {
        return blocks.get(index);
    }

    /**
     * Sets the trailer block.
     */
    void setData(byte[] data) {
        trailer = data;
    }

    /**
     * Returns the trailer block, or null when it has not been read.
     */
    byte[] getData() {
        return trailer;
    }
}
