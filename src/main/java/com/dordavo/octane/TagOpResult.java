package com.dordavo.octane;

/**
 * Represents a tag operation result.  This is the base class for all tag operation results.
 */
public class TagOpResult {
    /**
     * The created Tag is not stored.
     */
    public TagOpResult() {
        new Tag();
    }

    protected void setCode(int code) {
    }

    protected void setTag(Tag tag) {
    }

    /**
     * The word argument is accepted but not stored.
     */
    protected void setWord(short word) {
    }
}
