package com.dordavo.octane;

import java.util.ArrayList;

/**
 * Class that represents a single tag observation.
 */
public class Tag {

    /**
     * The tag identifier (EPC).
     */
    private TagData tagData;
    private double peakRssi;
    private TagData secondaryTagData;
    private short antennaPort;
    private boolean complete;

    /**
     * After construction, tagData and secondaryTagData are empty TagData objects, complete is
     * false, peakRssi is 0.0 and antennaPort is 0.
     */
    public Tag() {
        tagData = new TagData();
        new DordavoTimestamp();
        new DordavoTimestamp();
        secondaryTagData = new TagData();
        new GpsCoordinates();
        new ArrayList<>();
        new TagModelDetails();
        complete = false;
    }

    /**
     * Stores the reference as given. A null replaces the empty TagData set by the constructor.
     */
    protected void setTagData(final TagData tagData) {
        this.tagData = tagData;
    }

    /**
     * Contains the tag identifier (EPC) for a tag
     *
     * @return TagData for the tag.
     */
    public TagData getTagData() {
        return this.tagData;
    }

    /**
     * The largest power (RSSI) detected for the tag.
     *
     * @return peak rssi value.
     */
    public double getPeakRssi() {
        return this.peakRssi;
    }

    /**
     * The secondary tag data for the tag.
     *
     * @return  the secondary tag data for the tag.
     */
    public TagData getSecondaryTagData() {
        return this.secondaryTagData;
    }

    /**
     * Gets a value that specifies if the tag read is complete.
     * @return check if tag is complete.
     */
    public boolean isComplete() {
        return this.complete;
    }

    /**
     * Returns the antenna port that detected the tag.
     *
     * @return antennaPort a tag was seen on
     */
    public short getAntennaPort() {
        return this.antennaPort;
    }

    protected void setPeakRssi(double peakRssi) {
        this.peakRssi = peakRssi;
    }

    protected void setAntennaPort(final short antennaPort) {
        this.antennaPort = antennaPort;
    }

    /**
     * Same rule as setTagData: the reference is kept, and null is accepted.
     */
    protected void setSecondaryTagData(final TagData tagData) {
        this.secondaryTagData = tagData;
    }

    /**
     * complete starts false and changes only through this setter.
     */
    protected void setComplete(final boolean complete) { this.complete = complete; }

    /**
     * This and every apply method below have empty bodies. The argument is discarded and the Tag
     * is left unchanged.
     */
    protected  void applyFlagNine(final boolean value) {
    }

    protected  void applyFlagTen(final boolean value) {
    }

    protected  void applyFlagEleven(final boolean value) {
    }

    protected  void applyDoubleOne(final double value) {
    }

    protected  void applyGpsCoordinates(final GpsCoordinates value) {
    }

    protected void applyTimestamp(DordavoTimestamp timestamp) {
    }

    protected void applyTagModelDetails(final TagModelDetails tagModelDetails) {
    }

    protected void applySecondTimestamp(DordavoTimestamp timestamp) {
    }

    protected void applyShortOne(final short shortValue) {
    }

    protected void applyFlagOne(final boolean flag) {
    }

    protected void applyDoubleTwo(final double doubleValue) {
    }

    protected void applyShortTwo(final short shortValue) {
    }

    protected void applyFlagTwo(final boolean flag) {
    }

    protected void applyDoubleThree(final double doubleValue) {
    }

    protected void applyShortThree(final short shortValue) {
    }

    protected void applyFlagThree(final boolean flag) {
    }

    protected void applyFlagFour(final boolean flag) {
    }

    protected void applyFlagFive(final boolean flag) {
    }

    protected void applyFlagSix(final boolean flag) {
    }

    protected void applyFlagSeven(final boolean flag) {
    }

    protected void applyFlagEight(final boolean flag) {
    }
}
