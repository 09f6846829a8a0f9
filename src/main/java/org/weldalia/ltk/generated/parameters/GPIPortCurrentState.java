package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.GPIPortState;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP GPIPortCurrentState.
 */
public class GPIPortCurrentState extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(225);

	public GPIPortCurrentState() {
		// Config is one bit padded by r(7) to a byte. That padding is slot 2, so State lives in
		// slot 3.
		layout.f("GPIPortNum", UnsignedShort.class).f("Config", Bit.class).r(7).f("State", GPIPortState.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** GPIPortNum. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets GPIPortNum. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets Config. */
	public void a(Bit value) {
		// Writes only the Config bit at slot 1 and never touches the port or the state.
		layout.set(1, value);
	}

	/** State. */
	public GPIPortState f() {
		return layout.get(3);
	}

	/** Sets State. */
	public void a(GPIPortState value) {
		layout.set(3, value);
	}
}
