package com.dordavo.octane;

/**
 * Represents the result of a TagReadOp.
 */
public class TagReadOpResult extends TagOpResult {
    public TagReadOpResult() {
        // The created TagData is not stored.
        new TagData();
    }

    protected void setStatus(ReadResultStatus status) {
    }

    /**
     * The data argument is accepted but not stored.
     */
    protected void setData(TagData data) {
    }
}
