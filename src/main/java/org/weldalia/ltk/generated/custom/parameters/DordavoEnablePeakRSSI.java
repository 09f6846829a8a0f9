package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoPeakRSSIMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: report peak RSSI (hundredths of a dBm) with each tag.
 */
public class DordavoEnablePeakRSSI extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2022);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoEnablePeakRSSI() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// This sets the mode only. Reported values are hundredths of a dBm, so -6550 means -65.50
		// dBm.
		layout.f("PeakRSSIMode", DordavoPeakRSSIMode.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoEnablePeakRSSI(Custom custom) {
		this();
		// this() runs first so vendor 25882, subtype 2022 and the layout exist before the call
		// below.
		a(custom.a());
	}

	/** Sets PeakRSSIMode. */
	public void a(DordavoPeakRSSIMode value) {
		layout.set(0, value);
	}
}
