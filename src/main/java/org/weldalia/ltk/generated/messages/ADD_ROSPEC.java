package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.generated.parameters.ROSpec;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP ADD_ROSPEC.
 */
public class ADD_ROSPEC extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(20);

	public ADD_ROSPEC() {
		// Slot 0 is the single ROSpec. e() and a() read and write that same index, so the two must
		// change together.
		layout.p("ROSpec", ROSpec.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** ROSpec. */
	public ROSpec e() {
		return layout.get(0);
	}

	/** Sets ROSpec. */
	public void a(ROSpec value) {
		layout.set(0, value);
	}
}
