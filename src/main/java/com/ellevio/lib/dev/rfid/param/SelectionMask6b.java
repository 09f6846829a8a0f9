/*
 * Holds a selection mask's length, mask text and match type, which default to 16, an empty mask
 * and MaskMatchingType.Match.
 */
package com.ellevio.lib.dev.rfid.param;

import com.ellevio.lib.dev.rfid.type.MaskMatchingType;

import java.util.Locale;

public class SelectionMask6b {

	protected int length;

	protected String mask;

	protected MaskMatchingType matchType;

	public SelectionMask6b() {

		length = 16;

		mask = "";

		matchType = MaskMatchingType.Match;
	}

	/**
	 * A new instance prints "16, [], " followed by its match type.
	 */
	@Override
	public String toString() {
		return String.format(Locale.US, "%d, [%s], %s", length, mask, matchType);
	}
}
