package com.garrobex.serialdevicemanager.llrp;

/**
 * Placement and timing of an Octane (xArray/xSpan) reader in location or direction mode:
 * antenna height, facility X/Y and orientation, and the compute window, tag age and update
 * intervals in seconds. The defaults are those of a reader set up for the first time.
 */
public class LlrpOctaneParams {
    public int iHeightCm = 250;
    public int iFacilityXLocationCm = 0;
    public int iFacilityYLocationCm = 0;
    public int iOrientationDegrees = 0;
    public int iComputeWindowSeconds = 3;
    public int iTagAgeIntervalSeconds = 3;
    public int iUpdateIntervalSeconds = 3;

    /**
     * Every field is an int, so this copy shares nothing with the original. A new field must be
     * added here too, or clones get its default.
     */
    @Override
    public LlrpOctaneParams clone() {
        LlrpOctaneParams p = new LlrpOctaneParams();
        p.iHeightCm = iHeightCm;
        p.iFacilityXLocationCm = iFacilityXLocationCm;
        p.iFacilityYLocationCm = iFacilityYLocationCm;
        p.iOrientationDegrees = iOrientationDegrees;
        p.iComputeWindowSeconds = iComputeWindowSeconds;
        p.iTagAgeIntervalSeconds = iTagAgeIntervalSeconds;
        p.iUpdateIntervalSeconds = iUpdateIntervalSeconds;
        return p;
    }
}
