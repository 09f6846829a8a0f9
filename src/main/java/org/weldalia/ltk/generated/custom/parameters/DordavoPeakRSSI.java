package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter in a tag report: peak RSSI in hundredths of a dBm.
 */
public class DordavoPeakRSSI extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2029);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoPeakRSSI() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Hundredths of a dBm in a signed 16-bit value. For example, -5550 is -55.50 dBm, and the
		// full range runs from -327.68 to 327.67 dBm.
		layout.f("RSSI", SignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoPeakRSSI(Custom custom) {
		this();
		a(custom.a());
	}

	/** RSSI. */
	public SignedShort g() {
		return layout.get(0);
	}

	/** Sets RSSI. */
	public void a(SignedShort value) {
		layout.set(0, value);
	}
}
