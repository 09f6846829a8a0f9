package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP configuration requested.
 */
public class GetReaderConfigRequestedData extends UnsignedByte implements LLRPEnumeration {
	public GetReaderConfigRequestedData() {
	}

	public GetReaderConfigRequestedData(int code) {
		super(code);
	}

	public GetReaderConfigRequestedData(LLRPBitList list) {
		super(list);
	}

	/**
	 * Codes 0 to 11 are named in order, and any other code maps to an empty string. A new code
	 * needs a case here or it prints empty.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "All";
		case 1:
			return "Identification";
		case 2:
			return "AntennaProperties";
		case 3:
			return "AntennaConfiguration";
		case 4:
			return "ROReportSpec";
		case 5:
			return "ReaderEventNotificationSpec";
		case 6:
			return "AccessReportSpec";
		case 7:
			return "LLRPConfigurationStateValue";
		case 8:
			return "KeepaliveSpec";
		case 9:
			return "GPIPortCurrentState";
		case 10:
			return "GPOWriteData";
		case 11:
			return "EventsAndReports";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
