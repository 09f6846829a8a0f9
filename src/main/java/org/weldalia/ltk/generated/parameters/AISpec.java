package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.SpecParameter;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShortArray;

/**
 * LLRP AISpec.
 */
public class AISpec extends LLRPParameter implements SpecParameter {
	public static final SignedShort TYPENUM = new SignedShort(183);

	public AISpec() {
		// The order of these calls fixes both the wire order and the slot indices: AntennaIDs 0,
		// stop trigger 1, inventory specs 2 and Custom 3. Custom has no accessor here.
		layout.f("AntennaIDs", UnsignedShortArray.class).p("AISpecStopTrigger", AISpecStopTrigger.class, LLRPLayout.ONE).p("InventoryParameterSpec", InventoryParameterSpec.class, LLRPLayout.LIST).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets AntennaIDs. */
	public void a(UnsignedShortArray value) {
		layout.set(0, value);
	}

	/** Sets AISpecStopTrigger. */
	public void a(AISpecStopTrigger value) {
		layout.set(1, value);
	}

	/** Adds to InventoryParameterSpec. */
	public void a(InventoryParameterSpec value) {
		// Appends, so specs added earlier are kept.
		layout.<InventoryParameterSpec>list(2).add(value);
	}
}
