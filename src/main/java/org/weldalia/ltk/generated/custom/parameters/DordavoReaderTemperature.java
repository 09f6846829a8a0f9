package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.messages.GET_READER_CONFIG_RESPONSE;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter in GET_READER_CONFIG_RESPONSE: reader temperature in degrees Celsius.
 */
public class DordavoReaderTemperature extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2041);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoReaderTemperature() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Whole degrees Celsius in a signed 16-bit value. Readings below zero are negative
		// numbers, and no fraction of a degree can be expressed.
		layout.f("Temperature", SignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoReaderTemperature(Custom custom) {
		this();
		a(custom.a());
	}

	/** Temperature. */
	public SignedShort g() {
		return layout.get(0);
	}

	/** Sets Temperature. */
	public void a(SignedShort value) {
		layout.set(0, value);
	}
}
