package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.EPCParameter;
import org.weldalia.ltk.types.BitArray_HEX;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP EPCData: an EPC of any length.
 */
public class EPCData extends LLRPParameter implements EPCParameter {
	public static final SignedShort TYPENUM = new SignedShort(241);

	public EPCData() {
		// BitArray_HEX allows an EPC of any length, unlike the fixed 96 bits of EPC_96. Both
		// classes implement EPCParameter.
		layout.f("EPC", BitArray_HEX.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** EPC. */
	public BitArray_HEX e() {
		return layout.get(0);
	}

	/** Sets EPC. */
	public void a(BitArray_HEX value) {
		layout.set(0, value);
	}
}
