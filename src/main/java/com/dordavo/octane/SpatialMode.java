package com.dordavo.octane;

/**
 * Represents the spatial Modes.
 *
 */
public enum SpatialMode {

    /**
     * Inventory Mode.
     */
    Inventory,

    /**
     * Tag Location Mode.
     */
    Location,

    /**
     * Tag Direction Mode.
     */
    Direction

}
