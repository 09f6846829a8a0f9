/*
 * Reports the BUILTIN_C5100_BARCODE code while inheriting all behavior from LFR1102BarcodeReader.
 */
package com.garrobex.serialdevicemanager.builtinreaders;

import android.content.Context;

import static com.garrobex.serialdevicemanager.devicemanager.SdmHandler.gLogger;

public class C5100BarcodeReader extends LFR1102BarcodeReader {

    C5100BarcodeReader(Context context) {
        super(context);
        // Runs after super(context), so it replaces any type the parent constructor set.
        this.type = BUILTIN_C5100_BARCODE;
        gLogger.putt("C5100BarcodeReader.TYPE: %s\n", this.type);
    }
}
