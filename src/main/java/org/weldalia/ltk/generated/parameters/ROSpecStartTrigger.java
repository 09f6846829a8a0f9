package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.ROSpecStartTriggerType;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP ROSpecStartTrigger.
 */
public class ROSpecStartTrigger extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(179);

	public ROSpecStartTrigger() {
		// The trigger type is the only fixed field. The periodic and GPI values are each optional,
		// at slots 1 and 2, and the setters accept either whatever type is set.
		layout.f("ROSpecStartTriggerType", ROSpecStartTriggerType.class).p("PeriodicTriggerValue", PeriodicTriggerValue.class, LLRPLayout.OPT).p("GPITriggerValue", GPITriggerValue.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets ROSpecStartTriggerType. */
	public void a(ROSpecStartTriggerType value) {
		layout.set(0, value);
	}

	/** Sets PeriodicTriggerValue. */
	public void a(PeriodicTriggerValue value) {
		layout.set(1, value);
	}

	/** Sets GPITriggerValue. */
	public void a(GPITriggerValue value) {
		layout.set(2, value);
	}
}
