package com.BRMicro;

/**
 * Stand-in for the absent vendor SDK class com.BRMicro.Tools (no file of it in the tree): only the
 * conversion the SDM calls. It reads no input; it converts what the caller gives it.
 */
public class Tools {

	/**
	 * The first len bytes as upper-case hex, two digits a byte, no separator.
	 */
	public static String Bytes2HexString(byte[] b, int len) {
		StringBuilder sb = new StringBuilder(len * 2);
		for (int i = 0; i < len; i++) {
			sb.append(String.format("%02X", b[i] & 0xFF));
		}
		return sb.toString();
	}
}
