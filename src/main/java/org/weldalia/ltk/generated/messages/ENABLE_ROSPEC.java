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
 * LLRP ENABLE_ROSPEC.
 */
public class ENABLE_ROSPEC extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(24);

	public ENABLE_ROSPEC() {
		layout.f("ROSpecID", UnsignedInteger.class);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/**
	 * ROSpecID.
	 */
	public UnsignedInteger e() {
		return layout.get(0);
	}

	/**
	 * Sets ROSpecID.
	 */
	public void b(UnsignedInteger value) {
		layout.set(0, value);
	}
}
