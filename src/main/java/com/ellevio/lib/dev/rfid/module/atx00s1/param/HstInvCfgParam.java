/*
 * Packs an inventory configuration into one integer: cycle count in bits 0-5 (0-63), timeout in
 * bits 6-13 (0-255), the toggle flag at bit 14 and the session flag at bit 15. setValue and
 * getValue share this layout, so any value below 0x10000 round-trips unchanged.
 */
package com.ellevio.lib.dev.rfid.module.atx00s1.param;

import com.ellevio.lib.diagnostics.ATLog;

import java.util.Locale;

public class HstInvCfgParam {

    private static final String TAG = HstInvCfgParam.class.getSimpleName();

    private int cycleCount;
    private int timeout;
    private boolean toggleFlag;
    private boolean sessionFlag;

    /**
     * setValue(0x0001) yields count 1, timeout 0 and both flags false, the same state the
     * following assignments set.
     */
    public HstInvCfgParam() {
        setValue(0x0001);

        cycleCount = 1;
        timeout = 0;
        toggleFlag = false;
        sessionFlag = false;
    }

    public int getValue() {
        int value = 0;
        try {
            // Each field is masked to its width, so count 1, timeout 2 and toggle on give 1 | 0x80
            // | 0x4000 = 0x4081.
            value |= (cycleCount & 0x3F);
            value |= ((timeout & 0xFF) << 6);
            value |= toggleFlag ? 0x4000 : 0;
            value |= sessionFlag ? 0x8000 : 0;
        } catch ( Exception e ) {
            ATLog.d(TAG, "ERROR. getValue() - Failed to convert value [%s]", this.toString());
            return 0;
        }

        ATLog.e(TAG, "INFO. getValue() - [0x%08X]", value);
        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%d, %d, %s, %s", cycleCount, timeout, toggleFlag, sessionFlag);
    }

    public void setValue(int value) {
        try {
            cycleCount = (value & 0x3F);
            timeout = ((value >> 6) & 0xFF);
            toggleFlag = (((value >> 14) & 0x1) > 0);
            sessionFlag = (((value >> 15) & 0x1) > 0);
        } catch ( Exception e ) {
            ATLog.d(TAG, "ERROR. setValue(0x%08X) - Failed to convert value [%s]", value, this.toString());
            return;
        }
        ATLog.e(TAG, "INFO. setValue(0x%08X) - [%s]", value, this.toString());
    }
}
