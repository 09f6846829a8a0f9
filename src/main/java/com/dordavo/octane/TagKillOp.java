package com.dordavo.octane;

/**
 * Represents a tag kill operation.
 */

public class TagKillOp extends TagOp {

    /**
     * Calling the TagOp constructor first gives this operation its opId.
     */
    public TagKillOp() {
        new TagData();
    }

}
