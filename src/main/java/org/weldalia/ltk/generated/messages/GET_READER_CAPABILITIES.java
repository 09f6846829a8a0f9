package org.weldalia.ltk.generated.messages;

import org.weldalia.ltk.generated.enumerations.GetReaderCapabilitiesRequestedData;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP GET_READER_CAPABILITIES.
 */
public class GET_READER_CAPABILITIES extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(1);

	public GET_READER_CAPABILITIES() {
		// RequestedData is slot 0 and the Custom list is slot 1. This class offers a setter only
		// for slot 0.
		layout.f("RequestedData", GetReaderCapabilitiesRequestedData.class).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** Sets RequestedData. */
	public void a(GetReaderCapabilitiesRequestedData value) {
		layout.set(0, value);
	}
}
