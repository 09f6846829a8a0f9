package com.dordavo.octane;

/**
 * Represents a tag margin read operation.
 */
public class TagMarginReadOp extends TagOp {

    /**
     * Calling the TagOp constructor first gives this operation its opId.
     */
    public TagMarginReadOp() {
        new TagData();
    }
}
