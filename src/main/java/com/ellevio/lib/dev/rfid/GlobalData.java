package com.ellevio.lib.dev.rfid;

/**
 * Log verbosity of the RFID classes. A message of level n is written when n is at most logLevel:
 * 2 for module events, 3 for protocol steps, 4 for raw bytes sent and received.
 */
public class GlobalData {

	/**
	 * With logLevel below 2, none of the listed levels is written; at 4 all of them are.
	 */
	public static int logLevel = 2;

	public static boolean isLoggable(int level) {
		return level <= logLevel;
	}

	public static boolean isLogLevelEnabled(int level) {
		return isLoggable(level);
	}
}
