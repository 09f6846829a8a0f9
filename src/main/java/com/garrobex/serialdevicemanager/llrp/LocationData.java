package com.garrobex.serialdevicemanager.llrp;

import java.util.Date;

/**
 * One location report of a tag from an xArray reader: its position in centimetres, the number
 * of reads it was computed from and when it was reported. toString gives the EPC, so the
 * location list is keyed by EPC.
 */
public class LocationData {
    /**
     * Stores the arguments as given; localDateTime keeps the caller's Date object, so changing
     * that object later changes this report too.
     */
    public String address;
    public String epc_data;
    public int x;
    public int y;
    public int readCount;
    public Date localDateTime;

    public LocationData(String address, String epc_data, int x, int y, int readCount, Date localDateTime) {
        this.address = address;
        this.epc_data = epc_data;
        this.x = x;
        this.y = y;
        this.readCount = readCount;
        this.localDateTime = localDateTime;
    }

    @Override
    public String toString() {
        return epc_data;
    }
}
