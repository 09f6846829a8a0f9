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
 * LLRP FrequencyHopTable (frequencies in kHz).
 */
public class FrequencyHopTable extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(147);

	public FrequencyHopTable() {
		layout.f("HopTableID", UnsignedByte.class).r(8).f("Frequency", UnsignedIntegerArray.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Frequency.
	 */
	public UnsignedIntegerArray e() {
		return layout.get(2);
	}
}
