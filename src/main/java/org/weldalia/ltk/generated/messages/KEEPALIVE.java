package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP KEEPALIVE.
 */
public class KEEPALIVE extends LLRPMessage {
	/**
	 * Type number 62, kept under the name i rather than TYPENUM.
	 */
	public static final SignedShort i = new SignedShort(62);

	public KEEPALIVE() {
	}

	@Override
	public SignedShort g() {
		return i;
	}
}
