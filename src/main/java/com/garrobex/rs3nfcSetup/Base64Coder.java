package com.garrobex.rs3nfcSetup;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Base64 of the UTF-8 bytes of a string, for the upload's Isl-* headers.
 */
public class Base64Coder {
	public static String encodeString(String s) {
		// NO_WRAP keeps the result on one line, with no line breaks inside a header value.
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}
}
