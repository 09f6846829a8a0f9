package com.zallalio.barcode;

/**
 * Follows the state of the barcode reader behind the command interface BCRFactory made.
 */
public class BCRTracker {
	private final BCRBaseCommands mCommands;

	public BCRTracker(BCRBaseCommands commands) {
		// Set once here and never replaced.
		mCommands = commands;
	}
}
