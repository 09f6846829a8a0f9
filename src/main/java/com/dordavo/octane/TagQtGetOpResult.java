package com.dordavo.octane;

/**
 * Represents the result of a tag QT get operation.
 */
public class TagQtGetOpResult extends TagOpResult {
    protected void setStatus(QtGetConfigResultStatus status) {
    }

    /**
     * The data profile is accepted but not stored.
     */
    public void setDataProfile(QtDataProfile dataProfile) {
    }

    public void setAccessRange(QtAccessRange accessRange) {
    }
}
