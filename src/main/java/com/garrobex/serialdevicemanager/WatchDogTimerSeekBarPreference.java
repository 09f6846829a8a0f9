package com.garrobex.serialdevicemanager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Dialog preference for the reader's watchdog timer in seconds (the scanner pings the reader at
 * that period); 0 switches it off.
 */
public class WatchDogTimerSeekBarPreference extends TimingSeekBarPreference {

    public WatchDogTimerSeekBarPreference(Context context, AttributeSet attrs) {
        // Range 0..60 s with default 0, so the timer starts switched off.
        super(context, attrs, 0, 60, 0);
    }

    @Override
    protected String valueText(int value) {
        // Example: 30 gives "30 sec"; 0 gives "disabled".
        return value > 0 ? String.format("%d sec", value) : "disabled";
    }
}
