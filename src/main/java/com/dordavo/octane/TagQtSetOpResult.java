package com.dordavo.octane;

/**
 * Represents the result of a tag QT set operation.
 */
public class TagQtSetOpResult extends TagOpResult {

    /**
     * The status argument is accepted but not stored.
     */
    protected void setStatus(QtSetConfigResultStatus status) {
    }
}
