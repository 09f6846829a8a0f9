package com.zallalio.barcode;

/**
 * Holds the command interface and the settings store that BCRFactory.makeDefault made.
 */
public class BCRInterfaceManager {
	private static BCRBaseCommands sCommands;
	private static BCRConfigStore sConfigStore;

	public static synchronized void init(BCRBaseCommands commands, BCRConfigStore configStore) {
		// A later init replaces both. Synchronized so the pair is always set together.
		sCommands = commands;
		sConfigStore = configStore;
	}
}
