package org.weldalia.ltk.generated.parameters;

import java.util.List;

import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP AntennaConfiguration.
 */
public class AntennaConfiguration extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(222);

	public AntennaConfiguration() {
		// Slots are AntennaID 0, optional RFReceiver 1, optional RFTransmitter 2 and inventory
		// commands 3. The setters and list() calls hard-code these indices.
		layout.f("AntennaID", UnsignedShort.class).p("RFReceiver", RFReceiver.class, LLRPLayout.OPT).p("RFTransmitter", RFTransmitter.class, LLRPLayout.OPT).p("C1G2InventoryCommand", C1G2InventoryCommand.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets AntennaID. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets RFReceiver. */
	public void a(RFReceiver value) {
		layout.set(1, value);
	}

	/** Sets RFTransmitter. */
	public void a(RFTransmitter value) {
		layout.set(2, value);
	}

	/** C1G2InventoryCommand. */
	public List<C1G2InventoryCommand> e() {
		return layout.list(3);
	}

	/** Adds to C1G2InventoryCommand. */
	public void a(C1G2InventoryCommand value) {
		// Appends to slot 3, the list e() reads, so commands accumulate in call order.
		layout.<C1G2InventoryCommand>list(3).add(value);
	}
}
