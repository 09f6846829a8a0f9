/*
 * Builds the termination-character line by appending the stored "termination_char_delimiter"
 * string to "rfid:chr.eol" and EQUALS_SIGN. The value is passed through unchanged.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersTerminationCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.eol";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public DelimitersTerminationCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
        return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The fallback literal here differs from the other delimiter commands and applies only
        // when the key is absent.
        String  value = prefs.getString("termination_char_delimiter", "'\\x0D'");

        return value;
    }


}
