/*
 * Builds "rfid:wieg.strip.trail.bits=<n>" from trailing_bit_pref, the same key whose picker title
 * DataFormatPrefFragment refreshes when it changes.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StripTrailingBitCountCommand implements ICommand {

	public static final String COMMAND_FOR_QUERY = "rfid:wieg.strip.trail.bits?";
	public final static String COMMAND = "rfid:wieg.strip.trail.bits";
	private Context ctx;

	public StripTrailingBitCountCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private int getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With nothing stored, the count sent is 1.
		return sp.getInt("trailing_bit_pref", 1);
	}
}
