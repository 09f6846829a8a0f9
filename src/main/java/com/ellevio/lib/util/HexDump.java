package com.ellevio.lib.util;

/**
 * Bytes as upper-case hex pairs separated by spaces, for logs, e.g. {0x02, 0x30} gives "02 30".
 */
public class HexDump {

	public static String toHexString(byte[] data, int offset, int length) {
		StringBuilder sb = new StringBuilder();
		// Nothing checks bounds: a range past the array's end throws
		// ArrayIndexOutOfBoundsException, and a length of 0 gives "".
		for (int i = offset; i < offset + length; i++) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(String.format("%02X", data[i] & 0xFF));
		}
		return sb.toString();
	}
}
