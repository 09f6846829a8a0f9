/*
 * Lock memory banks with codes 0 to 4, indexed by code in byCode when the enum initializes.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum LockMemoryBank {
    KillPassword(0), AccessPassword(1), Epc(2), Tid(3), User(4);

    private static Map<Integer, LockMemoryBank> byCode = new HashMap<Integer, LockMemoryBank>();

    static {
        for (LockMemoryBank b : LockMemoryBank.values()) {
            byCode.put(b.code, b);
        }
    }

    private final int code;

    LockMemoryBank(int code) {
        this.code = code;
    }
}
