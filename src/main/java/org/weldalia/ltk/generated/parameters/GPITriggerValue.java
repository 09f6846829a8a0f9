package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP GPITriggerValue.
 */
public class GPITriggerValue extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(181);

	public GPITriggerValue() {
		// Same shape as GPIEvent plus Timeout. The reserved run at slot 2 puts Timeout at slot 3.
		layout.f("GPIPortNum", UnsignedShort.class).f("GPIEvent", Bit.class).r(7).f("Timeout", UnsignedInteger.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets GPIPortNum. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets GPIEvent. */
	public void a(Bit value) {
		layout.set(1, value);
	}

	/** Sets Timeout. */
	public void a(UnsignedInteger value) {
		// Each overload picks its slot by argument type, so passing an UnsignedShort where a
		// Timeout was meant sets the port number instead.
		layout.set(3, value);
	}
}
