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
 * LLRP EventsAndReports.
 */
public class EventsAndReports extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(226);

	public EventsAndReports() {
		layout.f("HoldEventsAndReportsUponReconnect", Bit.class).r(7);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets HoldEventsAndReportsUponReconnect.
	 */
	public void a(Bit value) {
		layout.set(0, value);
	}
}
