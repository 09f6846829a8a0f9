/*
 * Maps each Xarray mode to a spatial mode: WideAreaMonitor becomes Inventory, and Location and
 * Direction keep their names.
 */
package com.dordavo.octane;

import java.util.HashMap;
import java.util.Map;

/**
 * Defines the modes of operation for the Xarray.
 */
@Deprecated
public enum XArrayMode {
    /**
     * Wide Area Monitor (WAM) mode.
     */
    WideAreaMonitor,

    /**
     * Location mode.
     */
    Location,

    /**
     * Direction mode.
     */
    Direction;

    private static Map<XArrayMode, SpatialMode> toSpatialMap;
    private static Map<SpatialMode, XArrayMode> fromSpatialMap;

    static {
        toSpatialMap = new HashMap<XArrayMode, SpatialMode>();
        toSpatialMap.put(WideAreaMonitor, SpatialMode.Inventory);
        toSpatialMap.put(Location, SpatialMode.Location);
        toSpatialMap.put(Direction, SpatialMode.Direction);

        // The reverse table, taking each of those three spatial modes back to its Xarray mode.
        fromSpatialMap = new HashMap<SpatialMode, XArrayMode>();
        fromSpatialMap.put(SpatialMode.Inventory, WideAreaMonitor);
        fromSpatialMap.put(SpatialMode.Location, Location);
        fromSpatialMap.put(SpatialMode.Direction, Direction);
    }

    static SpatialMode toSpatialMode(XArrayMode mode) {
        SpatialMode m = toSpatialMap.get(mode);
        // A null mode or one missing from the table falls back to Inventory; toSpatialMode(null)
        // returns SpatialMode.Inventory.
        if (m == null) {
            return SpatialMode.Inventory;
        }
        return m;
    }
}
