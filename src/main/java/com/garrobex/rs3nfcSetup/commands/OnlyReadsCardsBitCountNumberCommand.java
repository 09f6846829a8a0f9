/*
 * Builds "rfid:wieg.qual.bits=<n>" from the integer preference only_read_card_bit_count_num_pref,
 * the count paired with the true/false line that OnlyReadsCardsBitCountCommand builds.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class OnlyReadsCardsBitCountNumberCommand implements ICommand {
	public static final String COMMAND_FOR_QUERY = "rfid:wieg.qual.bits?";
	public static final String COMMAND = "rfid:wieg.qual.bits";
	private Context ctx;

	public OnlyReadsCardsBitCountNumberCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private int getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With nothing stored, the line is "rfid:wieg.qual.bits=2".
		return sp.getInt("only_read_card_bit_count_num_pref", 2);
	}
}
