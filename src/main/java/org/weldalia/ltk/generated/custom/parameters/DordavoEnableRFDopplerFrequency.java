package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoRFDopplerFrequencyMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: report the Doppler frequency with each tag.
 */
public class DordavoEnableRFDopplerFrequency extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2023);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoEnableRFDopplerFrequency() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// A single mode field in slot 0, written by the setter below.
		layout.f("RFDopplerFrequencyMode", DordavoRFDopplerFrequencyMode.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoEnableRFDopplerFrequency(Custom custom) {
		this();
		// this() runs first so vendor 25882, subtype 2023 and the layout exist before the call
		// below uses them.
		a(custom.a());
	}

	/** Sets RFDopplerFrequencyMode. */
	public void a(DordavoRFDopplerFrequencyMode value) {
		layout.set(0, value);
	}
}
