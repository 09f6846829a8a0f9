package com.garrobex.loggerlib;

/**
 * The one Logger that the SDM, its readers and the host share.
 */
public class LoggerSinglton {

	private static Logger gLogger;

	/**
	 * Synchronized so two threads never create two loggers.
	 */
	public static synchronized Logger getInstance() {
		if (gLogger == null)
			gLogger = new Logger();
		return gLogger;
	}
}
