package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: location settings.
 */
public class DordavoLocationConfig extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2017);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoLocationConfig() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// The three window fields are unsigned 16-bit seconds, 0 to 65535, which is about 18.2
		// hours. The two trailing children are OPT and sit at indexes 3 and 4.
		layout.f("ComputeWindowSeconds", UnsignedShort.class).f("TagAgeIntervalSeconds", UnsignedShort.class).f("UpdateIntervalSeconds", UnsignedShort.class).p("DordavoDisabledAntennas", DordavoDisabledAntennas.class, LLRPLayout.OPT).p("DordavoLocationAlgorithmControl", DordavoLocationAlgorithmControl.class, LLRPLayout.OPT);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoLocationConfig(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets ComputeWindowSeconds. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets TagAgeIntervalSeconds. */
	public void b(UnsignedShort value) {
		layout.set(1, value);
	}

	/** Sets UpdateIntervalSeconds. */
	public void c(UnsignedShort value) {
		layout.set(2, value);
	}

	/** Sets DordavoDisabledAntennas. */
	public void a(DordavoDisabledAntennas value) {
		layout.set(3, value);
	}

	/** Sets DordavoLocationAlgorithmControl. */
	public void a(DordavoLocationAlgorithmControl value) {
		layout.set(4, value);
	}
}
