package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the current reader operating mode.
 */

public enum ReaderMode {
    /**
     * High throughput but poor tolerance to multipath reflections.
     */
    MaxThroughput(0),

    /**
     * Moderate throughput with good tolerance to multipath reflections.
     */
    Hybrid(1),

    /**
     * Dense reader with Miller 4 modulation.
     */
    DenseReaderM4(2),

    /**
     * Dense reader with Miller 8 modulation.
     */
    DenseReaderM8(3),

    /**
     * Max Miller mode.
     */
    MaxMiller(4),

    /**
     * Second dense reader mode with Miller 4 modulation.
     */
    DenseReaderM4Two(5),

    /**
     * Dense reader Auto Setup mode.
     */
    AutoSetDenseReader(1000),

    /**
     * Dense reader Auto Setup mode using deep scan.
     */
    AutoSetDenseReaderDeepScan(1002),

    /**
     * Static Fast Auto Setup mode.
     */
    AutoSetStaticFast(1003),

    /**
     * Static Dense Reader Auto Setup Mode.
     */
    AutoSetStaticDRM(1004),

    /**
     * Custom Auto Setup mode.
     */
    AutoSetCustom(1005);


    /**
     * Codes are not contiguous. Fixed modes use 0 to 5 and auto-set modes use 1000 and up, with
     * 1001 unassigned.
     */
    private static Map<Integer,ReaderMode> modesByCode = new HashMap<Integer, ReaderMode>();
    static {
        for(ReaderMode value : ReaderMode.values()) {
            modesByCode.put(value.code, value);
        }
    }

    /**
     * Fixed per constant, and getCode returns it unchanged: 1004 for AutoSetStaticDRM, not its
     * ordinal 9.
     */
    private final int code;
    private ReaderMode(int code){
        this.code = code;
    }

    /**
     * code value for this enum value
     * @return Code value for this enum value
     */
    public int getCode() {
        return code;
    }

}
