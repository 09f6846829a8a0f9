/*
 * One tag read from a reader: reader address, EPC, TID, antenna and RSSI. toString returns the
 * EPC, so list views show it.
 */
package com.garrobex.serialdevicemanager.llrp;

public class TagData {
    public String address;
    public String epc_data;
    public String tid_data;
    public int antenna;
    public int rssi;

    public TagData(String address,String epc_data, String tid_data, int antenna, int rssi){
        this.address = address;
        this.epc_data = epc_data;
        this.tid_data = tid_data;
        this.antenna = antenna;
        this.rssi = rssi;
    }

    @Override
    public String toString() {
        return epc_data;
    }
}
