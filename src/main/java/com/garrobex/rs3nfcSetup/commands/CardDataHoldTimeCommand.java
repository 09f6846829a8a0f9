/*
 * Builds the card hold-time setting line by appending the stored integer to "rfid:time.hold" and
 * EQUALS_SIGN. With nothing stored the default of 20 gives "rfid:time.hold=20".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CardDataHoldTimeCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:time.hold";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;


    public CardDataHoldTimeCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
       return new StringBuilder().append(COMMAND).append(EQUALS_SIGN).append(getValue()).toString();
    }

    private int getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // The default of 20 is used only while "card_hold_time_pref" is absent; the value must
        // have been stored as an int.
        int  value = prefs.getInt("card_hold_time_pref", 20);

        return value;
    }


}
