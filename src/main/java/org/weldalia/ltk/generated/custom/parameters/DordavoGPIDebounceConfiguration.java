package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: debounce time of a GPI port.
 */
public class DordavoGPIDebounceConfiguration extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2036);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoGPIDebounceConfiguration() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		layout.f("GPIPortNum", UnsignedShort.class).f("GPIDebounceTimerMSec", UnsignedInteger.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoGPIDebounceConfiguration(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets GPIPortNum. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets GPIDebounceTimerMSec. */
	public void a(UnsignedInteger value) {
		// Overloaded by argument type: an UnsignedShort goes to GPIPortNum and an UnsignedInteger
		// to the timer. The timer holds unsigned 32-bit milliseconds, up to about 49.7 days.
		layout.set(1, value);
	}
}
