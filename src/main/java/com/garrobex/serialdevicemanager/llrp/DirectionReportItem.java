package com.garrobex.serialdevicemanager.llrp;

import java.util.Date;

/**
 * The passage of one tag through a direction reader's sectors: where and when it entered, where
 * it was last read and, once it left, where and when it exited (status 1). toString gives the
 * EPC, so the direction list is keyed by EPC.
 */
public class DirectionReportItem {
    private String address;
    private String epc_data;
    private Date entryDate;
    private int entrySector;
    private Date currentDate;
    private int currentSector;
    private Date exitDate;
    private int exitSector;
    private int status;

    /**
     * Only the entry data is set here. The current and exit dates stay null, their sectors 0 and
     * the status 0 until the setters run.
     */
    public DirectionReportItem(String address, String epc_data, Date entryDate, int entrySector) {
        this.address = address;
        this.epc_data = epc_data;
        this.entryDate = entryDate;
        this.entrySector = entrySector;
    }

    public String getAddress() { return address; }

    public String getEpc_data() { return epc_data; }

    public Date getEntryDate() { return entryDate; }

    public int getEntrySector() { return entrySector; }

    public Date getCurrentDate() { return currentDate; }

    public void setCurrentDate(Date currentDate) { this.currentDate = currentDate; }

    public int getCurrentSector() { return currentSector; }

    public void setCurrentSector(int currentSector) { this.currentSector = currentSector; }

    public Date getExitDate() { return exitDate; }

    public void setExitDate(Date exitDate) { this.exitDate = exitDate; }

    public int getExitSector() { return exitSector; }

    public void setExitSector(int exitSector) { this.exitSector = exitSector; }

    public int getStatus() { return status; }

    public void setStatus(int status) { this.status = status; }

    /**
     * The direction list uses this text as its key, so changing it changes how items are matched.
     * A null EPC gives a null key.
     */
    @Override
    public String toString() {
        return epc_data;
    }
}
