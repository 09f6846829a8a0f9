package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoRFPhaseAngleMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: report the phase angle with each tag.
 */
public class DordavoEnableRFPhaseAngle extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2024);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoEnableRFPhaseAngle() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// A single mode field in slot 0, written by the setter below.
		layout.f("RFPhaseAngleMode", DordavoRFPhaseAngleMode.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoEnableRFPhaseAngle(Custom custom) {
		this();
		// this() runs first so vendor 25882, subtype 2024 and the layout exist before the call
		// below uses them.
		a(custom.a());
	}

	/** Sets RFPhaseAngleMode. */
	public void a(DordavoRFPhaseAngleMode value) {
		layout.set(0, value);
	}
}
