/*
 * Builds the lock-out time setting line from an integer in the default shared preferences, read
 * again on every getCommand call.
 */
package com.garrobex.rs3nfcSetup.commands;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class LockOutTimeCommand implements ICommand {
	public static final String COMMAND_FOR_QUERY = "rfid:time.lo?";
	public static final String COMMAND = "rfid:time.lo";
	private Context ctx;

	public LockOutTimeCommand(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public String getCommand() {
		return COMMAND + "=" + getValue();
	}

	private int getValue() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(ctx);
		// With nothing stored, the line is "rfid:time.lo=20".
		return sp.getInt("lock_out_time_pref", 20);
	}
}
