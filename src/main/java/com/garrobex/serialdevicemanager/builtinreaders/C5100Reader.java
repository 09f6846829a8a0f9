/*
 * Runs LFR1102PistolReader behavior unchanged but reports the BUILTIN_C5100 type code.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import static com.garrobex.serialdevicemanager.devicemanager.SdmHandler.gLogger;

public class C5100Reader  extends LFR1102PistolReader {

    C5100Reader(Context context) {
        super(context);
        // Runs after super(context), so it replaces any type the parent constructor set.
        this.type = BUILTIN_C5100;
        gLogger.putt("C5100Reader.TYPE: %s\n", this.type);
    }
}
