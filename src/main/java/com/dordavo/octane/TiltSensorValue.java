package com.dordavo.octane;

/**
 * Holds the value of the tag tilt sensor.
 */
public class TiltSensorValue {
    /**
     * Both axes start at 0 until set.
     */
    private int tiltX;
    private int tiltY;

    /**
     * Gets the horizontal axis tilt of a tag.
     */
    public int getTiltX() {
        return tiltX;
    }

    /**
     * Gets the vertical axis tilt of a tag.
     */
    public int getTiltY() {
        return tiltY;
    }

    /**
     * Protected, so only code in this package or subclasses can set the tilt values.
     */
    protected void setTiltX(int tiltX) {
        this.tiltX = tiltX;
    }

    protected void setTiltY(int tiltY) {
        this.tiltY = tiltY;
    }
}
