package org.weldalia.ltk.generated.custom.messages;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * Dordavo custom message (vendor 25882) switching the reader's extensions on.
 */
public class DORDAVO_ENABLE_EXTENSIONS extends LLRPMessage {
	/**
	 * Both Dordavo messages share type 1023; only the vendor ID and SUBTYPE returned by custom()
	 * tell them apart.
	 */
	public static final SignedShort TYPENUM = new SignedShort(1023);

	public static final int SUBTYPE = 30;

	public DORDAVO_ENABLE_EXTENSIONS() {
		layout.r(32).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	@Override
	protected long[] custom() {
		// Vendor ID first, then subtype. A new array is built on each call, so changing it affects
		// no other caller.
		return new long[] {25882, SUBTYPE};
	}
}
