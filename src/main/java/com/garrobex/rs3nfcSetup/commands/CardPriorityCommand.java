/*
 * Builds the card-priority setting line from the stored boolean, using the prebuilt assign form.
 * For example, the default false yields "rfid:cfg.card.hipri=false".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class CardPriorityCommand implements ICommand {

    private Context ctx;

    public static final String COMMAND = "rfid:cfg.card.hipri";
    /**
     * The query form appends QESTION_MARK; getCommand always uses the assign form on the next
     * line.
     */
    public static final String COMMAND_FOR_QUERY = COMMAND + QESTION_MARK;
    public static final String COMMAND_FOR_ASSIGN = COMMAND + EQUALS_SIGN;


    public CardPriorityCommand(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public String getCommand() {
       return new StringBuilder().append(COMMAND_FOR_ASSIGN).append(getValue()).toString();
    }

    private boolean getValue() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

        // Defaults to false when "card_priority" has never been saved.
        boolean  value = prefs.getBoolean("card_priority", false);

        return value;
    }


}
