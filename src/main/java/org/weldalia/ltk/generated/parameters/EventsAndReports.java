package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP EventsAndReports.
 */
public class EventsAndReports extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(226);

	public EventsAndReports() {
		// The flag and seven reserved bits make a single byte.
		layout.f("HoldEventsAndReportsUponReconnect", Bit.class).r(7);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets HoldEventsAndReportsUponReconnect. */
	public void a(Bit value) {
		layout.set(0, value);
	}
}
