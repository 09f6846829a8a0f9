package com.garrobex.serialdevicemanager.llrp.octane;

import com.dordavo.octane.DordavoReader;
import com.dordavo.octane.Tag;
import com.dordavo.octane.TagReport;
import com.dordavo.octane.TagReportListener;
import com.garrobex.serialdevicemanager.llrp.LLRPhelper;
import com.garrobex.serialdevicemanager.llrp.TagData;

import java.util.ArrayList;

/**
 * Passes the tags an Octane reader reports (EPC, TID, antenna, peak RSSI) to the LLRP helper.
 */
public class TagReportListenerImplementation implements TagReportListener {
    @Override
    public void onTagReported(DordavoReader reader, TagReport tagReport) {
        ArrayList<TagData> tags = new ArrayList<>();
        for (Tag tag : tagReport.getTags()) {
            // A missing TID (secondary tag data) is sent as an empty string, never as null.
            com.dordavo.octane.TagData tid = tag.getSecondaryTagData();
            // The cast drops the fraction toward zero: a peak RSSI of -54.7 becomes -54.
            tags.add(new TagData(reader.getHost(), tag.getTagData().toHexStringNoSpaces(),
                    tid != null ? tid.toHexStringNoSpaces() : "", tag.getAntennaPort(), (int) tag.getPeakRssi()));
        }
        LLRPhelper.sendTagDataList(tags);
    }
}
