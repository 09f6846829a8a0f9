package com.ellevio.lib.util;

public class SysUtil {

	/**
	 * Sleeps the calling thread; an interrupt only ends the sleep early.
	 */
	public static void sleep(long millis) {
		try {
			// After an early wake the interrupt status stays cleared, so callers cannot see that
			// an interrupt happened.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}
}
