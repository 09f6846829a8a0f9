/*
 * Placement settings for one antenna: zone id, x and y offsets, height and orientation, each a
 * plain field with a getter and setter. Every field defaults to 0, and the setters store values
 * without checks, so negative offsets and orientations above 360 are kept as given.
 */
package com.dordavo.octane;

public class PlacementConfig {
    public void setAntenna(short value) {
        this.antenna = value;
    }

    public int getYOffset() {
        return this.yOffset;
    }

    public short getAntenna() {
        return antenna;
    }

    public short getZoneId() {
        return this.zoneId;
    }

    /**
     * antenna and zoneId are shorts, so they are limited to -32768 to 32767.
     */
    private short antenna;
    private short zoneId;
    private int xOffset;
    private int yOffset;

    public int getXOffset() {
        return this.xOffset;
    }

    public void setYOffset(int value) {
        this.yOffset = value;
    }

    public void setXOffset(int value) {
        this.xOffset = value;
    }

    public void setZoneId(short value) {
        this.zoneId = value;
    }

    private short heightCm;

    public short getHeightCm() {
        return heightCm;
    }

    public void setHeightCm(short heightCm) {
        this.heightCm = heightCm;
    }

    private short orientationDegrees;

    public short getOrientationDegrees() {
        return orientationDegrees;
    }

    public void setOrientationDegrees(short orientationDegrees) {
        this.orientationDegrees = orientationDegrees;
    }
}
