package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP SpecIndex (TV).
 */
public class SpecIndex extends LLRPParameter {
	/**
	 * TV parameter with 16 bits of body, so peek counts it as 8 + 16 = 24 bits on the wire.
	 */
	public static final SignedShort TYPENUM = new SignedShort(14);

	public SpecIndex() {
		// This is slot 0, the one the getter and setter below read and write.
		layout.f("SpecIndex", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** SpecIndex. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets SpecIndex. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
