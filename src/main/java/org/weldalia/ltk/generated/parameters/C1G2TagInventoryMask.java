package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.BitArray_HEX;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.TwoBitField;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2TagInventoryMask.
 */
public class C1G2TagInventoryMask extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(332);

	public C1G2TagInventoryMask() {
		// MB and its reserved bits use slots 0 and 1. Pointer is slot 2, and the variable-length
		// TagMask, read by e(), is slot 3.
		layout.f("MB", TwoBitField.class).r(6).f("Pointer", UnsignedShort.class).f("TagMask", BitArray_HEX.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets MB. */
	public void a(TwoBitField value) {
		layout.set(0, value);
	}

	/** Sets Pointer. */
	public void a(UnsignedShort value) {
		layout.set(2, value);
	}

	/** TagMask. */
	public BitArray_HEX e() {
		return layout.get(3);
	}

	/** Sets TagMask. */
	public void a(BitArray_HEX value) {
		layout.set(3, value);
	}
}
