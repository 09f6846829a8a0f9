package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.messages.GET_READER_CONFIG_RESPONSE;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.SignedInteger;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter in GET_READER_CONFIG_RESPONSE: tilt sensor readings.
 */
public class DordavoTiltConfiguration extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2042);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoTiltConfiguration() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Three signed 32-bit readings at indexes 0, 1 and 2, for X, Y and Z.
		layout.f("XAxis", SignedInteger.class).f("YAxis", SignedInteger.class).f("ZAxis", SignedInteger.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoTiltConfiguration(Custom custom) {
		this();
		a(custom.a());
	}

	/** XAxis. */
	public SignedInteger g() {
		return layout.get(0);
	}

	/** Sets XAxis. */
	public void a(SignedInteger value) {
		layout.set(0, value);
	}

	/** YAxis. */
	public SignedInteger h() {
		return layout.get(1);
	}

	/** Sets YAxis. */
	public void b(SignedInteger value) {
		layout.set(1, value);
	}

	/** Sets ZAxis. */
	public void c(SignedInteger value) {
		layout.set(2, value);
	}
}
