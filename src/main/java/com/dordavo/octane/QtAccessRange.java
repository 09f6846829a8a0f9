/*
 * QT access ranges with codes 0 to 2; fromCode returns the matching constant, or null for any
 * other code, such as 3.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum QtAccessRange {
    Unknown(0), NormalRange(1), ShortRange(2);

    private static Map<Integer, QtAccessRange> byCode = new HashMap<Integer, QtAccessRange>();

    static {
        for (QtAccessRange r : QtAccessRange.values()) {
            byCode.put(r.code, r);
        }
    }

    public static QtAccessRange fromCode(int code) {
        return byCode.get(code);
    }

    private final int code;

    QtAccessRange(int code) {
        this.code = code;
    }
}
