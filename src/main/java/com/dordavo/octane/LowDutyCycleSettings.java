/*
 * A low duty cycle switch that is off by default, with on and off durations that have no setters
 * and so stay 0.
 */
package com.dordavo.octane;

public class LowDutyCycleSettings 
{
    public void setEnabled(Boolean value) 
    {
        this.enabled = value;
    }

	public int getOffDuration() 
    {
        return this.offDuration;
    }

	public Boolean getEnabled() 
    {
        return enabled;
    }

	public int getOnDuration() 
    {
        return onDuration;
    }

	private Boolean enabled = false;
	private int onDuration;
	private int offDuration;
}
