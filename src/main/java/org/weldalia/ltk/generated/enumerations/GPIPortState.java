package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP GPI port state.
 */
public class GPIPortState extends UnsignedByte implements LLRPEnumeration {
	public GPIPortState() {
	}

	public GPIPortState(int code) {
		super(code);
	}

	public GPIPortState(LLRPBitList list) {
		super(list);
	}

	/**
	 * Any code other than 0, 1 or 2 maps to an empty string rather than raising an error.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Low";
		case 1:
			return "High";
		case 2:
			return "Unknown";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
