/*
 * Builds "rfid:disp.fac.hex=true" or "=false" from send_fac_as_hex_pref in the default shared
 * preferences, which are read again on each getCommand call.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SendFacHexCommand implements ICommand {

	public static final String COMMAND_FOR_QUERY = "rfid:disp.fac.hex?";
	public static final String COMMAND = "rfid:disp.fac.hex";
	private Context ctx;

	public SendFacHexCommand(Context ctx) {
		this.ctx = ctx;
	}

	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private boolean getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// An unset preference reads as false.
		return sp.getBoolean("send_fac_as_hex_pref", false);
	}
}
