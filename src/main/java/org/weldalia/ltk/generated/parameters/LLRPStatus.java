package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.StatusCode;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UTF8String;

/**
 * LLRP LLRPStatus.
 */
public class LLRPStatus extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(287);

	public LLRPStatus() {
		// StatusCode is slot 0 and ErrorDescription slot 1. The getter letters do not follow this
		// order: f reads slot 0 and e reads slot 1.
		layout.f("StatusCode", StatusCode.class).f("ErrorDescription", UTF8String.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** StatusCode. */
	public StatusCode f() {
		return layout.get(0);
	}

	/** Sets StatusCode. */
	public void a(StatusCode value) {
		layout.set(0, value);
	}

	/** ErrorDescription. */
	public UTF8String e() {
		return layout.get(1);
	}

	/** Sets ErrorDescription. */
	public void a(UTF8String value) {
		layout.set(1, value);
	}
}
