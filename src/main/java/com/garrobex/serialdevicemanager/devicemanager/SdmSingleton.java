package com.garrobex.serialdevicemanager.devicemanager;

/**
 * Holds the one SdmHandler of the process. getInstance creates it on first use, so parts that
 * reach it while SdmHandler.init is still running get the same instance the host initialises.
 * After clear (end of deinit) the next getInstance creates a fresh handler.
 */
public class SdmSingleton {
	private static SdmHandler instance = null;

	/**
	 * This is synchronized so two threads calling it at the same time cannot each create a
	 * handler.
	 */
	public static synchronized SdmHandler getInstance() {
		if (instance == null)
			instance = new SdmHandler();
		return instance;
	}

	public static synchronized void clear() {
		// The next getInstance builds a new handler, and anything still holding the old one keeps
		// using that old instance.
		instance = null;
	}
}
