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
 * LLRP AISpecStopTrigger.
 */
public class AISpecStopTrigger extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(184);

	public AISpecStopTrigger() {
		layout.f("AISpecStopTriggerType", AISpecStopTriggerType.class).f("DurationTrigger", UnsignedInteger.class).p("GPITriggerValue", GPITriggerValue.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets AISpecStopTriggerType.
	 */
	public void a(AISpecStopTriggerType value) {
		layout.set(0, value);
	}

	/**
	 * Sets DurationTrigger.
	 */
	public void a(UnsignedInteger value) {
		layout.set(1, value);
	}
}
