package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP GET_ROSPECS.
 */
public class GET_ROSPECS extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(26);

	/**
	 * Declares no layout slots, so only the type number identifies it.
	 */
	public GET_ROSPECS() {
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}
}
