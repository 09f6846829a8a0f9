package com.garrobex.serialdevicemanager.utilssio;

/**
 * Text conversions of scanned and device values.
 */
public class StringFormatter {

	/**
	 * "414243" gives "ABC". Spaces are skipped, and a trailing odd digit or a 00 byte ends the
	 * text.
	 */
	public static String hexToAscii(String hex) {
		StringBuilder out = new StringBuilder();
		if (hex == null)
			return "";
		String s = hex.replace(" ", "");
		// The bound drops a trailing odd digit: "41424" gives "AB".
		for (int i = 0; i + 1 < s.length(); i += 2) {
			int c = Integer.parseInt(s.substring(i, i + 2), 16);
			// "410042" gives "A". Nothing after a 00 byte is read.
			if (c == 0)
				break;
			out.append((char) c);
		}
		return out.toString();
	}
}
