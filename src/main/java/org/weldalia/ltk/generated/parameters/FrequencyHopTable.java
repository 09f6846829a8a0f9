package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedIntegerArray;

/**
 * LLRP FrequencyHopTable (frequencies in kHz).
 */
public class FrequencyHopTable extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(147);

	public FrequencyHopTable() {
		// The r(8) reserved byte takes slot 1, so Frequency sits in slot 2, not 1.
		layout.f("HopTableID", UnsignedByte.class).r(8).f("Frequency", UnsignedIntegerArray.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Frequency. */
	public UnsignedIntegerArray e() {
		return layout.get(2);
	}
}
