/*
 * Lock kinds with codes 0 to 4, indexed by code in byCode during class initialization.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum LockType {
    None(0), Unlocked(1), Locked(2), PermaUnlocked(3), PermaLocked(4);

    private static Map<Integer, LockType> byCode = new HashMap<Integer, LockType>();

    static {
        for (LockType t : LockType.values()) {
            byCode.put(t.code, t);
        }
    }

    private final int code;

    LockType(int code) {
        this.code = code;
    }
}
