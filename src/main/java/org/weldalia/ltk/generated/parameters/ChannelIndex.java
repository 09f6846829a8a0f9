package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP ChannelIndex (TV), 1-based.
 */
public class ChannelIndex extends LLRPParameter {
	/**
	 * This is TV type 7, so the encoding is a one-byte type followed by the two-byte index.
	 */
	public static final SignedShort TYPENUM = new SignedShort(7);

	public ChannelIndex() {
		layout.f("ChannelIndex", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** ChannelIndex. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets ChannelIndex. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
