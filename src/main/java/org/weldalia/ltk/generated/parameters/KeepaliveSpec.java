package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.KeepaliveTriggerType;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP KeepaliveSpec.
 */
public class KeepaliveSpec extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(220);

	public KeepaliveSpec() {
		// PeriodicTriggerValue here is a plain UnsignedInteger field, not the PeriodicTriggerValue
		// parameter class of the same name.
		layout.f("KeepaliveTriggerType", KeepaliveTriggerType.class).f("PeriodicTriggerValue", UnsignedInteger.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets KeepaliveTriggerType. */
	public void a(KeepaliveTriggerType value) {
		layout.set(0, value);
	}

	/** Sets PeriodicTriggerValue. */
	public void a(UnsignedInteger value) {
		layout.set(1, value);
	}
}
