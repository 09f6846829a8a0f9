package com.dordavo.octane;

/**
 * Represents the result of a TagWriteOp.
 */
public class TagWriteOpResult extends TagOpResult {

    protected void setStatus(WriteResultStatus status) {
    }

    protected void setWordCount(short wordsWritten) {
    }

    /**
     * The verification flag is accepted but not stored.
     */
    protected void setSuccess(boolean verifySuccess) {
    }
}
