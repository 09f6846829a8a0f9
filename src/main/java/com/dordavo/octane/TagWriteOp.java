package com.dordavo.octane;

/**
 * Represents a write operation against a tag.
 */
public class TagWriteOp extends TagOp {

    /**
     * Calling the TagOp constructor first gives this operation its opId.
     */
    public TagWriteOp() {
        new TagData();
        new TagData();
    }
}
