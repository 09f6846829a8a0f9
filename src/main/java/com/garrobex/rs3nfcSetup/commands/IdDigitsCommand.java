/*
 * Builds the ID-digits line by appending the stored integer to "rfid:disp.id.digits=". For
 * example, the default 0 yields "rfid:disp.id.digits=0".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IdDigitsCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:disp.id.digits";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;
    

    public IdDigitsCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
            // Appends the int in decimal form, such as 10 becoming "rfid:disp.id.digits=10".
            return new StringBuilder().append(COMMAND).append("=").append(getValue()).toString();
    }

    private int getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Reads the value as an int, so "id_digits_pref" must have been saved with putInt.
        int value = prefs.getInt("id_digits_pref", 0);

        return value;
    }


}
