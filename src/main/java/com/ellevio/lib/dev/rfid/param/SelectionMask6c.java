/*
 * Extends SelectionMask6cItem with an enabled flag that is false by default; toString prefixes
 * that flag, e.g. "false, ", before the inherited fields.
 */
package com.ellevio.lib.dev.rfid.param;

import java.util.Locale;

public class SelectionMask6c extends SelectionMask6cItem {

	private boolean enabled;

	public SelectionMask6c() {

		enabled = false;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%s, %s", enabled, super.toString());
	}
}
