package com.garrobex.blelib;

import java.io.Serializable;

/**
 * Address and name of a connected device, sent to clients in the "devices" list of the connect
 * notification.
 */
public class DeviceSerializable implements Serializable
{
	private static final long serialVersionUID = 1L;
	private String mAddress;
	private String mName;

	/**
	 * Both values are stored as given, null included, and the class has no setters.
	 */
	public DeviceSerializable(String address, String name)
	{
		mAddress = address;
		mName = name;
	}

	public String getName()
	{
		return mName;
	}

	public String getAddress()
	{
		return mAddress;
	}
}
