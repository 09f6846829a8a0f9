package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP C1G2 state-unaware filter action.
 */
public class C1G2StateUnawareAction extends UnsignedByte implements LLRPEnumeration {
	public C1G2StateUnawareAction() {
	}

	public C1G2StateUnawareAction(int code) {
		super(code);
	}

	public C1G2StateUnawareAction(LLRPBitList list) {
		super(list);
	}

	/**
	 * Sets the code.
	 */
	public void d(int code) {
		// Stores any int as given, so toString yields an empty name for codes outside 0 to 5.
		value = code;
	}

	/**
	 * Codes other than 0 to 5 map to an empty string rather than an exception.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Select_Unselect";
		case 1:
			return "Select_DoNothing";
		case 2:
			return "DoNothing_Unselect";
		case 3:
			return "Unselect_DoNothing";
		case 4:
			return "Unselect_Select";
		case 5:
			return "DoNothing_Select";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
