package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.AISpecStopTriggerType;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP AISpecStopTrigger.
 */
public class AISpecStopTrigger extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(184);

	public AISpecStopTrigger() {
		// Slots are trigger type 0, duration 1 and the optional GPITriggerValue 2. This class has
		// no setter for GPITriggerValue.
		layout.f("AISpecStopTriggerType", AISpecStopTriggerType.class).f("DurationTrigger", UnsignedInteger.class).p("GPITriggerValue", GPITriggerValue.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets AISpecStopTriggerType. */
	public void a(AISpecStopTriggerType value) {
		layout.set(0, value);
	}

	/** Sets DurationTrigger. */
	public void a(UnsignedInteger value) {
		layout.set(1, value);
	}
}
