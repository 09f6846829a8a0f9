/*
 * Builds the second delimiter-character line by appending the stored "char_two" string to
 * "rfid:chr.2" and EQUALS_SIGN. The stored text is passed through without any conversion.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersCharTwoCountCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.2";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;



    public DelimitersCharTwoCountCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
        return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The fallback literal applies only when "char_two" is absent.
        String  value = prefs.getString("char_two", "'\\x00'");

        return value;
    }


}
