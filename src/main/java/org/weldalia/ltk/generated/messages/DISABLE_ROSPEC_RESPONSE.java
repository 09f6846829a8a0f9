package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.generated.parameters.LLRPStatus;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP DISABLE_ROSPEC_RESPONSE.
 */
public class DISABLE_ROSPEC_RESPONSE extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(35);

	public DISABLE_ROSPEC_RESPONSE() {
		// Holds just the LLRPStatus, declared LLRPLayout.ONE at slot 0. i() and a() both depend on
		// that index.
		layout.p("LLRPStatus", LLRPStatus.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** LLRPStatus. */
	public LLRPStatus i() {
		return layout.get(0);
	}

	/** Sets LLRPStatus. */
	public void a(LLRPStatus value) {
		layout.set(0, value);
	}
}
