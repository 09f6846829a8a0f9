package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter in a tag report: phase angle, 4096 units a turn.
 */
public class DordavoRFPhaseAngle extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2028);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoRFPhaseAngle() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// 4096 units make one turn, so 1024 is 90 degrees and 2048 is 180 degrees. One unit is
		// about 0.088 degrees.
		layout.f("PhaseAngle", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoRFPhaseAngle(Custom custom) {
		this();
		a(custom.a());
	}

	/** PhaseAngle. */
	public UnsignedShort g() {
		return layout.get(0);
	}

	/** Sets PhaseAngle. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
