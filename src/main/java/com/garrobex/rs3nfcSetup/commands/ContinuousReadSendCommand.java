/*
 * Builds the continuous-read setting line by appending the stored boolean to "rfid:op.cont=". With
 * the default false the result is "rfid:op.cont=false".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ContinuousReadSendCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:op.cont";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public ContinuousReadSendCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
       // Uses a literal "=" here, which is the same text as EQUALS_SIGN.
       return new StringBuilder().append(COMMAND).append("=").append(getValue()).toString();
    }

    private boolean getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Defaults to false when "continuous_read_pref" has never been saved.
        boolean value = prefs.getBoolean("continuous_read_pref", false);

        return value;
    }


}
