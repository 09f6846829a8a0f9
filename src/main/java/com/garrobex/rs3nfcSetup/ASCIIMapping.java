package com.garrobex.rs3nfcSetup;

import android.content.Context;

/**
 * Converts delimiter characters between their stored form ('\x00' for codes up to 0x20, 'c' for a
 * printable character, as in R.array.ascii_char), their shown form (NONE, Ctrl+A .. Ctrl+Z) and
 * their code.
 */
public class ASCIIMapping {
	private final Context context;

	public ASCIIMapping(Context context) {
		this.context = context;
	}

	/**
	 * '\x00' shows as NONE and '\x01'..'\x1A' as Ctrl+A..Ctrl+Z; any other value is shown as it is.
	 */
	public String getHumanString(String value) {
		int code = getAsciiToInt(value);
		// Only the stored hex form turns into NONE or Ctrl+X; a printable 'c' is shown as it is.
		if (value.startsWith("'\\x")) {
			if (code == 0) {
				return "NONE";
			}
			if (code >= 1 && code <= 26) {
				return "Ctrl+" + (char) ('A' + code - 1);
			}
		}
		return value;
	}

	/**
	 * NONE and Ctrl+X back to their stored hex form.
	 */
	public static String getAsciiHex(String human) {
		return String.format("'\\x%02X'", getAsciiToInt(human));
	}

	/**
	 * The character code of a stored or shown value: '\xHH', 'c', c, NONE or Ctrl+X.
	 */
	public static int getAsciiToInt(String value) {
		if (value == null || value.length() == 0 || value.contains("NONE")) {
			return 0;
		}
		if (value.startsWith("Ctrl+") && value.length() > 5) {
			// '@' is 0x40, so Ctrl+A gives 1 and Ctrl+Z gives 26.
			return value.charAt(5) - '@';
		}
		// "'\xHH'" is six characters long; its two hex digits are at 3 and 4.
		if (value.startsWith("'\\x") && value.length() >= 6) {
			try {
				return Integer.parseInt(value.substring(3, 5), 16);
			} catch (NumberFormatException e) {
				return 0;
			}
		}
		if (value.length() == 3 && value.charAt(0) == '\'' && value.charAt(2) == '\'') {
			return value.charAt(1);
		}
		// Any other text gives its first character: "A" gives 65.
		return value.charAt(0);
	}

	/**
	 * The stored form of a code: 'c' for printable characters above the space, else '\xHH'.
	 */
	public static String getAsciiHexOrCharFromInt(int code) {
		// Space (0x20), control codes and 0x7F and above take the hex form: 32 gives '\x20'.
		if (code > 0x20 && code < 0x7f) {
			return "'" + (char) code + "'";
		}
		return String.format("'\\x%02X'", code);
	}
}
