/*
 * Holds one tag's direction report: code in this package creates it with the package-private
 * constructor and fills it with package-private setters, while outside callers can only read it
 * through the public getters and toString. Object fields stay null and sectors stay 0 until they
 * are set, and toString prints every field, writing NULL for any object that is unset.
 */
package com.dordavo.octane;

/**
 * 
 * Direction report for a specific tag.
 * 
 */
public class DirectionReport {
    private TagData epc = null;
    private DordavoTimestamp firstSeenTime = null;
    private DordavoTimestamp lastReadTime = null;
    private short firstSeenSector = 0;
    private short lastReadSector = 0;
    private DirectionReportType reportType = null;
    private DirectionTagPopulationStatus tagPopulationStatus = null;

    DirectionReport() {
    }

    public TagData getEpc() {
        return this.epc;
    }

    void setEpc(TagData tagData) {
        this.epc = tagData;
    }

    public DordavoTimestamp getFirstSeenTime() {
        return this.firstSeenTime;
    }

    void setFirstSeenTime(DordavoTimestamp firstSeenTime) {
        this.firstSeenTime = firstSeenTime;
    }

    public short getFirstSeenSector() {
        return this.firstSeenSector;
    }

    void setFirstSeenSector(short firstSeenSector) {
        this.firstSeenSector = firstSeenSector;
    }

    public short getLastReadSector() {
        return this.lastReadSector;
    }

    void setLastReadSector(short lastSeenSector) {
        this.lastReadSector = lastSeenSector;
    }

    public DordavoTimestamp getLastReadTime() {
        return this.lastReadTime;
    }

    void setLastReadTime(DordavoTimestamp lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public DirectionReportType getReportType() {
        return this.reportType;
    }

    void setReportType(DirectionReportType reportType) {
        this.reportType = reportType;
    }

    @Override
    public String toString() {
        // The platform separator is used, so lines end with "\n" on Unix-like systems and with
        // "\r\n" on Windows.
        final String lineSeparator = System.getProperty("line.separator");
        // 300 is only the starting capacity; the StringBuilder grows as needed when the output is
        // longer.
        StringBuilder builder =
                new StringBuilder(300).append("DIRECTION REPORT:").append(lineSeparator)
                        .append("--------------------------------------------------").append(lineSeparator);

        builder.append("epc: ").append(epc == null ? "NULL" : epc.toString()).append(lineSeparator);
        // toDate divides the stored microseconds by 1000, so a timestamp of 1,500,000 prints as
        // the Date 1,500 ms after the epoch, and the part below a millisecond is dropped.
        builder.append("firstSeenTime: ").append(firstSeenTime == null ? "NULL" : firstSeenTime.toDate().toString())
                .append(lineSeparator);
        builder.append("lastReadTime: ").append(lastReadTime == null ? "NULL" : lastReadTime.toDate().toString())
                .append(lineSeparator);
        builder.append("firstSeenSector: ").append(firstSeenSector).append(lineSeparator);
        builder.append("lastReadSector: ").append(lastReadSector).append(lineSeparator);
        builder.append("reportType: ").append((reportType == null) ? "NULL" : reportType.toString()).append(lineSeparator);
        builder.append("tagPopulationStatus: ").append((tagPopulationStatus == null) ? "NULL" : tagPopulationStatus.toString())
                .append(lineSeparator);

        return builder.toString();
    }

    /**
     * This field has no getter, so callers can see its value only through toString.
     */
    void setTagPopulationStatus(DirectionTagPopulationStatus tagPopulationStatus) {
        this.tagPopulationStatus = tagPopulationStatus;
    }
}
