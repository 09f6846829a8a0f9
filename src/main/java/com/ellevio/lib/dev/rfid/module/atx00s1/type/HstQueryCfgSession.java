/*
 * Lists the sessions S0 to S3 with codes 0-3. fromCode finds the matching constant by a linear
 * scan and falls back to S0 for other codes.
 */
package com.ellevio.lib.dev.rfid.module.atx00s1.type;

public enum HstQueryCfgSession {
    S0(0), S1(1), S2(2), S3(3);

    private final int code;

    HstQueryCfgSession(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public static HstQueryCfgSession fromCode(int code) {
        for (HstQueryCfgSession value : HstQueryCfgSession.values()) {
            if (value.getCode() == code) {
                return value;
            }
        }
        return S0;
    }
}
