package com.dordavo.octane;

/**
 * Represents a read operation against a tag.
 */
public class TagReadOp extends TagOp {
    private TagData data;
    private MemoryBank memoryBank;
    /**
     * Counted in 16-bit words from the start of the memory bank.
     */
    private short wordPointer;
    private short wordCount;

    /**
     * Constructs a tag read operation object
     */
    public TagReadOp() {
        // Starts with an empty TagData, so getData never returns null.
        this.data = new TagData();
    }

    /**
     * Gets the data read from the tag.
     */
    public TagData getData() {
        return this.data;
    }

    /**
     * Gets memory bank to perform the read operation.
     */
    public MemoryBank getMemoryBank() {
        // Null until it is set, because no value is assigned in this class.
        return this.memoryBank;
    }

    /**
     * Gets word pointer where the read operation will start.
     */
    public short getWordPointer() {
        return this.wordPointer;
    }

    /**
     * Gets number of words to read.
     */
    public short getWordCount() {
        return this.wordCount;
    }

    private TagData accessPassword = new TagData();

    public TagData getAccessPassword() {
        return accessPassword;
    }
}
