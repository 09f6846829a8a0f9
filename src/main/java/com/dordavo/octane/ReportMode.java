package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the mode in which tag data is transmitted to the client.
 *
 */
public enum ReportMode {
    /**
     * Tag data is accumulated on the reader and is sent to the client when queried
     */
    WaitForQuery(0),

    /**
     * Tag data is sent to the client as tags are singulated
     */
    Individual(1),

    /**
     * Tag data is accumulated on the reader and is sent to the client when the tag inventory operation stops
     */
    BatchAfterStop(2);

    /**
     * Codes 0 to 2 map one-to-one to the constants. The map is filled once at class
     * initialization, after all constants exist.
     */
    static private Map<Integer,ReportMode> modesByCode = new HashMap<Integer, ReportMode>();
    static {
        for(ReportMode value : ReportMode.values()) {
            modesByCode.put(value.code, value);
        }
    }

    private final int code;
    private ReportMode(int code){
        this.code = code;
    }
}
