/*
 * Builds the second card-gone delimiter line by appending the stored "card_gone_second_delimiter"
 * string to "rfid:chr.gone.2" and EQUALS_SIGN. The stored text is sent as saved.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersGoneCharSecondCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.gone.2";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;



    public DelimitersGoneCharSecondCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
        return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The fallback literal applies only when the key is absent; the value must have been
        // stored as a String.
        String  value = prefs.getString("card_gone_second_delimiter", "'\\x00'");

        return value;
    }


}
