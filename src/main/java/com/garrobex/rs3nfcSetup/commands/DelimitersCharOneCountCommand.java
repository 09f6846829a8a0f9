/*
 * Builds the first delimiter-character line by appending the stored "char_one" string to
 * "rfid:chr.1" and EQUALS_SIGN. The value is sent exactly as a char picker dialog saved it.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersCharOneCountCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.1";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;



    public DelimitersCharOneCountCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
        return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The fallback literal applies only when "char_one" has never been written.
        String  value = prefs.getString("char_one", "'\\x00'");

        return value;
    }


}
