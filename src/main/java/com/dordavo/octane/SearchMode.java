package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the search pattern used to inventory the tags in the antenna's field of view.
 */
public enum SearchMode {
    /**
     * The reader selects the search pattern.
     */
    ReaderSelected(0),

    /**
     * Single target inventory.
     */
    SingleTarget(1),

    /**
     * Dual target inventory.
     */
    DualTarget(2),

    /**
     * Tag Focus inventory.
     */
    TagFocus(3),

    /**
     * Single target inventory with reset.
     */
    SingleTargetReset(5),

    /**
     * Dual target B-to-A select.
     */
    DualTargetBtoASelect(6);

    /**
     * Code 4 is unassigned and SingleTargetReset uses 5, so these codes are not the ordinal()
     * values.
     */
    private static Map<Integer,SearchMode> modesByCode = new HashMap<Integer, SearchMode>();
    static {
        for(SearchMode value : SearchMode.values()) {
            modesByCode.put(value.code, value);
        }
    }

    private final int code;
    private SearchMode(int code){
        this.code = code;
    }

    /**
     * code value for this enum value
     * @return Code value for this enum value
     */
    public int getCode() {
        // Returns the numeric code: 6 for DualTargetBtoASelect, whose ordinal is 5.
        return code;
    }
}
