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
 * LLRP FixedFrequencyTable (frequencies in kHz).
 */
public class FixedFrequencyTable extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(148);

	public FixedFrequencyTable() {
		layout.f("Frequency", UnsignedIntegerArray.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Frequency.
	 */
	public UnsignedIntegerArray e() {
		return layout.get(0);
	}

	/**
	 * Sets Frequency.
	 */
	public void a(UnsignedIntegerArray value) {
		layout.set(0, value);
	}
}
