package com.dordavo.octane;

/**
 * Represents the result of a TagKillOp.
 */
public class TagKillOpResult extends TagOpResult {
    /**
     * The status argument is accepted but not stored.
     */
    protected void setStatus(KillResultStatus status) {
    }
}
