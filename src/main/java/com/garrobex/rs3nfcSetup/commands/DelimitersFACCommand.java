/*
 * Builds the facility/ID delimiter line by appending the stored "fac_id_delimiter" string to
 * "rfid:chr.fac" and EQUALS_SIGN. The value is passed through unchanged.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersFACCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.fac";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public DelimitersFACCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
        return  new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The fallback literal applies only when "fac_id_delimiter" has never been saved.
        String  value = prefs.getString("fac_id_delimiter", "'\\x00'");

        return value;
    }


}
