package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: antenna polarization control on or off.
 */
public class DordavoPolarizationControl extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2039);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoPolarizationControl() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// A single Bit flag at index 0, the only field with a setter; the r(7) call follows it.
		layout.f("PolarizationControlEnabled", Bit.class).r(7);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoPolarizationControl(Custom custom) {
		// this() first, so the field list exists before decoding.
		this();
		a(custom.a());
	}

	/** Sets PolarizationControlEnabled. */
	public void a(Bit value) {
		layout.set(0, value);
	}
}
