package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP AccessSpecID (TV).
 */
public class AccessSpecID extends LLRPParameter {
	/**
	 * The value is below 128, as a TV parameter type must be, because TV encoding keeps the type
	 * in the low seven bits of one byte.
	 */
	public static final SignedShort TYPENUM = new SignedShort(16);

	public AccessSpecID() {
		layout.f("AccessSpecID", UnsignedInteger.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** AccessSpecID. */
	public UnsignedInteger e() {
		return layout.get(0);
	}

	/** Sets AccessSpecID. */
	public void a(UnsignedInteger value) {
		layout.set(0, value);
	}
}
