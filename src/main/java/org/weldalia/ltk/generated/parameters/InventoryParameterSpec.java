package org.weldalia.ltk.generated.parameters;

import java.util.ArrayList;

import org.weldalia.ltk.generated.enumerations.AirProtocols;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP InventoryParameterSpec.
 */
public class InventoryParameterSpec extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(186);

	public InventoryParameterSpec() {
		// AntennaConfiguration and Custom are both lists, held at slots 2 and 3.
		layout.f("InventoryParameterSpecID", UnsignedShort.class).f("ProtocolID", AirProtocols.class).p("AntennaConfiguration", AntennaConfiguration.class, LLRPLayout.LIST).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets InventoryParameterSpecID. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets ProtocolID. */
	public void a(AirProtocols value) {
		layout.set(1, value);
	}

	/** Adds to AntennaConfiguration. */
	public void a(AntennaConfiguration value) {
		layout.<AntennaConfiguration>list(2).add(value);
	}

	/** Replaces AntennaConfiguration. */
	public void a(ArrayList<AntennaConfiguration> value) {
		// Clears before copying, so if addAll fails the slot is left empty rather than keeping its
		// old entries. If value is the very list held in slot 2, the clear empties it first.
		layout.<AntennaConfiguration>list(2).clear();
		layout.<AntennaConfiguration>list(2).addAll(value);
	}
}
