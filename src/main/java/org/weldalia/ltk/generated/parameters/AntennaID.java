package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP AntennaID (TV).
 */
public class AntennaID extends LLRPParameter {
	/**
	 * Type 1 is below 128, so this parameter uses the short TV form with no length field.
	 */
	public static final SignedShort TYPENUM = new SignedShort(1);

	public AntennaID() {
		layout.f("AntennaID", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** AntennaID. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets AntennaID. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
