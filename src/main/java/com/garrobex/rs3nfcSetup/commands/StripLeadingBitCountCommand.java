/*
 * Builds "rfid:wieg.strip.lead.bits=<n>" from leading_bit_pref, the same key whose picker title
 * DataFormatPrefFragment refreshes when it changes.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class StripLeadingBitCountCommand implements ICommand {

	public static final String COMMAND_FOR_QUERY = "rfid:wieg.strip.lead.bits?";
	public final static String COMMAND = "rfid:wieg.strip.lead.bits";
	private Context ctx;

	public StripLeadingBitCountCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private int getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With nothing stored, the count sent is 1.
		return sp.getInt("leading_bit_pref", 1);
	}

}
