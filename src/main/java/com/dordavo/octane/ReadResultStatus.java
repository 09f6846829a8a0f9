package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the possible results for the read operation
 */
public enum ReadResultStatus {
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
    NonspecificReaderError(3);

    /**
     * Built after all four constants exist, so it covers every code from 0 to 3.
     */
    static private Map<Integer,ReadResultStatus> statusesByCode = new HashMap<Integer, ReadResultStatus>();
    static {
        for(ReadResultStatus value : ReadResultStatus.values()) {
            statusesByCode.put(value.code, value);
        }
    }

    /**
     * Returns null for unlisted codes such as 4. Callers must check for null before using the
     * result.
     */
    public static ReadResultStatus fromCode(int code){
        return statusesByCode.get(code);
    }

    private final int code;
    private ReadResultStatus(int code){
        this.code = code;
    }
}
