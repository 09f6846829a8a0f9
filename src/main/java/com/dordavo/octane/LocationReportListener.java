/*
 * Callback that receives the reader and a LocationReport.
 */
package com.dordavo.octane;

public interface LocationReportListener 
{
    void onLocationReported(DordavoReader reader, LocationReport report);
}
