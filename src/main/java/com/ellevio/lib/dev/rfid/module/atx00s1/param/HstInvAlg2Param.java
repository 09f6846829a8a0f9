/*
 * Wraps a single two-bit mode in bits 0-1 of a packed integer, defaulting to 1. setValue drops the
 * higher bits, so 0x7 stores 3, and getValue returns the mode unchanged.
 */
package com.ellevio.lib.dev.rfid.module.atx00s1.param;

import com.ellevio.lib.diagnostics.ATLog;

import java.util.Locale;

public class HstInvAlg2Param {

    private static String TAG = HstInvAlg2Param.class.getSimpleName();

    private int mode = 1;

    public int getValue() {
        int value = 0;
        value |= (mode & 0x3);
        ATLog.e(TAG, "INFO. getValue() - [0x%08X]", value);
        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%d", mode);
    }

    public void setValue(int value) {
        this.mode = (value & 0x3);
        ATLog.e(TAG, "INFO. setValue(0x%08X) - [%s]", value, this.toString());
    }
}
