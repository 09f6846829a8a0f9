/*
 * Builds the leading-count line by appending the stored integer to "rfid:chr.count.lead" and
 * EQUALS_SIGN. With nothing stored the default of 0 gives "rfid:chr.count.lead=0".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersLeadCountCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.count.lead";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public DelimitersLeadCountCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
        return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private int getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Reads the value as an int, so "lead_count_pref" must have been saved with putInt.
        int  value = prefs.getInt("lead_count_pref", 0);

        return value;
    }


}
