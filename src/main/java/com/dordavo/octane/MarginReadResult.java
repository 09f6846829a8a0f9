/*
 * Maps margin read result codes 0 to 8 to constants; fromCode looks them up in byCode, which is
 * filled after all the constants exist.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum MarginReadResult 
{
    Success(0), Failure(1), InsufficientPower(2), 
    NonspecificTagError(3), NoResponseFromTag(4), 
    NonspecificReaderError(5), IncorrectPasswordError(6), 
    TagMemoryOverrunError(7), TagMemoryLockedError(8);

    MarginReadResult(int code) 
    {
        this.code = code;
    }

    /**
     * Returns null for a code outside 0 to 8, for example fromCode(9).
     */
    public static MarginReadResult fromCode(int code) 
    {
        return byCode.get(code);
    }

    private final int code;
    private static Map<Integer, MarginReadResult> byCode = new HashMap<Integer, MarginReadResult>();

    static 
    {
        for (MarginReadResult s : MarginReadResult.values()) 
        {
            byCode.put(s.code, s);
        }
    }
}
