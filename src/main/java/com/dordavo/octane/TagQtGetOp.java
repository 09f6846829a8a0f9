package com.dordavo.octane;

/**
 * Represents a tag QT get operation.
 */
public class TagQtGetOp extends TagOp {

    /**
     * Calling the TagOp constructor first gives this operation its opId.
     */
    public TagQtGetOp() {
        new TagData();
    }
}
