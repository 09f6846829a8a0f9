package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.SignedInteger;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: where a location-capable reader is mounted.
 */
public class DordavoPlacementConfiguration extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2038);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoPlacementConfiguration() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// HeightCm is unsigned and cannot be negative. X and Y are signed centimeters, and
		// OrientationDegrees is a signed 16-bit value.
		layout.f("HeightCm", UnsignedShort.class).f("FacilityXLocationCm", SignedInteger.class).f("FacilityYLocationCm", SignedInteger.class).f("OrientationDegrees", SignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoPlacementConfiguration(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets HeightCm. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets FacilityXLocationCm. */
	public void a(SignedInteger value) {
		layout.set(1, value);
	}

	/** Sets FacilityYLocationCm. */
	public void b(SignedInteger value) {
		layout.set(2, value);
	}

	/** Sets OrientationDegrees. */
	public void a(SignedShort value) {
		layout.set(3, value);
	}
}
