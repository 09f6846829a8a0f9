/*
 * Builds the lowercase-hex display line by appending the stored boolean to "rfid:disp.hex.lower=".
 * With the default false the result is "rfid:disp.hex.lower=false".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DispHexLowerCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:disp.hex.lower";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;
    

    public DispHexLowerCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
            // Uses a literal "=", the same text as EQUALS_SIGN; append(boolean) writes "true" or
            // "false".
            return new StringBuilder().append(COMMAND).append("=").append(getValue()).toString();
    }

    private boolean getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Defaults to false when "display_hex_in_lowercase_pref" is absent.
        boolean value = prefs.getBoolean("display_hex_in_lowercase_pref", false);

        return value;
    }


}
