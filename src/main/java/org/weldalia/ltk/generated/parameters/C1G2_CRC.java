package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.AirProtocolTagData;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2_CRC (TV): the tag's CRC.
 */
public class C1G2_CRC extends LLRPParameter implements AirProtocolTagData {
	/**
	 * TV type 11 gives this parameter a one-byte header followed by the 16-bit CRC.
	 */
	public static final SignedShort TYPENUM = new SignedShort(11);

	public C1G2_CRC() {
		layout.f("CRC", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** CRC. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets CRC. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
