/*
 * Maps a query configuration between enum fields and one packed integer: target in bit 4, session
 * in bits 5-6 and selection in bits 7-8. Other bits are ignored on decode and left zero on encode.
 * setValue looks up each field through the enums' fromCode, and getValue writes back their codes.
 */
package com.ellevio.lib.dev.rfid.module.atx00s1.param;

import com.ellevio.lib.dev.rfid.module.atx00s1.type.HstQueryCfgSel;
import com.ellevio.lib.dev.rfid.module.atx00s1.type.HstQueryCfgSession;
import com.ellevio.lib.dev.rfid.module.atx00s1.type.HstQueryCfgTarget;
import com.ellevio.lib.diagnostics.ATLog;

import java.util.Locale;

public class HstQueryCfgParam {

    private final static String TAG = HstQueryCfgParam.class.getSimpleName();

    private HstQueryCfgTarget target;
    private HstQueryCfgSession session;
    private HstQueryCfgSel selection;

    public HstQueryCfgParam() {
        // 0x00C0 decodes to target A, session S2 and selection All1. The assignments below then
        // set selection to All, so getValue afterwards returns 0x40.
        setValue(0x00C0);

        target = HstQueryCfgTarget.A;
        session = HstQueryCfgSession.S2;
        selection = HstQueryCfgSel.All;
    }

    public int getValue() {
        int value = 0;
        try {
            value |= ((target.getCode() & 0x1) << 4);
            value |= ((session.getCode() & 0x3) << 5);
            value |= ((selection.getCode() & 0x3) << 7);
        } catch ( Exception e ) {
            ATLog.d(TAG, "ERROR. getValue() - Failed to convert value [%s]", this.toString());
            return 0;
        }

        ATLog.e(TAG, "INFO. getValue() - [0x%08X]", value);
        return value;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "%s, %s, %s", target, session, selection);
    }

    public void setValue(int value) {
        try {
            // The masks keep each code inside its enum's range, so fromCode always finds a match
            // here.
            target = HstQueryCfgTarget.fromCode((value >> 4) & 0x1);
            session = HstQueryCfgSession.fromCode((value >> 5) & 0x3);
            selection = HstQueryCfgSel.fromCode((value >> 7) & 0x3);
        } catch ( Exception e ) {
            ATLog.d(TAG, "ERROR. setValue(0x%08X) - Failed to convert value [%s]", value, this.toString());
            return;
        }
        ATLog.e(TAG, "INFO. setValue(0x%08X) - [%s]", value, this.toString());
    }
}
