package com.garrobex.sionfclib;

import java.util.ArrayList;
import java.util.List;

/**
 * Blocks read from one MIFARE Classic sector, in read order, and its trailer block.
 */
public class MiffareSector {
    public final List<byte[]> blocks = new ArrayList<>();
    private byte[] trailer;

    /**
     * sectorNumber is not stored.
     */
    public MiffareSector(int sectorNumber) {
    }

    public void addBlock(byte[] block) {
        blocks.add(block);
    }

    public byte[] getBlock(int index) {
        // Indexes blocks in the order they were added. An index past the count throws.
        return blocks.get(index);
    }

    /**
     * Sets the trailer block.
     */
    public void setData(byte[] data) {
        // The array is kept, not copied. setAccessBitsForBlock and setKeyAForSector write into it.
        trailer = data;
    }

    /**
     * Returns the trailer block, or null when it has not been read.
     */
    public byte[] getData() {
        return trailer;
    }

    /**
     * Access conditions C1 C2 C3 of a block of this sector (block number taken modulo 4), as the
     * three low bits C1C2C3, from the trailer's bytes 7 and 8; -1 without a trailer.
     */
    public byte getAccessBitsForBlock(int block) {
        // A trailer shorter than 9 bytes also gives -1.
        if (trailer == null || trailer.length < 9) {
            return -1;
        }
        // For block 5, b is 1: C1 is bit 5 of byte 7, C2 is bit 1 of byte 8, and C3 is bit 5 of
        // byte 8.
        int b = block % 4;
        int c1 = (trailer[7] >> (4 + b)) & 1;
        int c2 = (trailer[8] >> b) & 1;
        int c3 = (trailer[8] >> (4 + b)) & 1;
        // C1=1, C2=0, C3=1 gives 5.
        return (byte) ((c1 << 2) | (c2 << 1) | c3);
    }

    /**
     * Sets the access conditions C1C2C3 (three low bits of value) of a block in the trailer, with
     * their inverted copies in bytes 6 and 7.
     */
    public void setAccessBitsForBlock(int block, byte value) {
        if (trailer == null || trailer.length < 9) {
            return;
        }
        int b = block % 4;
        int c1 = (value >> 2) & 1;
        int c2 = (value >> 1) & 1;
        int c3 = value & 1;
        // For value 4 (C1 only) and b=2: in byte 6, bit 2 becomes 0 and bit 6 becomes 1. In byte
        // 7, bits 2 and 6 become 1. In byte 8, bits 2 and 6 become 0.
        trailer[6] = (byte) setBit(setBit(trailer[6], b, c1 ^ 1), 4 + b, c2 ^ 1);
        trailer[7] = (byte) setBit(setBit(trailer[7], b, c3 ^ 1), 4 + b, c1);
        trailer[8] = (byte) setBit(setBit(trailer[8], b, c2), 4 + b, c3);
    }

    /**
     * Puts key A into the first six bytes of the trailer.
     */
    public void setKeyAForSector(int sectorNumber, byte[] key) {
        // sectorNumber is ignored. A key shorter than six bytes leaves the trailer as it is, and
        // only the first six bytes are copied.
        if (trailer == null || key == null || key.length < 6) {
            return;
        }
        System.arraycopy(key, 0, trailer, 0, 6);
    }

    private static int setBit(int data, int bit, int value) {
        // Returns an int, so callers cast to byte and keep only the low 8 bits.
        return value != 0 ? (data | (1 << bit)) : (data & ~(1 << bit));
    }
}
