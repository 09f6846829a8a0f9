package org.weldalia.ltk.generated.parameters;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP C1G2_CRC (TV): the tag's CRC.
 */
public class C1G2_CRC extends LLRPParameter implements AirProtocolTagData {
	public static final SignedShort TYPENUM = new SignedShort(11);

	public C1G2_CRC() {
		layout.f("CRC", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * CRC.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets CRC.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
