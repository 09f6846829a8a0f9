package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the possible results from the QT Set Config Op.
 */
public enum QtSetConfigResultStatus {
    /**
     * Operation was successful.
     */
    Success(0),

    /**
     * Insufficient power error. Consult the Dordavo QT Whitepaper and tag datasheet for details.
     */
    InsufficientPower(1),

    /**
     * Unspecified tag error. Consult the tag manufacturer's Gen2 tag specification for details.
     */
    NonspecificTagError(2),

    /**
     * No response from tag. Either the tag no longer exists in the field or the operation failed.
     */
    NoResponseFromTag(3),

    /**
     * Unspecified reader error.
     */
    NonspecificReaderError(4),

    /**
     * Incorrect access password error. The tag requires a different access password than the one provided.
     */
    IncorrectPasswordError(5);

    /**
     * InsufficientPower takes code 1, so every later status sits one above its
     * QtGetConfigResultStatus counterpart. Decode set-config results only through this table.
     */
    static private Map<Integer,QtSetConfigResultStatus> statusesByCode = new HashMap<Integer, QtSetConfigResultStatus>();
    static {
        for(QtSetConfigResultStatus value : QtSetConfigResultStatus.values()) {
            statusesByCode.put(value.code, value);
        }
    }

    /**
     * Returns null for codes outside 0 to 5, such as fromCode(6).
     */
    public static QtSetConfigResultStatus fromCode(int code){
        return statusesByCode.get(code);
    }

    private final int code;
    private QtSetConfigResultStatus(int code){
        this.code = code;
    }
}
