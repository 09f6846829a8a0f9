package com.dordavo.octane;

/**
 * Contains configuration information for an Xarray, backed by a {@link SpatialConfig}.
 */
@Deprecated
public class XArrayConfig {

    /**
     * Every setting is delegated to this instance, so the Xarray view and getSpatialConfig always
     * share the same state.
     */
    private SpatialConfig spatialConfig = new SpatialConfig();

    @Deprecated
    public XArrayConfig() {
    }

    /**
     * Sets the Xarray mode, one of: {@link XArrayMode#WideAreaMonitor}, {@link XArrayMode#Location} or {@link XArrayMode#Direction}.
     */
    public void setMode(XArrayMode mode) {
        // WideAreaMonitor is stored as Inventory; a null mode also ends up as Inventory.
        this.spatialConfig.setSpatialMode(XArrayMode.toSpatialMode(mode));
    }

    /**
     * Gets the placement configuration.
     */
    public PlacementConfig getPlacementConfig() {
        return this.spatialConfig.getPlacementConfig();
    }

    /**
     * Package-private access gives in-package code the underlying configuration without going
     * through the deprecated API.
     */
    SpatialConfig getSpatialConfig() {
        return this.spatialConfig;
    }

    /**
     * Gets the location configuration.
     */
    public LocationConfig getLocationConfig() {
        return this.spatialConfig.getLocationConfig();
    }

}
