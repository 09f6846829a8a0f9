/*
 * Behaves like LFR1115TabletReader, overwriting the type code with 16 after the parent constructor
 * has set 11.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class NB801Reader extends LFR1115TabletReader {

    NB801Reader(Context ctx) {
        super(ctx);
        type = 16;
        SdmHandler.gLogger.putt("NB801Reader.TYPE: %s\n", 16);
    }

}
