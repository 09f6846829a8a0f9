package com.dordavo.octane;

/**
 * NotMatch selects tags for which the filter comparison fails.
 */
public enum TagFilterOp {
    /**
     * Matches the tag filter.
     */
    Match,
    /**
     * Inverts the filter.
     */
    NotMatch,
}
