package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes indicating write operation result
 */
public enum WriteResultStatus {
    /**
     * Success.
     */
    Success(0),

    /**
     * Tag memory overrun error.
     */
    TagMemoryOverrunError(1),

    /**
     * Tag memory locked error.
     */
    TagMemoryLockedError(2),

    /**
     * Insufficient power to communicate with tag.
     */
    InsufficientPower(3),

    /**
     * Non-specific error code indicating a tag error.
     */
    NonspecificTagError(4),

    /**
     * No response from tag.
     */
    NoResponseFromTag(5),

    /**
     * Non-specific error code indicating a reader error.
     */
    NonspecificReaderError(6);

    /**
     * Filled once when the class loads, mapping each distinct code from 0 to 6 to its constant.
     */
    private static Map<Integer, WriteResultStatus> statusByCode;

    static {
        statusByCode = new HashMap<Integer, WriteResultStatus>();
        for (WriteResultStatus s : WriteResultStatus.values()) {
            statusByCode.put(s.code, s);
        }
    }

    private final int code;

    WriteResultStatus(int code) {
        this.code = code;
    }

    /**
     * Retrieves status by the corresponding code.
     *
     * @param code The integer code number.
     * @return The result status correlated to the code.
     */
    public static WriteResultStatus fromCode(int code) {
        // A code outside 0 to 6 returns null, so callers must check the result.
        return statusByCode.get(code);
    }
}
