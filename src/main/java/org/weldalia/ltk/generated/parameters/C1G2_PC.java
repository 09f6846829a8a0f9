package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.AirProtocolTagData;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2_PC (TV): the tag's PC bits.
 */
public class C1G2_PC extends LLRPParameter implements AirProtocolTagData {
	/**
	 * This is TV type 12. The PC bits travel as one unsigned 16-bit value with no length field.
	 */
	public static final SignedShort TYPENUM = new SignedShort(12);

	public C1G2_PC() {
		layout.f("PC_Bits", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** PC_Bits. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets PC_Bits. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
