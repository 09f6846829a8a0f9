package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP ROSpec start trigger.
 */
public class ROSpecStartTriggerType extends UnsignedByte implements LLRPEnumeration {
	public ROSpecStartTriggerType() {
	}

	public ROSpecStartTriggerType(int code) {
		super(code);
	}

	public ROSpecStartTriggerType(LLRPBitList list) {
		super(list);
	}

	/**
	 * Codes 0 to 3 are named. Anything else maps to an empty string, so an unknown trigger prints
	 * blank.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Null";
		case 1:
			return "Immediate";
		case 2:
			return "Periodic";
		case 3:
			return "GPI";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
