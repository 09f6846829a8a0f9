package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Represents the persistence of a QT data profile or access range.
 */
public enum QtPersistence {
    Unknown(0),

    /**
     * Temporary QT Control word.
     */
    Temporary(1),

    /**
     * Permanent QT Control word.
     */
    Permanent(2);

    /**
     * Maps codes 0, 1 and 2 to their constants. It is filled once, when the enum class
     * initializes.
     */
    static private Map<Integer,QtPersistence> persistenceByCode = new HashMap<Integer, QtPersistence>();
    static {
        for(QtPersistence value : QtPersistence.values()) {
            persistenceByCode.put(value.code, value);
        }
    }

    private final int code;
    private QtPersistence(int code){
        this.code = code;
    }
}
