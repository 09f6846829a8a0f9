package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: result of a margin read OpSpec.
 */
public class DordavoMarginReadOpSpecResult extends Custom implements AccessCommandOpSpecResult {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2046);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoMarginReadOpSpecResult() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Result is an unsigned byte at index 0, read by h. OpSpecID is an unsigned 16-bit value
		// at index 1, read by g.
		layout.f("Result", UnsignedByte.class).f("OpSpecID", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoMarginReadOpSpecResult(Custom custom) {
		// this() first, so the field list exists before decoding.
		this();
		a(custom.a());
	}

	/** Result. */
	public UnsignedByte h() {
		return layout.get(0);
	}

	/** OpSpecID. */
	public UnsignedShort g() {
		return layout.get(1);
	}
}
