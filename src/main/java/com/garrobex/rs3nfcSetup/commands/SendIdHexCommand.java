/*
 * Builds "rfid:disp.id.hex=true" or "=false" from send_id_as_hex_pref in the default shared
 * preferences, which are read again on each getCommand call.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SendIdHexCommand implements ICommand {

	public static final String COMMAND_FOR_QUERY = "rfid:disp.id.hex?";
	public static final String COMMAND = "rfid:disp.id.hex";
	private Context ctx;

	public SendIdHexCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private boolean getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// An unset preference reads as false.
		return sp.getBoolean("send_id_as_hex_pref", false);
	}
}
