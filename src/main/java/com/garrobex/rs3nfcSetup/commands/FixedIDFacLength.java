/*
 * Builds the fixed-length ID/facility line by appending the stored boolean to
 * "rfid:disp.fix.len.fi=". With the default false the result is "rfid:disp.fix.len.fi=false".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class FixedIDFacLength implements ICommand {

    private Context ctx;


    public static final String COMMAND = "rfid:disp.fix.len.fi";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public FixedIDFacLength(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
            // StringBuilder.append(boolean) writes the literal text "true" or "false".
            return new StringBuilder().append(COMMAND).append("=").append(getValue()).toString();
    }

    private boolean getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Defaults to false when "fix_length_id_fac_pref" has never been saved.
        boolean  value = prefs.getBoolean("fix_length_id_fac_pref", false);

        return value;
    }

}
