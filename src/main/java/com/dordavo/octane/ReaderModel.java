package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Dordavo reader model enumeration values.
 */
public enum ReaderModel {
    /** Unknown Reader Model */
    Unknown(0),
    /** SpeedwayR220 Reader Model */
    SpeedwayR220(2001001),
    /** SpeedwayR420 Reader Model */
    SpeedwayR420(2001002),
    /** XPortal Reader Model */
    XPortal(2001003),
    /** XArrayWm Reader Model */
    XArrayWM(2001004),
    /** XArrayEAP Reader Model */
    XArrayEAP(2001006),
    /** XArray Reader Model */
    XArray(2001007),
    /** XSpan Reader Model */
    XSpan(2001008),
    /** SpeedwayR120 Reader Model */
    SpeedwayR120(2001009);

    /**
     * Codes run from 2001001 to 2001009 but skip 2001005, which therefore decodes to Unknown.
     */
    private static Map<Integer,ReaderModel> modelsByCode = new HashMap<Integer, ReaderModel>();
    static {
        for(ReaderModel value : ReaderModel.values()) {
            modelsByCode.put(value.code, value);
        }
    }

    private final int code;
    private ReaderModel(int code){
        this.code = code;
    }

    public static ReaderModel fromCode(int code){
        ReaderModel model = modelsByCode.get(code);
        // Unlike the status enums, an unmapped code falls back to Unknown rather than null, so
        // this never returns null.
        return (model != null) ? model : ReaderModel.Unknown;
    }

    /**
     * Method to see if the reader model is an XArray.
     * @return true if the model is XArray
     */
    public boolean isXArray() {
        // XSpan is not counted here. isXArrayOrXSpan includes it.
        return (this == XArrayWM ||
                this == XArrayEAP ||
                this == XArray);
    }

    /**
     * Method to see if the reader model is an XArray or XSpan
     * @return true if the model is an XArray or XSpan
     */
    public boolean isXArrayOrXSpan() {
        return (this == XArrayWM ||
                this == XArrayEAP ||
                this == XArray ||
                this == XSpan);
    }
}
