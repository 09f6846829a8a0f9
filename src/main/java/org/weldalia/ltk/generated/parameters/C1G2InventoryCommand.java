package org.weldalia.ltk.generated.parameters;

import java.util.List;

import org.weldalia.ltk.generated.custom.parameters.DordavoFixedFrequencyList;
import org.weldalia.ltk.generated.custom.parameters.DordavoInventorySearchMode;
import org.weldalia.ltk.generated.custom.parameters.DordavoLowDutyCycle;
import org.weldalia.ltk.generated.custom.parameters.DordavoReducedPowerFrequencyList;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP C1G2InventoryCommand.
 */
public class C1G2InventoryCommand extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(330);

	public C1G2InventoryCommand() {
		// Slots are TagInventoryStateAware 0, seven reserved bits 1, filters 2, RF control 3,
		// singulation control 4 and Custom 5.
		layout.f("TagInventoryStateAware", Bit.class).r(7).p("C1G2Filter", C1G2Filter.class, LLRPLayout.LIST).p("C1G2RFControl", C1G2RFControl.class, LLRPLayout.OPT).p("C1G2SingulationControl", C1G2SingulationControl.class, LLRPLayout.OPT).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets TagInventoryStateAware. */
	public void a(Bit value) {
		layout.set(0, value);
	}

	/** Replaces C1G2Filter. */
	public void a(List<C1G2Filter> value) {
		// This replaces the list rather than appending to it. Filters added before are dropped,
		// and an empty list leaves none.
		layout.<C1G2Filter>list(2).clear();
		layout.<C1G2Filter>list(2).addAll(value);
	}

	/** Sets C1G2RFControl. */
	public void a(C1G2RFControl value) {
		layout.set(3, value);
	}

	/** Sets C1G2SingulationControl. */
	public void a(C1G2SingulationControl value) {
		layout.set(4, value);
	}

	/** Custom. */
	public List<Custom> e() {
		return layout.list(5);
	}

	/** Adds to Custom. */
	public void a(DordavoFixedFrequencyList value) {
		// Each vendor overload compiles only because its type extends Custom. All four append to
		// slot 5 in call order.
		layout.<Custom>list(5).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoInventorySearchMode value) {
		layout.<Custom>list(5).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoLowDutyCycle value) {
		layout.<Custom>list(5).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoReducedPowerFrequencyList value) {
		layout.<Custom>list(5).add(value);
	}
}
