/*
 * Lists the two targets, A as 0 and B as 1. fromCode returns the matching constant, or A for any
 * other code.
 */
package com.ellevio.lib.dev.rfid.module.atx00s1.type;

public enum HstQueryCfgTarget {
    A(0), B(1);

    private final int code;

    HstQueryCfgTarget(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static HstQueryCfgTarget fromCode(int code) {
        for (HstQueryCfgTarget value : HstQueryCfgTarget.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return A;
    }
}
