package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP ReaderEventNotificationSpec.
 */
public class ReaderEventNotificationSpec extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(244);

	public ReaderEventNotificationSpec() {
		layout.p("EventNotificationState", EventNotificationState.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Adds to EventNotificationState. */
	public void a(EventNotificationState value) {
		// Appends to the one list at slot 0. The same state can be added twice, since nothing here
		// checks for it.
		layout.<EventNotificationState>list(0).add(value);
	}
}
