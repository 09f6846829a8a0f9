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
 * LLRP GET_READER_CAPABILITIES.
 */
public class GET_READER_CAPABILITIES extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(1);

	public GET_READER_CAPABILITIES() {
		layout.f("RequestedData", GetReaderCapabilitiesRequestedData.class).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/**
	 * Sets RequestedData.
	 */
	public void a(GetReaderCapabilitiesRequestedData value) {
		layout.set(0, value);
	}
}
