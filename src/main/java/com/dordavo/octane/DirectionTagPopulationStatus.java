/*
 * Maps direction tag population codes to constants: each constant wraps its code in a
 * DordavoDirectionTagPopulationStatus, and the static block indexes the constants by
 * llrpStatus.c() so that fromCode can find them.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionTagPopulationStatus;

/**
 * 
 * Tag population status.
 * 
 */
public enum DirectionTagPopulationStatus {
    OK(0), SYSTEM_OVERFLOW(2), USER_OVERFLOW(1);

    private static Map<Integer, DirectionTagPopulationStatus> byCode = new HashMap<Integer, DirectionTagPopulationStatus>();

    static {
        for (DirectionTagPopulationStatus s : DirectionTagPopulationStatus.values()) {
            byCode.put(s.llrpStatus.c(), s);
        }
    }

    private final DordavoDirectionTagPopulationStatus llrpStatus;

    /**
     * Returns null when no constant's llrpStatus.c() equals code.
     */
    public static DirectionTagPopulationStatus fromCode(int code) {
        return byCode.get(code);
    }

    DirectionTagPopulationStatus(int c) {
        this.llrpStatus = new DordavoDirectionTagPopulationStatus(c);
    }

}
