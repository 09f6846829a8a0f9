package org.weldalia.ltk.generated.custom.parameters;

import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionRFMode;
import org.weldalia.ltk.generated.parameters.C1G2Filter;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: C1G2 settings of a direction spec.
 */
public class DordavoC1G2DirectionConfig extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2008);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoC1G2DirectionConfig() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// The order is RFMode (slot 0), optional transmit power (slot 1), then the filter list
		// (slot 2); the setters below hard-code these slots.
		layout.f("RFMode", DordavoDirectionRFMode.class).p("DordavoTransmitPower", DordavoTransmitPower.class, LLRPLayout.OPT).p("C1G2Filter", C1G2Filter.class, LLRPLayout.LIST);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoC1G2DirectionConfig(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets RFMode. */
	public void a(DordavoDirectionRFMode value) {
		layout.set(0, value);
	}

	/** Sets DordavoTransmitPower. */
	public void a(DordavoTransmitPower value) {
		layout.set(1, value);
	}

	/** Replaces C1G2Filter. */
	public void a(List<C1G2Filter> value) {
		layout.<C1G2Filter>list(2).clear();
		// Clearing first means the result holds exactly the given filters. A null list throws only
		// after the clear, which leaves the list empty.
		layout.<C1G2Filter>list(2).addAll(value);
	}
}
