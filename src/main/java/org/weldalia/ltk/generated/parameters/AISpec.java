package org.weldalia.ltk.generated.parameters;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP AISpec.
 */
public class AISpec extends LLRPParameter implements SpecParameter {
	public static final SignedShort TYPENUM = new SignedShort(183);

	public AISpec() {
		layout.f("AntennaIDs", UnsignedShortArray.class).p("AISpecStopTrigger", AISpecStopTrigger.class, LLRPLayout.ONE).p("InventoryParameterSpec", InventoryParameterSpec.class, LLRPLayout.LIST).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets AntennaIDs.
	 */
	public void a(UnsignedShortArray value) {
		layout.set(0, value);
	}

	/**
	 * Sets AISpecStopTrigger.
	 */
	public void a(AISpecStopTrigger value) {
		layout.set(1, value);
	}

	/**
	 * Adds to InventoryParameterSpec.
	 */
	public void a(InventoryParameterSpec value) {
		layout.<InventoryParameterSpec>list(2).add(value);
	}
}
