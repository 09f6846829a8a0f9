package com.dordavo.octane;

/**
 * GPS coordinates, longitude and latitude.
 */
public class GpsCoordinates {
    /**
     * This does nothing, so the latitude value is dropped.
     */
    protected void setLatitude(double latitude) {
    }

    /**
     * This does nothing, so the longitude value is dropped.
     */
    protected void setLongitude(double longitude) {
    }
}
