package com.garrobex.sionfclib.jmy600;

/**
 * JCP05 reader chip; its callers use only the hex form of frames for the send/receive log.
 */
public class JCP05Chip {

	/**
	 * Two upper-case hex digits per byte, no separator; null gives an empty string.
	 */
	public static String bytesToHex(byte[] data) {
		if (data == null) return "";
		StringBuilder sb = new StringBuilder(data.length * 2);
		// Negative bytes format unsigned, so (byte) 0xAB gives "AB" with no sign extension.
		for (byte b : data) sb.append(String.format("%02X", b));
		return sb.toString();
	}
}
