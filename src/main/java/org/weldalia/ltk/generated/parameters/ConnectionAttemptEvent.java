package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP ConnectionAttemptEvent (Status 0 success, 1..4 failures).
 */
public class ConnectionAttemptEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(256);

	public ConnectionAttemptEvent() {
		// Status is held as a plain UnsignedShort, so codes outside those listed above are not
		// rejected here.
		layout.f("Status", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Status. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets Status. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
