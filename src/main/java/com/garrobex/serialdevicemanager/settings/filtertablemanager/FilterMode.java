/*
 * Filter modes with fixed integer codes, so that a mode can be stored as an int and mapped back.
 */
package com.garrobex.serialdevicemanager.settings.filtertablemanager;

public enum FilterMode {
    IGNORE(0), ALLOW(1), IGNORE_START_WITH(2), ALLOW_START_WITH(3);
    public final int value;

    FilterMode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static FilterMode fromValue(int value) {
        for (FilterMode m : values()) {
            if (m.value == value) return m;
        }
        // An unknown code, such as 7, gives null.
        return null;
    }

    /**
     * Codes 0 and 2, the IGNORE modes, are labelled BLOCK, and unknown codes give null.
     */
    public static String labelFor(int value) {
        switch (value) {
            case 0: return "BLOCK";
            case 1: return "ALLOW";
            case 2: return "BLOCK start with";
            case 3: return "ALLOW start with";
            default: return null;
        }
    }
}
