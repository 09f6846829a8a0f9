package com.dordavo.octane;

/**
 * Represents a tag lockTag operation.
 */

public class TagLockOp extends TagOp {

    /**
     * The state and TagData created here are locals, so they do not persist after construction.
     */
    public TagLockOp() {
        TagLockState state = TagLockState.None;
        new TagData();
    }

}
