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
 * LLRP ROSpecStopTrigger.
 */
public class ROSpecStopTrigger extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(182);

	public ROSpecStopTrigger() {
		layout.f("ROSpecStopTriggerType", ROSpecStopTriggerType.class).f("DurationTriggerValue", UnsignedInteger.class).p("GPITriggerValue", GPITriggerValue.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets ROSpecStopTriggerType.
	 */
	public void a(ROSpecStopTriggerType value) {
		layout.set(0, value);
	}

	/**
	 * Sets DurationTriggerValue.
	 */
	public void a(UnsignedInteger value) {
		layout.set(1, value);
	}

	/**
	 * Sets GPITriggerValue.
	 */
	public void a(GPITriggerValue value) {
		layout.set(2, value);
	}
}
