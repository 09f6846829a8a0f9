package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.ROSpecStopTriggerType;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP ROSpecStopTrigger.
 */
public class ROSpecStopTrigger extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(182);

	public ROSpecStopTrigger() {
		// DurationTriggerValue is a fixed field, always present in slot 1, unlike the optional
		// GPITriggerValue in slot 2.
		layout.f("ROSpecStopTriggerType", ROSpecStopTriggerType.class).f("DurationTriggerValue", UnsignedInteger.class).p("GPITriggerValue", GPITriggerValue.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets ROSpecStopTriggerType. */
	public void a(ROSpecStopTriggerType value) {
		layout.set(0, value);
	}

	/** Sets DurationTriggerValue. */
	public void a(UnsignedInteger value) {
		layout.set(1, value);
	}

	/** Sets GPITriggerValue. */
	public void a(GPITriggerValue value) {
		layout.set(2, value);
	}
}
