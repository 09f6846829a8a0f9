package com.brivavio.scanner;

import android.content.Context;

/**
 * Stand-in for the absent vendor SDK class com.brivavio.scanner.ScannerFactory (no file of it in
 * the tree): hands out the one built-in scan engine (see Scanner for its input).
 */
public class ScannerFactory {
	private static Scanner sScanner;

	public static synchronized Scanner getScanner(Context context) {
		if (sScanner == null) sScanner = new Scanner();
		return sScanner;
	}
}
