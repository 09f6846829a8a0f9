package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.SignedInteger;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter in a tag report: position in millionths of a degree.
 */
public class DordavoGPSCoordinates extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2031);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoGPSCoordinates() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Millionths of a degree as signed 32-bit values: 47.123456° is 47123456 and -122.5° is
		// -122500000. ±180° is ±180000000, well inside the signed 32-bit range.
		layout.f("Latitude", SignedInteger.class).f("Longitude", SignedInteger.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoGPSCoordinates(Custom custom) {
		this();
		a(custom.a());
	}

	/** Latitude. */
	public SignedInteger g() {
		return layout.get(0);
	}

	/** Sets Latitude. */
	public void a(SignedInteger value) {
		layout.set(0, value);
	}

	/** Longitude. */
	public SignedInteger h() {
		return layout.get(1);
	}

	/** Sets Longitude. */
	public void b(SignedInteger value) {
		// b sets longitude and a sets latitude. Both take SignedInteger, so only the method name
		// picks the field.
		layout.set(1, value);
	}
}
