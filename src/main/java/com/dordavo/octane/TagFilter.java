package com.dordavo.octane;

/**
 * Represents a tag filter.
 */

public class TagFilter {
    private TagFilterOp filterOp;
    private MemoryBank memoryBank;
    /**
     * The pointer is a bit offset into the memory bank, not a word offset.
     */
    private long bitPointer;
    private String mask;
    /**
     * Number of mask bits that take part in the comparison, counted from the bit pointer.
     */
    private int bitCount;

    /**
     * Gets the bit pointer.
     */
    public long getBitPointer() {
        return this.bitPointer;
    }

    /**
     * Gets the bit count for the mask.
     */
    public int getBitCount() {
        return this.bitCount;
    }

    /**
     * Gets the filter operation. Possible values are {@link TagFilterOp#Match}
     * or {@link TagFilterOp#NotMatch}.
     */
    public TagFilterOp getFilterOp() {
        return this.filterOp;
    }

    /**
     * Gets the memory bank of this tag filter
     */
    public MemoryBank getMemoryBank() {
        return this.memoryBank;
    }

    /**
     * Gets the Mask of the tag filter.
     */
    public String getMask() {
        return this.mask;
    }

    /**
     * This is the only setter shown; the other fields keep their defaults unless set elsewhere in
     * the package.
     */
    public void setBitPointer(long bitPointer) {
        this.bitPointer = bitPointer;
    }

    public void setBitCount(long bitCount) {
        this.bitCount = (int) bitCount;
    }
}
