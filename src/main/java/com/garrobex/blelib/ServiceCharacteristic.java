package com.garrobex.blelib;

import java.io.Serializable;

/**
 * One GATT characteristic UUID with the UUID of the service holding it; lists of these travel in a
 * Bundle from BLEService to LIBHandler, so the class is Serializable.
 */
public class ServiceCharacteristic implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String mService;
	private String mCharacteristic;

	/**
	 * Both strings are stored as given; nothing checks that they are UUIDs.
	 */
	public ServiceCharacteristic(String service, String characteristic)
	{
		mService = service;
		mCharacteristic = characteristic;
	}

	public String getService()
	{
		return mService;
	}

	public String getCharacteristic()
	{
		return mCharacteristic;
	}
}
