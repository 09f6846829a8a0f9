package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShortArray;

/**
 * Dordavo custom parameter: antennas left out of location.
 */
public class DordavoDisabledAntennas extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2015);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoDisabledAntennas() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Each entry is the ID of an antenna to leave out; this single field sits in slot 0.
		layout.f("AntennaIDs", UnsignedShortArray.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoDisabledAntennas(Custom custom) {
		this();
		// this() runs first so the layout exists before the call below uses it.
		a(custom.a());
	}

	/** Sets AntennaIDs. */
	public void a(UnsignedShortArray value) {
		layout.set(0, value);
	}
}
