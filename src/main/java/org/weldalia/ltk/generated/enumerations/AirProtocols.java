package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP air protocol.
 */
public class AirProtocols extends UnsignedByte implements LLRPEnumeration {
	public AirProtocols() {
	}

	public AirProtocols(int code) {
		super(code);
	}

	public AirProtocols(LLRPBitList list) {
		super(list);
	}

	/**
	 * Only codes 0 and 1 have names. Every other code an unsigned byte can hold, up to 255, gives
	 * "".
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "Unspecified";
		case 1:
			return "EPCGlobalClass1Gen2";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
