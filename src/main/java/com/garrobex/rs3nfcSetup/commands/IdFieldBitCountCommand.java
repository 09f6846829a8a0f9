/*
 * Builds the device line that sets the Wiegand ID field bit count, reading the integer from the
 * default shared preferences again on each getCommand call.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class IdFieldBitCountCommand implements ICommand {
	public static final String COMMAND_FOR_QUERY = "rfid:wieg.id.bits?";
	public static final String COMMAND = "rfid:wieg.id.bits";
	private Context ctx;

	public IdFieldBitCountCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private int getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With no stored value the line is "rfid:wieg.id.bits=0"; a stored 26 gives
		// "rfid:wieg.id.bits=26".
		return sp.getInt("id_field_bit_count_pref", 0);
	}
}
