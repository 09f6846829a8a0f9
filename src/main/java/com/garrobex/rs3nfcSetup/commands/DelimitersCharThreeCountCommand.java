/*
 * Builds the third delimiter-character line by appending the stored "char_three" string to
 * "rfid:chr.3" and EQUALS_SIGN. This is the same key that CustomThirdCharDialogPreference writes
 * on OK.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class DelimitersCharThreeCountCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:chr.3";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;



    public DelimitersCharThreeCountCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
       return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Uses the same key and fallback literal as the dialog's prefKey() and defaultValue(), so
        // both show the same value.
        String  value = prefs.getString("char_three", "'\\x00'");

        return value;
    }


}
