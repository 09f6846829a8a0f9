package org.weldalia.ltk.generated.messages;

import java.util.List;

import org.weldalia.ltk.generated.custom.parameters.DordavoRequestedData;
import org.weldalia.ltk.generated.enumerations.GetReaderConfigRequestedData;
import org.weldalia.ltk.generated.parameters.AntennaID;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP GET_READER_CONFIG.
 */
public class GET_READER_CONFIG extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(2);

	public GET_READER_CONFIG() {
		// Field slots 0 to 3 are AntennaID, RequestedData, GPIPortNum and GPOPortNum. The Custom
		// list is slot 4.
		layout.f("AntennaID", UnsignedShort.class).f("RequestedData", GetReaderConfigRequestedData.class).f("GPIPortNum", UnsignedShort.class).f("GPOPortNum", UnsignedShort.class).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** Sets AntennaID. */
	public void a(UnsignedShort value) {
		// a, b and c all take UnsignedShort, so only the method name chooses AntennaID, GPIPortNum
		// or GPOPortNum.
		layout.set(0, value);
	}

	/** Sets RequestedData. */
	public void a(GetReaderConfigRequestedData value) {
		layout.set(1, value);
	}

	/** Sets GPIPortNum. */
	public void b(UnsignedShort value) {
		layout.set(2, value);
	}

	/** Sets GPOPortNum. */
	public void c(UnsignedShort value) {
		layout.set(3, value);
	}

	/** Custom. */
	public List<Custom> e() {
		return layout.list(4);
	}

	/** Adds to Custom. */
	public void a(DordavoRequestedData value) {
		// Only DordavoRequestedData goes in through here, into the slot-4 Custom list.
		layout.<Custom>list(4).add(value);
	}
}
