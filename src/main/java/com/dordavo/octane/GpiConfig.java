/*
 * Mutable settings for one GPI port: a port number, an enabled flag and a debounce time, each
 * stored as given without checks.
 */
package com.dordavo.octane;

public class GpiConfig {
    public void setPort(int value) {
        this.port = value;
    }

    public Boolean getEnabled() {
        return enabled;
    }

    public int getPort() {
        return this.port;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public long getDebounceTime() {
        return this.debounceTime;
    }

    public void setDebounceTime(long debounceTime) {
        this.debounceTime = debounceTime;
    }

    private int port;
    /**
     * A boxed Boolean, so it is null until setEnabled is called, and unboxing the result of
     * getEnabled then throws NullPointerException.
     */
    private Boolean enabled;
    private long debounceTime;
}
