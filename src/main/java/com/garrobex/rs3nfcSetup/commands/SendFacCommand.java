/*
 * Builds "rfid:disp.fac.send=true" or "=false" from send_fac_pref in the default shared
 * preferences, which are read again on each getCommand call.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SendFacCommand implements ICommand {

	private Context ctx;
	public static final String COMMAND_FOR_QUERY = "rfid:disp.fac.send?";
	public static final String COMMAND = "rfid:disp.fac.send";

	public SendFacCommand(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private boolean getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// An unset preference reads as false.
		return sp.getBoolean("send_fac_pref", false);
	}
}
