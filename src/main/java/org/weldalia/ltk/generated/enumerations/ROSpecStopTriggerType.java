package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP ROSpec stop trigger.
 */
public class ROSpecStopTriggerType extends UnsignedByte implements LLRPEnumeration {
	public ROSpecStopTriggerType() {
	}

	public ROSpecStopTriggerType(int code) {
		super(code);
	}

	public ROSpecStopTriggerType(LLRPBitList list) {
		super(list);
	}

	/**
	 * Codes 0, 1 and 2 are named. Other codes map to an empty string instead of throwing.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Null";
		case 1:
			return "Duration";
		case 2:
			return "GPI_With_Timeout";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
