/*
 * Builds the facility extended-precision line by appending the stored boolean to
 * "rfid:disp.fac.64bit=". With the default false the result is "rfid:disp.fac.64bit=false".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FacExtendedPrecisionCommand implements ICommand {

    private Context ctx;


    public static final String COMMAND = "rfid:disp.fac.64bit";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public FacExtendedPrecisionCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
            // StringBuilder.append(boolean) writes the literal text "true" or "false".
            return new StringBuilder().append(COMMAND).append("=").append(getValue()).toString();
    }

    private boolean getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Defaults to false when "fac_extended_precision_math_on_pref" has never been saved.
        boolean  value = prefs.getBoolean("fac_extended_precision_math_on_pref", false);

        return value;
    }

}
