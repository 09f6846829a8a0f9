package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.generated.parameters.ROSpecID;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP START_ROSPEC.
 */
public class START_ROSPEC extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(22);

	public START_ROSPEC() {
		// The single ROSpecID field is slot 0, which e() reads and b() writes.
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
