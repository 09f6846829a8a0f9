package com.garrobex.serialdevicemanager.utilssio;

/**
 * Conversions between hex text and bytes.
 */
public class DataConverter {

	/**
	 * "0A1bFF" gives {0x0A, 0x1B, 0xFF}. Spaces are skipped; an odd last digit is taken as the low
	 * nibble of a last byte.
	 */
	public static byte[] hexStringToByteArray(String hex) {
		String s = hex.replace(" ", "");
		if (s.length() % 2 != 0)
			s = s.substring(0, s.length() - 1) + "0" + s.charAt(s.length() - 1);
		byte[] data = new byte[s.length() / 2];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return data;
	}
}
