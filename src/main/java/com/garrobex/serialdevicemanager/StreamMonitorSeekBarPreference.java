package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dialog preference for the stream monitor time, stored in steps of 5 seconds; 0 switches the
 * monitor off. SettingsFragment writes the summary itself (updateStreamMonitorSummary).
 */
public class StreamMonitorSeekBarPreference extends TimingSeekBarPreference {

    public StreamMonitorSeekBarPreference(Context context, AttributeSet attrs) {
        // Range 0..12 steps with default 0 (off), so the longest time is 12 × 5 = 60 s.
        super(context, attrs, 0, 12, 0);
        mSummaryFromValue = false;
    }

    @Override
    protected String valueText(int value) {
        // Example: 3 gives "15 sec".
        return value > 0 ? String.format("%d sec", value * 5) : "disabled";
    }
}
