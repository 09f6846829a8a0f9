package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: tag population limit of a direction spec.
 */
public class DordavoDirectionUserTagPopulationLimit extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2010);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoDirectionUserTagPopulationLimit() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// A single unsigned 16-bit limit, so values above 65535 cannot be sent.
		layout.f("UserTagPopulationLimit", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoDirectionUserTagPopulationLimit(Custom custom) {
		this();
		// this() runs first so vendor 25882, subtype 2010 and the layout exist before the call
		// below.
		a(custom.a());
	}

	/** Sets UserTagPopulationLimit. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
