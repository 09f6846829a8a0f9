package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP AntennaProperties.
 */
public class AntennaProperties extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(221);

	public AntennaProperties() {
		// The seven reserved bits pad AntennaConnected to a byte and take slot 1. That makes
		// AntennaID slot 2 and AntennaGain slot 3; AntennaGain has no accessor.
		layout.f("AntennaConnected", Bit.class).r(7).f("AntennaID", UnsignedShort.class).f("AntennaGain", SignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** AntennaConnected. */
	public Bit e() {
		return layout.get(0);
	}

	/** Sets AntennaConnected. */
	public void a(Bit value) {
		layout.set(0, value);
	}

	/** AntennaID. */
	public UnsignedShort f() {
		return layout.get(2);
	}

	/** Sets AntennaID. */
	public void a(UnsignedShort value) {
		layout.set(2, value);
	}
}
