package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedIntegerArray;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter in a location report: read count and confidence data.
 */
public class DordavoLocationConfidence extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2048);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoLocationConfidence() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// ReadCount is unsigned 16-bit, 0 to 65535, and sits at index 0; ConfidenceData is at
		// index 1. The getter h reads index 0 and g reads index 1.
		layout.f("ReadCount", UnsignedShort.class).f("ConfidenceData", UnsignedIntegerArray.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoLocationConfidence(Custom custom) {
		this();
		a(custom.a());
	}

	/** ReadCount. */
	public UnsignedShort h() {
		return layout.get(0);
	}

	/** Sets ReadCount. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** ConfidenceData. */
	public UnsignedIntegerArray g() {
		return layout.get(1);
	}

	/** Sets ConfidenceData. */
	public void a(UnsignedIntegerArray value) {
		layout.set(1, value);
	}
}
