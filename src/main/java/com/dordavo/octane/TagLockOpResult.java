package com.dordavo.octane;

/**
 * Represents the result of a TagLockOp.
 */
public class TagLockOpResult extends TagOpResult {
    /**
     * The status argument is accepted but not stored.
     */
    protected void setStatus(LockResultStatus status) {
    }
}
