/*
 * Keepalive settings: switches for the period and the timeout, plus their millisecond values. Only
 * the switches have setters, so periodMs and timeoutMs stay 0.
 */
package com.dordavo.octane;

public class KeepaliveConfig {
	public Boolean getPeriodEnabled() 
    {
        return periodEnabled;
    }

    public Boolean getTimeoutEnabled() 
    {
        return timeoutEnabled;
    }

    public int getPeriodMs() 
    {
        return periodMs;
    }

	public long getTimeoutMs() 
    {
        return timeoutMs;
    }

    public void setPeriodEnabled(Boolean periodEnabled) 
    {
        this.periodEnabled = periodEnabled;
    }

    public void setTimeoutEnabled(Boolean timeoutEnabled) 
    {
        this.timeoutEnabled = timeoutEnabled;
    }

	/**
	 * Boxed Booleans are null until they are set, so unboxing what their getters return then
	 * throws NullPointerException.
	 */
	private Boolean timeoutEnabled;
	private long timeoutMs;
	private Boolean periodEnabled;
	private int periodMs;
}
