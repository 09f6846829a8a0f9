package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP keepalive trigger.
 */
public class KeepaliveTriggerType extends UnsignedByte implements LLRPEnumeration {
	public KeepaliveTriggerType() {
	}

	public KeepaliveTriggerType(int code) {
		super(code);
	}

	public KeepaliveTriggerType(LLRPBitList list) {
		super(list);
	}

	/**
	 * Only 0 and 1 are named. Every other code maps to an empty string rather than an error.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Null";
		case 1:
			return "Periodic";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
