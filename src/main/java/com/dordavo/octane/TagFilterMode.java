package com.dordavo.octane;

/**
 * Selects which tag filters are applied.
 */
public enum TagFilterMode {
    /**
     * No filter.
     */
    None(0),

    /**
     * Only filter 1.
     */
    OnlyFilter1(1),

    /**
     * Only filter 2.
     */
    OnlyFilter2(2),

    /**
     * Filter 1 and filter 2 combined with and logic.
     */
    Filter1AndFilter2(3),

    /**
     * Filter 1 and filter 2 combined with or logic.
     */
    Filter1OrFilter2(4);

    /**
     * The numeric value is accepted but not stored, so it cannot be read back from the constant.
     */
    TagFilterMode(int value) {
    }
}
