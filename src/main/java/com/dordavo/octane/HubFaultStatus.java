/*
 * Hub fault states with codes 0 to 8; fromCode finds a constant by its code through the byCode
 * map, which is filled when the class initializes.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

public enum HubFaultStatus {
    No_Fault(0), RF_Power(1), RF_Power_On_Hub_1(2), RF_Power_On_Hub_2(3), RF_Power_On_Hub_3(4), RF_Power_On_Hub_4(5), 
    No_Init(6), Serial_Overflow(7), Disconnected(8);

    private static Map<Integer, HubFaultStatus> byCode = new HashMap<Integer, HubFaultStatus>();

    static {
        for (HubFaultStatus c : HubFaultStatus.values()) {
            byCode.put(c.code, c);
        }
    }

    private final int code;

    /**
     * Returns null for a code outside 0 to 8, such as 9.
     */
    public static HubFaultStatus fromCode(int code) {
        return byCode.get(code);
    }

    HubFaultStatus(int code) {
        this.code = code;
    }
}
