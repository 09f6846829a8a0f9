package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.interfaces.SpecParameter;
import org.weldalia.ltk.generated.parameters.AISpec;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.ROSpec;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: a location spec, used in an ROSpec instead of an AISpec.
 */
public class DordavoLISpec extends Custom implements SpecParameter {
	/**
	 * Subtype 2018; its pairing with vendor 25882 must not clash with any other Dordavo parameter.
	 */
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2018);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoLISpec() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Both children are declared ONE, unlike the OPT children of DordavoLocationConfig. This
		// order fixes index 0 and index 1, which the two setters use.
		layout.p("DordavoLocationConfig", DordavoLocationConfig.class, LLRPLayout.ONE).p("DordavoC1G2LocationConfig", DordavoC1G2LocationConfig.class, LLRPLayout.ONE);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoLISpec(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets DordavoLocationConfig. */
	public void a(DordavoLocationConfig value) {
		layout.set(0, value);
	}

	/** Sets DordavoC1G2LocationConfig. */
	public void a(DordavoC1G2LocationConfig value) {
		layout.set(1, value);
	}
}
