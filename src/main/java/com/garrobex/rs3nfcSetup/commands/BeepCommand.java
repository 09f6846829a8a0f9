/*
 * Builds the reader's beep setting line by appending the stored boolean preference to
 * "rfid:op.beep=". With nothing stored the default true gives "rfid:op.beep=true".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class BeepCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:op.beep";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;
    public static final String COMMAND_FOR_ASSIGN = COMMAND + EQUALS_SIGN;


    public BeepCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
       // StringBuilder.append(boolean) writes the literal text "true" or "false".
       return new StringBuilder().append(COMMAND_FOR_ASSIGN).append(getValue()).toString();
    }

    private boolean getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Defaults to true when "beep_with_card_id" has never been saved.
        boolean  value = prefs.getBoolean("beep_with_card_id", true);

        return value;
    }
}
