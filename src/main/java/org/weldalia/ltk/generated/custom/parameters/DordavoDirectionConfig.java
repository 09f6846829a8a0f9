package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionFieldOfView;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: direction settings.
 */
public class DordavoDirectionConfig extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2011);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoDirectionConfig() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Slot numbers follow this chain with the r(8) entry included: the two intervals are at 0
		// and 1, FieldOfView at 2, and the optional population limit at 4.
		layout.f("TagAgeIntervalSeconds", UnsignedShort.class).f("UpdateIntervalSeconds", UnsignedShort.class).f("FieldOfView", DordavoDirectionFieldOfView.class).r(8).p("DordavoDirectionUserTagPopulationLimit", DordavoDirectionUserTagPopulationLimit.class, LLRPLayout.OPT);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoDirectionConfig(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets TagAgeIntervalSeconds. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets UpdateIntervalSeconds. */
	public void b(UnsignedShort value) {
		// This takes the same type as a(UnsignedShort), which sets the tag age; b sets the update
		// interval. Unsigned 16-bit seconds reach at most 65535, about 18.2 hours.
		layout.set(1, value);
	}

	/** Sets FieldOfView. */
	public void a(DordavoDirectionFieldOfView value) {
		layout.set(2, value);
	}

	/** Sets DordavoDirectionUserTagPopulationLimit. */
	public void a(DordavoDirectionUserTagPopulationLimit value) {
		layout.set(4, value);
	}
}
