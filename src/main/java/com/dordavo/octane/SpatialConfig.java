package com.dordavo.octane;

/**
 * Class used to control the associated settings for the reader in
 * different spatial modes of operation.
 */
public class SpatialConfig {

    /**
     * Left null until setSpatialMode is called. The constructor picks no default.
     */
    private SpatialMode spatialMode;
    private PlacementConfig placementConfig;
    private LocationConfig locationConfig;
    private DirectionConfig directionConfig;

    /**
     * Package-private. The three sub-configs are created here and never replaced, so their getters
     * never return null. Callers change them in place.
     */
    SpatialConfig() {
        placementConfig = new PlacementConfig();
        locationConfig = new LocationConfig();
        directionConfig = new DirectionConfig();
    }


    /**
     * Sets the spatial mode.
     * @param spatialMode Spatial Mode
     */
    public void setSpatialMode(SpatialMode spatialMode) {
        this.spatialMode = spatialMode;
    }

    /**
     * Gets the location configuration for this spatial configuration.
     * @return Location configuration for this spatial configuration
     */
    public LocationConfig getLocationConfig() {
        return locationConfig;
    }

    /**
     * Gets the spatial mode for this spatial configuration.
     * @return Spatial mode for this spatial configuration.
     */
    public SpatialMode getSpatialMode() {
        return spatialMode;
    }

    /**
     * Gets the placement configuration for this spatial configuration.
     * @return Placement configuration for this spatial configuration.
     */
    public PlacementConfig getPlacementConfig() {
        return placementConfig;
    }

    /**
     * Gets the direction configuration for this spatial configuration.
     * @return Direction configuration for this spatial configuration.
     */
    public DirectionConfig getDirectionConfig() {
        return directionConfig;
    }
}
