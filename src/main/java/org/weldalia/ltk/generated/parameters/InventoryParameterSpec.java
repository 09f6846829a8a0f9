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
 * LLRP InventoryParameterSpec.
 */
public class InventoryParameterSpec extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(186);

	public InventoryParameterSpec() {
		layout.f("InventoryParameterSpecID", UnsignedShort.class).f("ProtocolID", AirProtocols.class).p("AntennaConfiguration", AntennaConfiguration.class, LLRPLayout.LIST).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets InventoryParameterSpecID.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/**
	 * Sets ProtocolID.
	 */
	public void a(AirProtocols value) {
		layout.set(1, value);
	}

	/**
	 * Adds to AntennaConfiguration.
	 */
	public void a(AntennaConfiguration value) {
		layout.<AntennaConfiguration>list(2).add(value);
	}

	/**
	 * Replaces AntennaConfiguration.
	 */
	public void a(ArrayList<AntennaConfiguration> value) {
		layout.<AntennaConfiguration>list(2).clear();
		layout.<AntennaConfiguration>list(2).addAll(value);
	}
}
