package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedIntegerArray;

/**
 * Dordavo custom parameter: location algorithm control words.
 */
public class DordavoLocationAlgorithmControl extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2016);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoLocationAlgorithmControl() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// ControlData is the only field, so its setter writes index 0; it holds unsigned 32-bit
		// words.
		layout.f("ControlData", UnsignedIntegerArray.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoLocationAlgorithmControl(Custom custom) {
		// this() first, so the field list exists before the content is decoded.
		this();
		a(custom.a());
	}

	/** Sets ControlData. */
	public void a(UnsignedIntegerArray value) {
		layout.set(0, value);
	}
}
