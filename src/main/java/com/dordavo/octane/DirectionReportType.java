package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Kind of a direction report, by the reader's code: a tag entered, was updated, or left.
 */
public enum DirectionReportType {
    Entry(0),
    Update(1),
    Exit(2);

    private static Map<Integer, DirectionReportType> typesByCode = new HashMap<Integer, DirectionReportType>();

    static {
        // Enum constants are built before the other statics, so values() is already complete when
        // this runs.
        for (DirectionReportType t : DirectionReportType.values()) {
            typesByCode.put(t.code, t);
        }
    }

    private final int code;

    DirectionReportType(int code) {
        this.code = code;
    }

    /**
     * Codes with no constant give null.
     */
    public static DirectionReportType fromCode(int code) {
        return typesByCode.get(code);
    }
}
