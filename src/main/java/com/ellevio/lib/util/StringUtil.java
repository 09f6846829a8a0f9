package com.ellevio.lib.util;

/**
 * Text for logs with its control characters made visible, e.g. "ABC\r" gives "ABC<0D>".
 */
public class StringUtil {

	public static String toDisplayString(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Only C0 controls and DEL are marked; characters from 0x80 up pass unchanged. A null
			// text throws NullPointerException.
			if (c < 0x20 || c == 0x7F) {
				sb.append(String.format("<%02X>", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
