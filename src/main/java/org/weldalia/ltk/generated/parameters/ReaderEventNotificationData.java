package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP ReaderEventNotificationData.
 */
public class ReaderEventNotificationData extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(246);

	public ReaderEventNotificationData() {
		// Eight optional event slots 0 to 7 and a Custom list at slot 8. Nothing here stops
		// several events being set on one instance.
		layout.p("UTCTimestamp", UTCTimestamp.class, LLRPLayout.OPT).p("GPIEvent", GPIEvent.class, LLRPLayout.OPT).p("ROSpecEvent", ROSpecEvent.class, LLRPLayout.OPT).p("ReportBufferLevelWarningEvent", ReportBufferLevelWarningEvent.class, LLRPLayout.OPT).p("ReportBufferOverflowErrorEvent", ReportBufferOverflowErrorEvent.class, LLRPLayout.OPT).p("AntennaEvent", AntennaEvent.class, LLRPLayout.OPT).p("ConnectionAttemptEvent", ConnectionAttemptEvent.class, LLRPLayout.OPT).p("ConnectionCloseEvent", ConnectionCloseEvent.class, LLRPLayout.OPT).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets UTCTimestamp. */
	public void a(UTCTimestamp value) {
		layout.set(0, value);
	}

	/** GPIEvent. */
	public GPIEvent h() {
		// Getter letters do not follow slot order: h to k read slots 1 to 4, e to g read slots 5
		// to 7, and the timestamp at slot 0 has only a setter.
		return layout.get(1);
	}

	/** Sets GPIEvent. */
	public void a(GPIEvent value) {
		layout.set(1, value);
	}

	/** ROSpecEvent. */
	public ROSpecEvent i() {
		return layout.get(2);
	}

	/** Sets ROSpecEvent. */
	public void a(ROSpecEvent value) {
		layout.set(2, value);
	}

	/** ReportBufferLevelWarningEvent. */
	public ReportBufferLevelWarningEvent j() {
		return layout.get(3);
	}

	/** Sets ReportBufferLevelWarningEvent. */
	public void a(ReportBufferLevelWarningEvent value) {
		layout.set(3, value);
	}

	/** ReportBufferOverflowErrorEvent. */
	public ReportBufferOverflowErrorEvent k() {
		return layout.get(4);
	}

	/** Sets ReportBufferOverflowErrorEvent. */
	public void a(ReportBufferOverflowErrorEvent value) {
		layout.set(4, value);
	}

	/** AntennaEvent. */
	public AntennaEvent e() {
		return layout.get(5);
	}

	/** Sets AntennaEvent. */
	public void a(AntennaEvent value) {
		layout.set(5, value);
	}

	/** ConnectionAttemptEvent. */
	public ConnectionAttemptEvent f() {
		return layout.get(6);
	}

	/** Sets ConnectionAttemptEvent. */
	public void a(ConnectionAttemptEvent value) {
		layout.set(6, value);
	}

	/** ConnectionCloseEvent. */
	public ConnectionCloseEvent g() {
		return layout.get(7);
	}

	/** Sets ConnectionCloseEvent. */
	public void a(ConnectionCloseEvent value) {
		layout.set(7, value);
	}
}
