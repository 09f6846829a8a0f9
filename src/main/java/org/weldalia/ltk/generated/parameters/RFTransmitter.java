package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP RFTransmitter.
 */
public class RFTransmitter extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(224);

	public RFTransmitter() {
		// All three fields are UnsignedShort, so the setter letters pick the slot and do not
		// follow field order: b is slot 0, a is slot 1, c is slot 2.
		layout.f("HopTableID", UnsignedShort.class).f("ChannelIndex", UnsignedShort.class).f("TransmitPower", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets HopTableID. */
	public void b(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets ChannelIndex. */
	public void a(UnsignedShort value) {
		layout.set(1, value);
	}

	/** Sets TransmitPower. */
	public void c(UnsignedShort value) {
		layout.set(2, value);
	}
}
