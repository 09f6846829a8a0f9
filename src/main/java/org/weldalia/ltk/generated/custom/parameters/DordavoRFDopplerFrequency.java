package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter in a tag report: Doppler frequency in sixteenths of a hertz.
 */
public class DordavoRFDopplerFrequency extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2030);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoRFDopplerFrequency() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Sixteenths of a hertz: 32 is 2 Hz and -8 is -0.5 Hz. A signed 16-bit value limits it to
		// -2048 up to about 2047.94 Hz.
		layout.f("DopplerFrequency", SignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoRFDopplerFrequency(Custom custom) {
		this();
		a(custom.a());
	}

	/** DopplerFrequency. */
	public SignedShort g() {
		return layout.get(0);
	}

	/** Sets DopplerFrequency. */
	public void a(SignedShort value) {
		layout.set(0, value);
	}
}
