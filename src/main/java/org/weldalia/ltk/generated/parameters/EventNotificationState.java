package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.NotificationEventType;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP EventNotificationState.
 */
public class EventNotificationState extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(245);

	public EventNotificationState() {
		// After EventType, one flag bit plus seven reserved bits fill a byte. The reserved bits
		// are slot 2.
		layout.f("EventType", NotificationEventType.class).f("NotificationState", Bit.class).r(7);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets EventType. */
	public void a(NotificationEventType value) {
		layout.set(0, value);
	}

	/** Sets NotificationState. */
	public void a(Bit value) {
		layout.set(1, value);
	}
}
