package com.garrobex.serialdevicemanager.llrp;

import java.util.Arrays;

/**
 * Parameters of one LLRP reader: its address, kind (plain LLRP, xArray, xSpan), Octane report
 * type and placement, and per antenna (index 0 is antenna 1) whether it is enabled and the RSSI
 * threshold, in dBm, a tag must pass.
 */
public class LlrpParams {
    public String sAddress;
    public LLRP_TYPE llrpType;
    public LLRP_OCTANE_TYPE octaneLlrpType;
    public int[] iRssiThreshold = new int[32];
    public boolean[] bAntennaEnabled = new boolean[32];
    public LlrpOctaneParams octaneParams = new LlrpOctaneParams();

    public LlrpParams(String sAddress, LLRP_TYPE llrpType, LLRP_OCTANE_TYPE octaneLlrpType) {
        this.sAddress = sAddress;
        this.llrpType = llrpType;
        this.octaneLlrpType = octaneLlrpType;
        // Every antenna starts enabled with a -100 dBm threshold, so any tag reading at or above
        // -100 passes.
        Arrays.fill(iRssiThreshold, -100);
        Arrays.fill(bAntennaEnabled, true);
    }

    @Override
    public LlrpParams clone() {
        LlrpParams p = new LlrpParams(sAddress, llrpType, octaneLlrpType);
        // The arrays and Octane parameters are copied, so a probe's clone cannot change the
        // caller's settings. The address and enum values are shared.
        p.iRssiThreshold = iRssiThreshold.clone();
        p.bAntennaEnabled = bAntennaEnabled.clone();
        p.octaneParams = octaneParams.clone();
        return p;
    }
}
