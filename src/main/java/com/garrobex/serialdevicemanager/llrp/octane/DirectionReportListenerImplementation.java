package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.DirectionReport;
import com.dordavo.octane.DirectionReportListener;
import com.dordavo.octane.DordavoReader;
import com.garrobex.serialdevicemanager.llrp.DirectionData;
import com.garrobex.serialdevicemanager.llrp.LLRPhelper;

/**
 * Passes each direction report of a reader in direction mode to the LLRP helper.
 */
public class DirectionReportListenerImplementation implements DirectionReportListener {
    @Override
    public void onDirectionReported(DordavoReader reader, DirectionReport report) {
        // One DirectionData per report, built from the whole SDK report plus the reader's host so
        // receivers can tell readers apart.
        LLRPhelper.sendDirectionData(new DirectionData(reader.getHost(), report));
    }
}
