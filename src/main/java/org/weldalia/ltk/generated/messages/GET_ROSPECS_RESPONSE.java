package org.weldalia.ltk.generated.messages;

import java.util.List;

import org.weldalia.ltk.generated.parameters.LLRPStatus;
import org.weldalia.ltk.generated.parameters.ROSpec;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP GET_ROSPECS_RESPONSE.
 */
public class GET_ROSPECS_RESPONSE extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(36);

	public GET_ROSPECS_RESPONSE() {
		// Slot 0 is the LLRPStatus and slot 1 is the ROSpec list.
		layout.p("LLRPStatus", LLRPStatus.class, LLRPLayout.ONE).p("ROSpec", ROSpec.class, LLRPLayout.LIST);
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
		// a(LLRPStatus) sets slot 0 while a(ROSpec) appends to slot 1, so a bare null needs a
		// cast.
		layout.set(0, value);
	}

	/** ROSpec. */
	public List<ROSpec> j() {
		return layout.list(1);
	}

	/** Adds to ROSpec. */
	public void a(ROSpec value) {
		layout.<ROSpec>list(1).add(value);
	}
}
