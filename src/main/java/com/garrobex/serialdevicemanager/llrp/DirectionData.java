package com.garrobex.serialdevicemanager.llrp;

import com.dordavo.octane.DirectionReport;

/**
 * A direction report of an Octane reader together with the address of the reader that sent it.
 */
public class DirectionData {
    public String address;
    public DirectionReport directionReport;

    /**
     * The address tells apart the reports of different readers, which all arrive through the one
     * helper handler.
     */
    public DirectionData(String address, DirectionReport directionReport) {
        this.address = address;
        this.directionReport = directionReport;
    }
}
