package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.interfaces.SpecParameter;
import org.weldalia.ltk.generated.parameters.AISpec;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.ROSpec;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: a direction spec, used in an ROSpec instead of an AISpec.
 */
public class DordavoDISpec extends Custom implements SpecParameter {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2013);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoDISpec() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Sectors and direction config are declared ONE and the C1G2 config OPT; each setter below
		// writes the slot matching its position in this chain.
		layout.p("DordavoDirectionSectors", DordavoDirectionSectors.class, LLRPLayout.ONE).p("DordavoDirectionConfig", DordavoDirectionConfig.class, LLRPLayout.ONE).p("DordavoC1G2DirectionConfig", DordavoC1G2DirectionConfig.class, LLRPLayout.OPT);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoDISpec(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets DordavoDirectionSectors. */
	public void a(DordavoDirectionSectors value) {
		// The setters are overloaded by type only. Each type maps to exactly one slot, so no two
		// setters write the same one.
		layout.set(0, value);
	}

	/** Sets DordavoDirectionConfig. */
	public void a(DordavoDirectionConfig value) {
		layout.set(1, value);
	}

	/** Sets DordavoC1G2DirectionConfig. */
	public void a(DordavoC1G2DirectionConfig value) {
		layout.set(2, value);
	}
}
