package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP ConnectionCloseEvent.
 */
public class ConnectionCloseEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(257);

	/**
	 * There are no fields, so the encoded parameter is its header alone.
	 */
	public ConnectionCloseEvent() {
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}
}
