package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP RO report trigger.
 */
public class ROReportTriggerType extends UnsignedByte implements LLRPEnumeration {
	public ROReportTriggerType() {
	}

	public ROReportTriggerType(int code) {
		super(code);
	}

	public ROReportTriggerType(LLRPBitList list) {
		super(list);
	}

	/**
	 * Only codes 0, 1 and 2 are named. Any other code, however it was set, maps to an empty
	 * string.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "None";
		case 1:
			return "Upon_N_Tags_Or_End_Of_AISpec";
		case 2:
			return "Upon_N_Tags_Or_End_Of_ROSpec";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
