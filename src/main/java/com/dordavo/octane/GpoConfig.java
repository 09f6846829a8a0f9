package com.dordavo.octane;

public class GpoConfig {

    private int port;
    /**
     * The default mode is Normal with a zero pulse duration.
     */
    private GpoMode mode = GpoMode.Normal;
    private long pulseDuration = 0L;

    /**
     * Sets the port of the GpoConfig to the given value
     */
    public void setPort(int port) {
        this.port = port;
    }

    /**
     * Gets the mode of the GpoConfig
     */
    public GpoMode getMode() {
        return this.mode;
    }

    /**
     * Gets the port of the GpoConfig
     */
    public int getPort() {
        return this.port;
    }

    /**
     * Sets the mode of the GpoConfig to the given value
     */
    public void setMode(GpoMode GPO_mode) {
        this.mode = GPO_mode;
    }

    /**
     * Gets the pulseDuration of the GpoConfig
     */
    public long getPulseDuration() {
        return this.pulseDuration;
    }

    /**
     * Sets the pulseDuration of the GpoConfig to the given value.
     */
    public void setPulseDuration(long pulseDuration) {
        // The value is not checked, so zero or a negative duration is stored as given.
        this.pulseDuration = pulseDuration;
    }


}
