package com.dordavo.octane;

/**
 * Represents the result of a tag margin read operation.
 */
public class TagMarginReadOpResult extends TagOpResult {
    /**
     * The result argument is accepted but not stored.
     */
    protected void setResult(MarginReadResult result) {
    }
}
