package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP PeriodicTriggerValue.
 */
public class PeriodicTriggerValue extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(180);

	public PeriodicTriggerValue() {
		// Offset and Period are both UnsignedInteger, hence a for slot 0 and b for slot 1.
		// UTCTimestamp is optional, at most one.
		layout.f("Offset", UnsignedInteger.class).f("Period", UnsignedInteger.class).p("UTCTimestamp", UTCTimestamp.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets Offset. */
	public void a(UnsignedInteger value) {
		layout.set(0, value);
	}

	/** Sets Period. */
	public void b(UnsignedInteger value) {
		layout.set(1, value);
	}

	/** Sets UTCTimestamp. */
	public void a(UTCTimestamp value) {
		layout.set(2, value);
	}
}
