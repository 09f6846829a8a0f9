package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.generated.parameters.AccessSpecID;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP DELETE_ACCESSSPEC (ID 0: all).
 */
public class DELETE_ACCESSSPEC extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(41);

	public DELETE_ACCESSSPEC() {
		// The ID is a bare UnsignedInteger field at slot 0, not a parameter object. e() and b()
		// both use that index.
		layout.f("AccessSpecID", UnsignedInteger.class);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** AccessSpecID. */
	public UnsignedInteger e() {
		return layout.get(0);
	}

	/** Sets AccessSpecID. */
	public void b(UnsignedInteger value) {
		layout.set(0, value);
	}
}
