package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoLowDutyCycleMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: low duty cycle settings.
 */
public class DordavoLowDutyCycle extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2034);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoLowDutyCycle() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Both timing fields are unsigned 16-bit values, 0 to 65535.
		layout.f("LowDutyCycleMode", DordavoLowDutyCycleMode.class).f("EmptyFieldTimeout", UnsignedShort.class).f("FieldPingInterval", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoLowDutyCycle(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets LowDutyCycleMode. */
	public void a(DordavoLowDutyCycleMode value) {
		layout.set(0, value);
	}

	/** Sets EmptyFieldTimeout. */
	public void a(UnsignedShort value) {
		layout.set(1, value);
	}

	/** Sets FieldPingInterval. */
	public void b(UnsignedShort value) {
		layout.set(2, value);
	}
}
