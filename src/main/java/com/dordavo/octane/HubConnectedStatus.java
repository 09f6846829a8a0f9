/*
 * Hub connection states with codes 0 to 2, indexed by code in byCode when the enum class
 * initializes.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum HubConnectedStatus {
    Unknown(0), Disconnected(1), Connected(2);

    /**
     * Declared before the static block, so the map already exists when the loop fills it.
     */
    private static Map<Integer, HubConnectedStatus> byCode = new HashMap<Integer, HubConnectedStatus>();

    static {
        for (HubConnectedStatus c : HubConnectedStatus.values()) {
            byCode.put(c.code, c);
        }
    }

    private final int code;

    HubConnectedStatus(int code) {
        this.code = code;
    }
}
