/*
 * Lists the four selection codes 0-3 for the query configuration. fromCode scans the values in
 * order and returns All for any code outside 0-3.
 */
package com.ellevio.lib.dev.rfid.module.atx00s1.type;

//Query parameters
public enum HstQueryCfgSel {
    All(0), All1(1), NotSL(2), SL(3);

    private final int code;

    HstQueryCfgSel(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static HstQueryCfgSel fromCode(int code) {
        for (HstQueryCfgSel value : HstQueryCfgSel.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return All;
    }
}
