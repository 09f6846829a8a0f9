package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.generated.parameters.ReaderEventNotificationData;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP READER_EVENT_NOTIFICATION.
 */
public class READER_EVENT_NOTIFICATION extends LLRPMessage {
	/**
	 * Type number 63, held as j rather than TYPENUM.
	 */
	public static final SignedShort j = new SignedShort(63);

	public READER_EVENT_NOTIFICATION() {
		// One ReaderEventNotificationData at slot 0, read by i() and written by a().
		layout.p("ReaderEventNotificationData", ReaderEventNotificationData.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort g() {
		return j;
	}

	/** ReaderEventNotificationData. */
	public ReaderEventNotificationData i() {
		return layout.get(0);
	}

	/** Sets ReaderEventNotificationData. */
	public void a(ReaderEventNotificationData value) {
		layout.set(0, value);
	}
}
