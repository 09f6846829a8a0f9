/*
 * Gives each GPO mode a fixed integer code from 0 to 6, which getCode returns; the static block
 * also indexes the modes by that code in byCode.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum GpoMode {
    Normal(0),
    Pulsed(1),
    ReaderOperationalStatus(2),
    LLRPConnectionStatus(3),
    ReaderInventoryStatus(4),
    NetworkConnectionStatus(5),
    ReaderInventoryTagsStatus(6);

    private static Map<Integer, GpoMode> byCode = new HashMap();
    private final int code;

    static {
        for (GpoMode mode : GpoMode.values()) {
            byCode.put(mode.code, mode);
        }

    }

    GpoMode(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }
}
