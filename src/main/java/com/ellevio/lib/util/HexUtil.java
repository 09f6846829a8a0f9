package com.ellevio.lib.util;

/**
 * Bytes as upper-case hex text with no separators, e.g. {0x30, 0x0A} gives "300A". A null array
 * gives an empty string, and so does a length of zero or less.
 */
public class HexUtil {

	public static String toHexString(byte[] data) {
		return (data == null) ? "" : toHexString(data, 0, data.length);
	}

	public static String toHexString(byte[] data, int offset, int length) {
		if (data == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		// Only null is checked; a range past the array's end throws
		// ArrayIndexOutOfBoundsException.
		for (int i = offset; i < offset + length; i++) {
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}

	/**
	 * The hex text of length bytes starting at offset, such as an EPC inside a packet.
	 */
	public static String subHexString(byte[] data, int offset, int length) {
		return toHexString(data, offset, length);
	}
}
