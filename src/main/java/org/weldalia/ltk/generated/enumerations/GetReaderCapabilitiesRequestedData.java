package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP capabilities requested.
 */
public class GetReaderCapabilitiesRequestedData extends UnsignedByte implements LLRPEnumeration {
	public GetReaderCapabilitiesRequestedData() {
	}

	public GetReaderCapabilitiesRequestedData(int code) {
		super(code);
	}

	public GetReaderCapabilitiesRequestedData(LLRPBitList list) {
		super(list);
	}

	/**
	 * Codes 0 to 4 are named. Any other code maps to an empty string, so an unknown request prints
	 * as nothing rather than failing.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "All";
		case 1:
			return "General_Device_Capabilities";
		case 2:
			return "LLRP_Capabilities";
		case 3:
			return "Regulatory_Capabilities";
		case 4:
			return "LLRP_Air_Protocol_Capabilities";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
