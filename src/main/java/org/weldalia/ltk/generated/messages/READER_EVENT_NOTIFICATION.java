package org.weldalia.ltk.generated.messages;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP READER_EVENT_NOTIFICATION.
 */
public class READER_EVENT_NOTIFICATION extends LLRPMessage {
	public static final SignedShort j = new SignedShort(63);

	public READER_EVENT_NOTIFICATION() {
		layout.p("ReaderEventNotificationData", ReaderEventNotificationData.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort g() {
		return j;
	}

	/**
	 * ReaderEventNotificationData.
	 */
	public ReaderEventNotificationData i() {
		return layout.get(0);
	}

	/**
	 * Sets ReaderEventNotificationData.
	 */
	public void a(ReaderEventNotificationData value) {
		layout.set(0, value);
	}
}
