/*
 * Keeps all of LFR1115BarcodeReader's behaviour and only replaces the type code with 17 after the
 * parent constructor runs.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;

public class NB801BarcodeReader extends LFR1115BarcodeReader {

    NB801BarcodeReader(Context ctx) {
        super(ctx);
        type = 17;
        SdmHandler.gLogger.putt("NB801BarcodeReader.TYPE: %s\n", 17);
    }
}
