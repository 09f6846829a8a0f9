package org.weldalia.ltk.generated.custom.parameters;

import java.util.List;

import org.weldalia.ltk.generated.parameters.C1G2Filter;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.TwoBitField;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: C1G2 settings of a location spec.
 */
public class DordavoC1G2LocationConfig extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2009);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoC1G2LocationConfig() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Here the filters come before the optional transmit power, the reverse of
		// DordavoC1G2DirectionConfig. The r(6) entry takes slot 2, so the filters sit at 3 and the
		// power at 4.
		layout.f("ModeIndex", UnsignedShort.class).f("Session", TwoBitField.class).r(6).p("C1G2Filter", C1G2Filter.class, LLRPLayout.LIST).p("DordavoTransmitPower", DordavoTransmitPower.class, LLRPLayout.OPT);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoC1G2LocationConfig(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets ModeIndex. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets Session. */
	public void a(TwoBitField value) {
		// Session has two bits, so only values 0 to 3 fit.
		layout.set(1, value);
	}

	/** Replaces C1G2Filter. */
	public void a(List<C1G2Filter> value) {
		layout.<C1G2Filter>list(3).clear();
		layout.<C1G2Filter>list(3).addAll(value);
	}

	/** Sets DordavoTransmitPower. */
	public void a(DordavoTransmitPower value) {
		layout.set(4, value);
	}
}
