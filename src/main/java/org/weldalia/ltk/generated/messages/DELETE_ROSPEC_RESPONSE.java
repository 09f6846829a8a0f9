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
 * LLRP DELETE_ROSPEC_RESPONSE.
 */
public class DELETE_ROSPEC_RESPONSE extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(31);

	public DELETE_ROSPEC_RESPONSE() {
		layout.p("LLRPStatus", LLRPStatus.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/**
	 * LLRPStatus.
	 */
	public LLRPStatus i() {
		return layout.get(0);
	}

	/**
	 * Sets LLRPStatus.
	 */
	public void a(LLRPStatus value) {
		layout.set(0, value);
	}
}
