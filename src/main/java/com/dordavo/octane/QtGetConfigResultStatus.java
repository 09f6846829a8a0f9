package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the possible results for the QT get config op
 */
public enum QtGetConfigResultStatus {
    /**
     * Operation was successful.
     */
    Success(0),

    /**
     * Unspecified tag error. Consult the tag manufacturer's Gen2 tag specification for details.
     */
    NonspecificTagError(1),

    /**
     * No response from tag. Either the tag no longer exists in the field or the operation failed.
     */
    NoResponseFromTag(2),

    /**
     * Unspecified reader error.
     */
    NonspecificReaderError(3),

    /**
     * Incorrect access password error. The tag requires a different access password than the one provided.
     */
    IncorrectPasswordError(4);

    /**
     * These codes differ from QtSetConfigResultStatus: here NoResponseFromTag is 2, there it is 3.
     * Do not decode one op's result with the other table.
     */
    static private Map<Integer,QtGetConfigResultStatus> statusesByCode = new HashMap<Integer, QtGetConfigResultStatus>();
    static {
        for(QtGetConfigResultStatus value : QtGetConfigResultStatus.values()) {
            statusesByCode.put(value.code, value);
        }
    }

    /**
     * Returns null for any code outside 0 to 4.
     */
    public static QtGetConfigResultStatus fromCode(int code){
        return statusesByCode.get(code);
    }

    private final int code;
    private QtGetConfigResultStatus(int code){
        this.code = code;
    }
}
