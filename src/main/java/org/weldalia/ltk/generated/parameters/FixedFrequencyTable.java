package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedIntegerArray;

/**
 * LLRP FixedFrequencyTable (frequencies in kHz).
 */
public class FixedFrequencyTable extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(148);

	public FixedFrequencyTable() {
		// One array slot of kHz values. For example, 902,750 means 902.75 MHz and fits easily in
		// each unsigned entry.
		layout.f("Frequency", UnsignedIntegerArray.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Frequency. */
	public UnsignedIntegerArray e() {
		return layout.get(0);
	}

	/** Sets Frequency. */
	public void a(UnsignedIntegerArray value) {
		layout.set(0, value);
	}
}
