/*
 * Location report for one tag: package code sets the tag, timestamp, sectors and type, and callers
 * read them through getters.
 */
package com.dordavo.octane;

public class LocationReport {
    LocationReport() {
        // Created here, so getConfidenceFactors never returns null.
        confidenceFactors = new LocationConfidenceFactors();
    }

    protected void setTag(TagData tag) {
        this.tag = tag;
    }

    public TagData getTag() {
        return this.tag;
    }

    private TagData tag;

    public int getFromSector() {
        return this.fromSector;
    }

    public int getToSector() {
        return this.toSector;
    }

    private DordavoTimestamp timestamp;

    public DordavoTimestamp getTimestamp() {
        return timestamp;
    }

    protected void setTimestamp(DordavoTimestamp t) {
        this.timestamp = t;
    }

    /**
     * The sectors default to 0, and the tag and timestamp to null, until their setters run.
     */
    private int toSector;

    protected void setToSector(int value) {
        this.toSector = value;
    }

    private int fromSector;

    protected void setFromSector(int s) {
        this.fromSector = s;
    }

    protected void setReportType(LocationReportType type) {
    }

    public LocationConfidenceFactors getConfidenceFactors() {
        return this.confidenceFactors;
    }

    private LocationConfidenceFactors confidenceFactors;
}
