package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP ROSpec state.
 */
public class ROSpecState extends UnsignedByte implements LLRPEnumeration {
	public ROSpecState() {
	}

	public ROSpecState(int code) {
		super(code);
	}

	public ROSpecState(LLRPBitList list) {
		super(list);
	}

	/**
	 * Sets the code.
	 */
	public void d(int code) {
		// Stores the code unchecked. Values other than 0, 1 and 2 print as an empty string.
		value = code;
	}

	static String a(int code) {
		switch (code) {
		case 0:
			return "Disabled";
		case 1:
			return "Inactive";
		case 2:
			return "Active";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
