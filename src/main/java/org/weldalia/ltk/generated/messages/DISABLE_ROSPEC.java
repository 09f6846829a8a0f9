package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.generated.parameters.ROSpecID;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP DISABLE_ROSPEC.
 */
public class DISABLE_ROSPEC extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(25);

	public DISABLE_ROSPEC() {
		// ROSpecID is encoded as a plain UnsignedInteger field at slot 0. e() and b() both address
		// that slot.
		layout.f("ROSpecID", UnsignedInteger.class);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** ROSpecID. */
	public UnsignedInteger e() {
		return layout.get(0);
	}

	/** Sets ROSpecID. */
	public void b(UnsignedInteger value) {
		layout.set(0, value);
	}
}
