package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP AISpec stop trigger.
 */
public class AISpecStopTriggerType extends UnsignedByte implements LLRPEnumeration {
	public AISpecStopTriggerType() {
	}

	public AISpecStopTriggerType(int code) {
		super(code);
	}

	public AISpecStopTriggerType(LLRPBitList list) {
		super(list);
	}

	/**
	 * Sets the code.
	 */
	public void d(int code) {
		value = code;
	}

	/**
	 * Maps the four known codes to names; any other code, including a negative one, yields "".
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Null";
		case 1:
			return "Duration";
		case 2:
			return "GPI_With_Timeout";
		case 3:
			return "Tag_Observation";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
