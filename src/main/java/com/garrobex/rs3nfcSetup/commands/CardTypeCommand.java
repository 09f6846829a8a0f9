/*
 * Builds the card-type setting line by appending the stored string to the prebuilt assign form.
 * With nothing stored the default "0x0000" gives "rfid:cfg.card.type=0x0000".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CardTypeCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:cfg.card.type";
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;
    public static final String COMMAND_FOR_ASSIGN = COMMAND + EQUALS_SIGN;


    public CardTypeCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
       // The stored string is appended exactly as saved, with no reformatting or checking.
       return new StringBuilder().append(COMMAND_FOR_ASSIGN).append(getValue()).toString();
    }

    private String getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Defaults to "0x0000" when "card_type" is absent.
        String  value = prefs.getString("card_type", "0x0000");

        return value;
    }


}
