package org.weldalia.ltk.generated.messages;

import java.util.List;

import org.weldalia.ltk.generated.parameters.AntennaConfiguration;
import org.weldalia.ltk.generated.parameters.AntennaProperties;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.EventsAndReports;
import org.weldalia.ltk.generated.parameters.GPIPortCurrentState;
import org.weldalia.ltk.generated.parameters.KeepaliveSpec;
import org.weldalia.ltk.generated.parameters.LLRPStatus;
import org.weldalia.ltk.generated.parameters.ROReportSpec;
import org.weldalia.ltk.generated.parameters.ReaderEventNotificationSpec;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP GET_READER_CONFIG_RESPONSE.
 */
public class GET_READER_CONFIG_RESPONSE extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(12);

	public GET_READER_CONFIG_RESPONSE() {
		// There are nine slots, 0 to 8, in this order. The accessors below use 0, 1, 6 and 8, so
		// inserting a slot shifts them.
		layout.p("LLRPStatus", LLRPStatus.class, LLRPLayout.ONE).p("AntennaProperties", AntennaProperties.class, LLRPLayout.LIST).p("AntennaConfiguration", AntennaConfiguration.class, LLRPLayout.LIST).p("ReaderEventNotificationSpec", ReaderEventNotificationSpec.class, LLRPLayout.OPT).p("ROReportSpec", ROReportSpec.class, LLRPLayout.OPT).p("KeepaliveSpec", KeepaliveSpec.class, LLRPLayout.OPT).p("GPIPortCurrentState", GPIPortCurrentState.class, LLRPLayout.LIST).p("EventsAndReports", EventsAndReports.class, LLRPLayout.OPT).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** LLRPStatus. */
	public LLRPStatus m() {
		return layout.get(0);
	}

	/** Sets LLRPStatus. */
	public void a(LLRPStatus value) {
		// The a overloads differ only by parameter type, so a bare null needs a cast.
		layout.set(0, value);
	}

	/** AntennaProperties. */
	public List<AntennaProperties> j() {
		return layout.list(1);
	}

	/** Adds to AntennaProperties. */
	public void a(AntennaProperties value) {
		layout.<AntennaProperties>list(1).add(value);
	}

	/** GPIPortCurrentState. */
	public List<GPIPortCurrentState> l() {
		// Slot 6 is the seventh declared parameter, GPIPortCurrentState. The OPT and LIST slots
		// before it each still take an index.
		return layout.list(6);
	}

	/** Custom. */
	public List<Custom> k() {
		return layout.list(8);
	}
}
