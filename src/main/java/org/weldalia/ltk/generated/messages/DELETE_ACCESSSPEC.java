package org.weldalia.ltk.generated.messages;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP DELETE_ACCESSSPEC (ID 0: all).
 */
public class DELETE_ACCESSSPEC extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(41);

	public DELETE_ACCESSSPEC() {
		layout.f("AccessSpecID", UnsignedInteger.class);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/**
	 * AccessSpecID.
	 */
	public UnsignedInteger e() {
		return layout.get(0);
	}

	/**
	 * Sets AccessSpecID.
	 */
	public void b(UnsignedInteger value) {
		layout.set(0, value);
	}
}
