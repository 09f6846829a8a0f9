package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP ROSpecID (TV).
 */
public class ROSpecID extends LLRPParameter {
	/**
	 * TV number 9, carrying just the ID that ROSpec keeps in its slot 0.
	 */
	public static final SignedShort TYPENUM = new SignedShort(9);

	public ROSpecID() {
		layout.f("ROSpecID", UnsignedInteger.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** ROSpecID. */
	public UnsignedInteger e() {
		return layout.get(0);
	}

	/** Sets ROSpecID. */
	public void a(UnsignedInteger value) {
		layout.set(0, value);
	}
}
