/*
 * Builds "rfid:disp.fac.strip=true" or "=false" from the boolean preference send_id_pref in the
 * default shared preferences, which are read on each getCommand call.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SendIdCommand implements ICommand {

	public static final String COMMAND_FOR_QUERY = "rfid:disp.fac.strip?";
	public static final String COMMAND = "rfid:disp.fac.strip";
	private Context ctx;

	public SendIdCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private boolean getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// An unset preference reads as false.
		return sp.getBoolean("send_id_pref", false);
	}
}
