/*
 * Holds four inventory-algorithm settings and converts them to and from one packed integer.
 * setValue splits an int into the fields, and getValue packs them back using the same bit layout.
 * toString lists the fields for the log lines that both methods write. Start, step and end take
 * four bits each, at bits 0, 4 and 8, and retry takes eight bits starting at bit 12.
 */
package com.ellevio.lib.dev.rfid.module.atx00s1.param;

import com.ellevio.lib.diagnostics.ATLog;

import java.util.Locale;

public class HstInvAlg0Param {

    private final static String TAG = HstInvAlg0Param.class.getSimpleName();

    private int algStart;
    private int algStep;
    private int algEnd;
    private int algRetry;

    /**
     * 0x40F4 decodes to start 4, step 15, end 0 and retry 4.
     */
    public HstInvAlg0Param() {
        setValue(0x40F4);
    }

    public int getValue() {
        int value = 0;
        try {
            value |= (algStart & 0xF);
            value |= ((algStep & 0xF) << 4);
            value |= ((algEnd & 0xF) << 8);
            value |= ((algRetry & 0xFF) << 12);
        } catch ( Exception e ) {
            ATLog.d(TAG, "ERROR. getValue() - Failed to convert value [%s]", this.toString());
            return 0;
        }

        ATLog.e(TAG, "INFO. getValue() - [0x%08X]", value);
        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.US,
                "%d, %d, %d, %d",
                algStart,
                algStep,
                algEnd,
                algRetry);
    }

    public void setValue(int value) {
        try {
            algStart = (value & 0xF);
            algStep = ((value >> 4) & 0xF);
            algEnd = ((value >> 8) & 0xF);
            algRetry = ((value >> 12) & 0xFF);
        } catch ( Exception e ) {
            ATLog.d(TAG, "ERROR. setValue(0x%08X) - Failed to convert value [%s]", value, this.toString());
            return;
        }

        ATLog.e(TAG, "INFO. setValue(0x%08X) - [%s]", value, this.toString());
    }
}
