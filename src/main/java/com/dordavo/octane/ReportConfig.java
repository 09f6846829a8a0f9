package com.dordavo.octane;

import java.util.ArrayList;

/**
 * Class that represents the configuration data that controls the fields returned by the reader
 * for each tag observation.
 */
public class ReportConfig {

    /**
     * All twelve include flags are boxed Booleans that start as null, not false.
     * Settings.configure sets each to false. A ReportConfig built any other way keeps nulls until
     * a setter runs.
     */
    private Boolean includeAntennaPort;
    private Boolean includeChannel;
    private Boolean includePeakRssi;
    private Boolean includePhaseAngle;
    private Boolean includeFirstSeenTime;
    private Boolean includeLastSeenTime;
    private Boolean includeSeenCount;
    private Boolean includeDopplerFrequency;
    private Boolean includeFrequency;
    private Boolean includeGpsCoordinates;
    private Boolean includeTagSegment;
    private Boolean includeAirProtocol;

    /**
     * Also null until set. Settings.configure chooses Individual.
     */
    private ReportMode reportMode;
    /**
     * The only field initialized at declaration. It has no setter and is never replaced, so read
     * ops are added through the list from getTagReadOps.
     */
    private ArrayList<TagReadOp> tagReadOps = new ArrayList<>();

    /**
     * Returns a flag indicating whether antenna port data is enabled
     *
     * @return Flag indicating whether antenna port data is enabled
     */
    public Boolean getIncludeAntennaPort() {
        // Every getter returns the boxed value as stored. Auto-unboxing a null result into a
        // boolean throws NullPointerException.
        return includeAntennaPort;
    }

    /**
     * Returns a flag indicating whether channel of operation data is enabled
     *
     * @return Flag indicating whether channel of operation data is enabled
     */
    public Boolean getIncludeChannel() {
        return includeChannel;
    }

    /**
     * Returns a flag indicating whether air protocol data is enabled
     *
     * @return Flag indicating whether air protocol data is enabled
     */
    public Boolean getIncludeAirProtocol() {
        return includeAirProtocol;
    }

    /**
     * Returns a flag indicating whether frequency data is enabled
     *
     * @return Flag indicating whether frequency data is enabled
     */
    public Boolean getIncludeFrequency() {
        return includeFrequency;
    }

    /**
     * Returns a flag indicating whether tag seen count data is enabled
     *
     * @return Flag indicating whether tag seen count data is enabled
     */
    public Boolean getIncludeSeenCount() {
        return includeSeenCount;
    }

    /**
     * Returns a flag indicating whether peak RSSI data is enabled
     *
     * @return Flag indicating whether peak RSSI data is enabled
     */
    public Boolean getIncludePeakRssi() {
        return includePeakRssi;
    }

    /**
     * Returns a flag indicating whether GPS coordinate data is enabled
     *
     * @return Flag indicating whether GPS coordinate data is enabled
     */
    public Boolean getIncludeGpsCoordinates() {
        return includeGpsCoordinates;
    }

    /**
     * Returns a flag indicating whether phase angle data is enabled
     *
     * @return Flag indicating whether phase angle data is enabled
     */
    public Boolean getIncludePhaseAngle() {
        return includePhaseAngle;
    }

    /**
     * Returns a flag indicating whether tag segment data is enabled
     *
     * @return Flag indicating whether tag segment data is enabled
     */
    public Boolean getIncludeTagSegment() {
        return includeTagSegment;
    }

    /**
     * Returns a flag indicating whether first seen time data is enabled
     *
     * @return Flag indicating whether first seen time data is enabled
     */
    public Boolean getIncludeFirstSeenTime() {
        return includeFirstSeenTime;
    }

    /**
     * Returns a flag indicating whether Doppler frequency data is enabled
     *
     * @return Flag indicating whether Doppler frequency data is enabled
     */
    public Boolean getIncludeDopplerFrequency() {
        return includeDopplerFrequency;
    }

    /**
     * Returns a flag indicating whether last seen time data is enabled
     *
     * @return Flag indicating whether last seen time data is enabled
     */
    public Boolean getIncludeLastSeenTime() {
        return includeLastSeenTime;
    }

    /**
     * Returns the mode in which tag report data is transmitted to the client
     *
     * @return Mode in which tag report data is transmitted to the client
     */
    public ReportMode getReportMode() {
        return reportMode;
    }

    /**
     * Returns the list of tag read operations
     *
     * @return List of tag read operations
     */
    public ArrayList<TagReadOp> getTagReadOps() {
        // Hands out the live list, not a copy. Additions or removals by the caller change this
        // config directly.
        return tagReadOps;
    }

    /**
     * Sets a value indicating whether antenna port data is enabled
     *
     * @param includeAntennaPort Value indicating whether antenna port data is enabled
     */
    public void setIncludeAntennaPort(Boolean includeAntennaPort) {
        // Like every setter here, this stores the value unchecked. Passing null returns the flag
        // to its unset state.
        this.includeAntennaPort = includeAntennaPort;
    }

    /**
     * Sets a value indicating whether channel of operation data is enabled
     *
     * @param includeChannel Value indicating whether channel of operation data is enabled
     */
    public void setIncludeChannel(Boolean includeChannel) {
        this.includeChannel = includeChannel;
    }

    /**
     * Sets a value indicating whether air protocol data is enabled
     *
     * @param includeAirProtocol Value indicating whether air protocol data is enabled
     */
    public void setIncludeAirProtocol(Boolean includeAirProtocol) {
        this.includeAirProtocol = includeAirProtocol;
    }

    /**
     * Sets a value indicating whether frequency data is enabled
     *
     * @param includeFrequency Value indicating whether frequency data is enabled
     */
    public void setIncludeFrequency(Boolean includeFrequency) {
        this.includeFrequency = includeFrequency;
    }

    /**
     * Sets a value indicating whether tag seen count data is enabled
     *
     * @param includeSeenCount Value indicating whether tag seen count data is enabled
     */
    public void setIncludeSeenCount(Boolean includeSeenCount) {
        this.includeSeenCount = includeSeenCount;
    }

    /**
     * Sets a value indicating whether peak RSSI data is enabled
     *
     * @param includePeakRssi Value indicating whether peak RSSI data is enabled
     */
    public void setIncludePeakRssi(Boolean includePeakRssi) {
        this.includePeakRssi = includePeakRssi;
    }

    /**
     * Sets a value indicating whether GPS coordinate data is enabled
     *
     * @param includeGpsCoordinates Value indicating whether GPS coordinate data is enabled
     */
    public void setIncludeGpsCoordinates(Boolean includeGpsCoordinates) {
        this.includeGpsCoordinates = includeGpsCoordinates;
    }

    /**
     * Sets a value indicating whether phase angle data is enabled
     *
     * @param includePhaseAngle Value indicating whether phase angle data is enabled
     */
    public void setIncludePhaseAngle(Boolean includePhaseAngle) {
        this.includePhaseAngle = includePhaseAngle;
    }

    /**
     * Sets a value indicating whether tag segment data is enabled
     *
     * @param includeTagSegment Value indicating whether tag segment data is enabled
     */
    public void setIncludeTagSegment(Boolean includeTagSegment) {
        this.includeTagSegment = includeTagSegment;
    }

    /**
     * Sets a value indicating whether first seen time data is enabled
     *
     * @param includeFirstSeenTime Value indicating whether first seen time data is enabled
     */
    public void setIncludeFirstSeenTime(Boolean includeFirstSeenTime) {
        this.includeFirstSeenTime = includeFirstSeenTime;
    }

    /**
     * Sets a value indicating whether Doppler frequency data is enabled
     *
     * @param includeDopplerFrequency Value indicating whether Doppler frequency data is enabled
     */
    public void setIncludeDopplerFrequency(Boolean includeDopplerFrequency) {
        this.includeDopplerFrequency = includeDopplerFrequency;
    }

    /**
     * Sets a value indicating whether last seen time data is enabled
     *
     * @param includeLastSeenTime Value indicating whether last seen time data is enabled
     */
    public void setIncludeLastSeenTime(Boolean includeLastSeenTime) {
        this.includeLastSeenTime = includeLastSeenTime;
    }

    /**
     * Sets the mode in which tag report data is transmitted to the client
     *
     * @param reportMode Mode in which tag report data is transmitted to the client
     */
    public void setReportMode(ReportMode reportMode) {
        // Null is accepted and stored as is.
        this.reportMode = reportMode;
    }
}
