/*
 * Holds only a private nested enum of string types, Bit as 0 and Hex as 1, which is indexed by
 * code in byCode.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public class MarginReadMask 
{
    private enum StringType 
    {
        Bit(0), Hex(1);
        StringType(int code) 
        {
            this.code = code;
        }

        private final int code;
        /**
         * Declared after the constants and before the static block, so the map exists when the
         * loop runs.
         */
        private static Map<Integer, StringType> byCode = new HashMap<Integer, StringType>();
        static
        {
            for (StringType s : StringType.values()) 
            {
                byCode.put(s.code, s);
            }
        }
    }
}
