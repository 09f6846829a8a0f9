/*
 * Maps kill result codes 0 to 5 to constants; fromCode finds a constant through the byCode map,
 * which the static block fills.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum KillResultStatus {
    Success(0), ZeroKillPasswordError(1), InsufficientPower(2), 
    NonspecificTagError(3), NoResponseFromTag(4) ,
    NonspecificReaderError(5);

    private static Map<Integer, KillResultStatus> byCode = new HashMap<Integer, KillResultStatus>();

    static {
        for (KillResultStatus s : KillResultStatus.values()) {
            byCode.put(s.code, s);
        }
    }

    private final int code;

    /**
     * Returns null for an unknown code such as 6 or -1.
     */
    public static KillResultStatus fromCode(int code) {
        return byCode.get(code);
    }

    KillResultStatus(int code) {
        this.code = code;
    }
}
