package org.weldalia.ltk.generated.enumerations;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP LLRP status code.
 */
public class StatusCode extends UnsignedShort implements LLRPEnumeration {
	public StatusCode() {
	}

	public StatusCode(int code) {
		super(code);
	}

	public StatusCode(LLRPBitList list) {
		super(list);
	}

	/**
	 * The code with the given name (e.g. "M_Success").
	 */
	public StatusCode(String name) {
		// Scans 0 to 999 and keeps the first code whose name matches. Every named code is below
		// 1000, so each one is reachable.
		for (int code = 0; code < 1000; code++) {
			// A null name throws NullPointerException here.
			if (name.equals(a(code))) {
				value = code;
				return;
			}
		}
		throw new IllegalArgumentException("unknown status " + name);
	}

	/**
	 * The code's name.
	 */
	public String a() {
		return a((int) value);
	}

	/**
	 * Codes are grouped by hundreds: 0 is success, 1xx are M_, 2xx are P_, 3xx are A_, and 401 is
	 * R_. Anything else maps to an empty string.
	 */
	static String a(int code) {
		switch (code) {
		case 0:
			return "M_Success";
		case 100:
			return "M_ParameterError";
		case 101:
			return "M_FieldError";
		case 102:
			return "M_UnexpectedParameter";
		case 103:
			return "M_MissingParameter";
		case 104:
			return "M_DuplicateParameter";
		case 105:
			return "M_OverflowParameter";
		case 106:
			return "M_OverflowField";
		case 107:
			return "M_UnknownParameter";
		case 108:
			return "M_UnknownField";
		case 109:
			return "M_UnsupportedMessage";
		case 110:
			return "M_UnsupportedVersion";
		case 111:
			return "M_UnsupportedParameter";
		case 200:
			return "P_ParameterError";
		case 201:
			return "P_FieldError";
		case 202:
			return "P_UnexpectedParameter";
		case 203:
			return "P_MissingParameter";
		case 204:
			return "P_DuplicateParameter";
		case 205:
			return "P_OverflowParameter";
		case 206:
			return "P_OverflowField";
		case 207:
			return "P_UnknownParameter";
		case 208:
			return "P_UnknownField";
		case 209:
			return "P_UnsupportedParameter";
		case 300:
			return "A_Invalid";
		case 301:
			return "A_OutOfRange";
		case 401:
			return "R_DeviceError";
		default:
			return "";
		}
	}

	@Override
	public String toString() {
		return a((int) value);
	}
}
