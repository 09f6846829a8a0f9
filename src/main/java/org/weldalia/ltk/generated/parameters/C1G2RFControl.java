package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2RFControl.
 */
public class C1G2RFControl extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(335);

	public C1G2RFControl() {
		// Both setters take UnsignedShort, so only the method name separates them: a sets
		// ModeIndex and b sets Tari.
		layout.f("ModeIndex", UnsignedShort.class).f("Tari", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets ModeIndex. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets Tari. */
	public void b(UnsignedShort value) {
		layout.set(1, value);
	}
}
