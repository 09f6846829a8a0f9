/*
 * Maps lock result codes 0 to 4 to constants; fromCode returns null for any other code, such as 5.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum LockResultStatus {
    Success(0), InsufficientPower(1), NonspecificTagError(2), NoResponseFromTag(3), NonspecificReaderError(4);

    private static Map<Integer, LockResultStatus> byCode = new HashMap<Integer, LockResultStatus>();

    static {
        for (LockResultStatus s : LockResultStatus.values()) {
            byCode.put(s.code, s);
        }
    }

    private final int code;

    public static LockResultStatus fromCode(int code) {
        return byCode.get(code);
    }

    LockResultStatus(int code) {
        this.code = code;
    }
}
