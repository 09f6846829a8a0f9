/*
 * Builds the Wiegand bit-reversal setting line from the default shared preferences, appending the
 * boolean as "true" or "false"; the query form ends in "?" and carries no value.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReverseWiegBitCommand implements ICommand {
	public static final String COMMAND_FOR_QUERY = "rfid:wieg.rev.bits?";
	public static final String COMMAND = "rfid:wieg.rev.bits";
	private Context ctx;

	public ReverseWiegBitCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private boolean getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// An unset preference reads as false.
		return sp.getBoolean("reverse_wiegand_bits_pref", false);
	}
}
