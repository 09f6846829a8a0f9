package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the Data Profile operation parameter of the QT Write Op
 */
public enum QtDataProfile {
    Unknown(0),

    /**
     * Private mode.
     */
    Private(1),

    /**
     * Public mode.
     */
    Public(2);

    /**
     * Filled in the static block, not the constructor, because static fields are not yet set while
     * enum constants are being built.
     */
    static private Map<Integer,QtDataProfile> valuesByCode = new HashMap<Integer, QtDataProfile>();
    static {
        for(QtDataProfile value : QtDataProfile.values()) {
            valuesByCode.put(value.code, value);
        }
    }

    /**
     * Returns null, not Unknown, for any code other than 0, 1 or 2.
     */
    public static QtDataProfile fromCode(int code){
        return valuesByCode.get(code);
    }

    private final int code;
    private QtDataProfile(int code){
        this.code = code;
    }
}
