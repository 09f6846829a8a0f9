/*
 * Builds the setting line for Wiegand bit inversion from the default shared preferences; the
 * boolean is appended as text, so the line ends in "=true" or "=false".
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class InvertWiegBitsCommand implements ICommand {

	public static final String COMMAND_FOR_QUERY = "rfid:wieg.inv.bits?";
	public final static String COMMAND = "rfid:wieg.inv.bits";
	private Context ctx;

	public InvertWiegBitsCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();

	}

	private boolean getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// An unset preference reads as false.
		return sp.getBoolean("invert_wiegand_bits_pref", false);
	}
}
