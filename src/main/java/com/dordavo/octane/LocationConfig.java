/*
 * Mutable location settings: antenna, power and threshold indexes, signal measurement switches,
 * timing intervals, report switches and several lists. Most values have plain getters and setters
 * that store input without checks. maxDistance, txPowerInDbm, maxTxPower and filterEnabled can
 * only be read, so they keep their initial values.
 */
package com.dordavo.octane;

import java.util.ArrayList;
import java.util.List;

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
	 * The lists are returned directly, so callers set channels, antennas, disabled ports and
	 * algorithm control by editing them in place; each list starts empty.
	 */
	public List<Integer> getChannelList() 
    {
        return channelList;
    }

	public void setLowConfidenceEnabled(boolean value)
    {
        lowConfidenceEnabled = value;
    }

	public List<Short> getAntennaList() 
    {
        return antennaList;
    }

	public Boolean getFilterEnabled() 
    {
        return filterEnabled;
    }

	private short antenna;
	/**
	 * Both indexes default to 0 and are not checked against any range.
	 */
	private short txPowerIndex;
	private short rxThresholdIndex;
	/**
	 * The rssi, phase, frequency and low-confidence switches all default to false.
	 */
	private boolean rssiEnabled;
	private boolean phaseEnabled;
	private boolean frequencyEnabled;
	/**
	 * No setter exists, so this stays 0.0.
	 */
	private double maxDistance;
	private boolean lowConfidenceEnabled;
	/**
	 * Starts true and has no setter, so getFilterEnabled always returns true.
	 */
	private Boolean filterEnabled = true;
	private List<Short> antennaList = new ArrayList<Short>();
	private List<Integer> channelList = new ArrayList<Integer>();

    /**
     * The interval values are shorts, so each is limited to 32767 seconds; negative values are
     * stored as given.
     */
    private short computeWindowSeconds;

    public short getComputeWindowSeconds() {
        return computeWindowSeconds;
    }

    public void setComputeWindowSeconds(short computeWindowSeconds) {
        this.computeWindowSeconds = computeWindowSeconds;
    }

    private short tagAgeIntervalSeconds;

    public short getTagAgeIntervalSeconds() {
        return tagAgeIntervalSeconds;
    }

    public void setTagAgeIntervalSeconds(short tagAgeIntervalSeconds) {
        this.tagAgeIntervalSeconds = tagAgeIntervalSeconds;
    }

    private short updateIntervalSeconds;

    public short getUpdateIntervalSeconds() {
        return updateIntervalSeconds;
    }

    public void setUpdateIntervalSeconds(short updateIntervalSeconds) {
        this.updateIntervalSeconds = updateIntervalSeconds;
    }

    private List<Short> disabledAntennaPorts = new ArrayList<Short>();

    public List<Short> getDisabledAntennaPorts() {
        return disabledAntennaPorts;
    }

    private List<Integer> algorithmControl = new ArrayList<Integer>();

    public List<Integer> getAlgorithmControl() {
        return algorithmControl;
    }

    /**
     * Starts true and cannot be changed in this class, so isMaxTxPower always returns true and
     * txPowerInDbm keeps its default of 0.0.
     */
    private boolean maxTxPower = true;

    public boolean isMaxTxPower() {
        return maxTxPower;
    }

    private double txPowerInDbm;

    public double getTxPowerInDbm() {
        return txPowerInDbm;
    }

    /**
     * The four report switches default to false, so each flag stays off until its setter is
     * called.
     */
    private boolean entryReportEnabled;

    public boolean isEntryReportEnabled() {
        return entryReportEnabled;
    }

    public void setEntryReportEnabled(boolean entryReportEnabled) {
        this.entryReportEnabled = entryReportEnabled;
    }

    private boolean exitReportEnabled;

    public boolean isExitReportEnabled() {
        return exitReportEnabled;
    }

    public void setExitReportEnabled(boolean exitReportEnabled) {
        this.exitReportEnabled = exitReportEnabled;
    }

    private boolean diagnosticReportEnabled;

    public boolean isDiagnosticReportEnabled() {
        return diagnosticReportEnabled;
    }

    public void setDiagnosticReportEnabled(boolean diagnosticReportEnabled) {
        this.diagnosticReportEnabled = diagnosticReportEnabled;
    }

    private boolean updateReportEnabled;

    public boolean isUpdateReportEnabled() {
        return updateReportEnabled;
    }

    public void setUpdateReportEnabled(boolean updateReportEnabled) {
        this.updateReportEnabled = updateReportEnabled;
    }
}
