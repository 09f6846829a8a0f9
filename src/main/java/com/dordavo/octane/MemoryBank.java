/*
 * Tag memory banks with codes 0 to 3; getCode returns a bank's code, for example 3 for User.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum MemoryBank {
    Reserved(0), Epc(1), Tid(2), User(3);

    private static Map<Integer, MemoryBank> byCode = new HashMap<Integer, MemoryBank>();

    static {
        for (MemoryBank b : MemoryBank.values()) {
            byCode.put(b.code, b);
        }
    }

    public int getCode() {
        return this.code;
    }

    private final int code;

    MemoryBank(int code) {
        this.code = code;
    }
}
