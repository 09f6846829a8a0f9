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
 * LLRP ConnectionAttemptEvent (Status 0 success, 1..4 failures).
 */
public class ConnectionAttemptEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(256);

	public ConnectionAttemptEvent() {
		layout.f("Status", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Status.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets Status.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
