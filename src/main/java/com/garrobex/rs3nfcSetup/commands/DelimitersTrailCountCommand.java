/*
 * Builds the trailing-count line by appending the stored integer to "rfid:chr.count.trail" and
 * EQUALS_SIGN. With nothing stored the default of 0 gives "rfid:chr.count.trail=0".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersTrailCountCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.count.trail";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public DelimitersTrailCountCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
        return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private int getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Reads the value as an int, so "trail_count_pref" must have been saved with putInt.
        int  value = prefs.getInt("trail_count_pref", 0);

        return value;
    }


}
