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
 * LLRP C1G2_PC (TV): the tag's PC bits.
 */
public class C1G2_PC extends LLRPParameter implements AirProtocolTagData {
	public static final SignedShort TYPENUM = new SignedShort(12);

	public C1G2_PC() {
		layout.f("PC_Bits", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * PC_Bits.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets PC_Bits.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
