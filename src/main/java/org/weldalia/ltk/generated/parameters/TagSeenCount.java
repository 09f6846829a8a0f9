package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP TagSeenCount (TV).
 */
public class TagSeenCount extends LLRPParameter {
	/**
	 * TV parameter with a 16-bit count, so the range is 0 to 65535 and it takes 24 bits on the
	 * wire.
	 */
	public static final SignedShort TYPENUM = new SignedShort(8);

	public TagSeenCount() {
		layout.f("TagCount", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** TagCount. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets TagCount. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
