package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

/**
 * Location settings; most fields are primitives that default to 0 or false.
 */
public class LocationConfig {
	public short getAntenna() 
    {
        return antenna;
    }

	public void setTxPowerIndex(short value) 
    {
        this.txPowerIndex = value;
    }

	public void setRxThresholdIndex(short value) 
    {
        this.rxThresholdIndex = value;
    }

	public void setRssiEnabled(boolean value) 
    {
        this.rssiEnabled = value;
    }

	public short getTxPowerIndex() 
    {
        return this.txPowerIndex;
    }

	/**
	 * maxDistance has no setter here, so it stays 0.0.
	 */
	public double getMaxDistance() 
    {
        return this.maxDistance;
    }

	public short getRxThresholdIndex() 
    {
        return this.rxThresholdIndex;
    }

	public boolean getLowConfidenceEnabled() 
    {
        return this.lowConfidenceEnabled;
    }

	public boolean getPhaseEnabled() 
    {
        return this.phaseEnabled;
    }

	public boolean getFrequencyEnabled() 
    {
        return this.frequencyEnabled;
    }

	public boolean getRssiEnabled() 
    {
        return this.rssiEnabled;
    }

	public void setAntenna(short value) 
    {
        this.antenna = value;
    }

	public void setPhaseEnabled(boolean value) 
    {
        this.phaseEnabled = value;
    }

	public void setFrequencyEnabled(boolean value) 
    {
        this.frequencyEnabled = value;
    }

	/**
	 * Returns the live list, so callers change it in place.
	 */
	public List<Integer> getChannelList() 
    {
        return channelList;
    }

	public void setLowConfidenceEnabled(boolean value)
    {
        lowConfidenceEnabled = value;
    }

	/**
	 * Returns the live list of antenna ids, so callers change it in place.
	 */
	public List<Short> getAntennaList() 
    {
        return antennaList;
    }

	public Boolean getFilterEnabled() 
    {
        return filterEnabled;
    }

	private short antenna;
	private short txPowerIndex;
	private short rxThresholdIndex;
	private boolean rssiEnabled;
	private boolean phaseEnabled;
	private boolean frequencyEnabled;
	private double maxDistance;
	private boolean lowConfidenceEnabled;
	/**
	 * Filtering is on by default and has no setter here.
	 */
	private Boolean filterEnabled = true;
	private List<Short> antennaList = new ArrayList<Short>();
	private List<Integer> channelList = new ArrayList<Integer>();
}
