/*
 * Builds "rfid:wieg.qual=true" or "=false" from the boolean preference only_read_cards; the
 * matching bit count goes in a separate line built by OnlyReadsCardsBitCountNumberCommand.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OnlyReadsCardsBitCountCommand implements ICommand {
	public static final String COMMAND_FOR_QUERY = "rfid:wieg.qual?";
	public static final String COMMAND = "rfid:wieg.qual";
	private Context ctx;

	public OnlyReadsCardsBitCountCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private boolean getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// An unset preference reads as false.
		return sp.getBoolean("only_read_cards", false);
	}
}
