package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.DordavoReader;
import com.dordavo.octane.LocationReport;
import com.dordavo.octane.LocationReportListener;
import com.garrobex.serialdevicemanager.llrp.LLRPhelper;
import com.garrobex.serialdevicemanager.llrp.LocationData;

import java.util.Date;

/**
 * Passes each tag location an xArray reader reports to the LLRP helper, stamped with the local time.
 */
public class LocationReportListenerImplementation implements LocationReportListener {
    /**
     * The time is taken when the report arrives here, not from the reader, so delivery delays
     * shift it. The EPC is hex without spaces.
     */
    @Override
    public void onLocationReported(DordavoReader reader, LocationReport report) {
        // The SDK keeps the reported X and Y (cm) as the from and to sectors, and the read count
        // as the confidence.
        LLRPhelper.sendLocationData(new LocationData(reader.getHost(), report.getTag().toHexStringNoSpaces(),
                report.getFromSector(), report.getToSector(), report.getConfidenceFactors().getConfidence(), new Date()));
    }
}
