package org.weldalia.ltk.generated.custom.messages;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.LLRPStatus;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * Dordavo custom message (vendor 25882): reply to DORDAVO_ENABLE_EXTENSIONS.
 */
public class DORDAVO_ENABLE_EXTENSIONS_RESPONSE extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(1023);

	/**
	 * 31 pairs this reply with the request, which uses 30 under the same type 1023.
	 */
	public static final int SUBTYPE = 31;

	public DORDAVO_ENABLE_EXTENSIONS_RESPONSE() {
		// LLRPStatus takes slot 0, so i() and a() read and write index 0; the Custom extensions
		// follow as a list.
		layout.p("LLRPStatus", LLRPStatus.class, LLRPLayout.ONE).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	@Override
	protected long[] custom() {
		return new long[] {25882, SUBTYPE};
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
