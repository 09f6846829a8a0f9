package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedByte;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP PeakRSSI (TV), dBm.
 */
public class PeakRSSI extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(6);

	public PeakRSSI() {
		// SignedByte limits the value to -128 through 127 dBm, so a reading of -65 is stored as
		// is.
		layout.f("PeakRSSI", SignedByte.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** PeakRSSI. */
	public SignedByte e() {
		return layout.get(0);
	}

	/** Sets PeakRSSI. */
	public void a(SignedByte value) {
		layout.set(0, value);
	}
}
