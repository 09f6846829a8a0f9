package com.dordavo.octane;

/**
 * Class that represents the status of a reader.
 */
public class Status {
    /**
     * Null until setTiltSensorValue is called.
     */
    private TiltSensorValue tiltSensorValue;

    /**
     * Returns the tilt sensor value of the reader.
     * @return Tilt sensor value of the reader.
     */
    public TiltSensorValue getTiltSensorValue() {
        return this.tiltSensorValue;
    }

    protected  void setTiltSensorValue(final TiltSensorValue tiltSensorValue) {
        this.tiltSensorValue = tiltSensorValue;
    }

    /**
     * The apply methods below ignore their arguments. Calling them on a plain Status changes
     * nothing, so the tilt sensor value is the only state stored.
     */
    protected  void applyAntennaStatus(final AntennaStatusGroup antennaStatusGroup) {
        // nothing to do here.
    }

    protected  void applyGpiStatus(GpiStatusGroup gpiStatusGroup) {
        // nothing to do here.
    }

    protected  void applyShortStatus(short value) {
        // nothing to do here.
    }

    protected  void applyBooleanStatus(boolean value) {
        // nothing to do here.
    }

    protected  void applyOtherBooleanStatus(boolean value) {
        // nothing to do here.
    }

    protected  void applyAntennaHubStatus(final AntennaHubStatusGroup antennaHubStatusSet) {
        // nothing to do here.
    }
}
