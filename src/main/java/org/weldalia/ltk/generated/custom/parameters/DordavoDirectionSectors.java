package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShortArray;

/**
 * Dordavo custom parameter: enabled direction sectors.
 */
public class DordavoDirectionSectors extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2012);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoDirectionSectors() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// This is the only field, so the setter writes slot 0; the array holds the IDs of the
		// sectors to enable.
		layout.f("EnabledSectorIDs", UnsignedShortArray.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoDirectionSectors(Custom custom) {
		this();
		// this() runs first so vendor 25882, subtype 2012 and the layout are in place before the
		// call below.
		a(custom.a());
	}

	/** Sets EnabledSectorIDs. */
	public void a(UnsignedShortArray value) {
		layout.set(0, value);
	}
}
