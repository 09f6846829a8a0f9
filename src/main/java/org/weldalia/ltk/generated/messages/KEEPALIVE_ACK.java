package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP KEEPALIVE_ACK.
 */
public class KEEPALIVE_ACK extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(72);

	/**
	 * Declares no layout slots, so it carries nothing beyond type number 72.
	 */
	public KEEPALIVE_ACK() {
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}
}
