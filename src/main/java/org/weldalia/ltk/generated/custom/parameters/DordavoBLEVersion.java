package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.UTF8String;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: version of the Bluetooth LE module.
 */
public class DordavoBLEVersion extends Custom {
	public static final UnsignedInteger k = new UnsignedInteger(2002);

	public static final UnsignedInteger l = new UnsignedInteger(25882);

	public DordavoBLEVersion() {
		// Every constructor reaches this line through this(), so each instance carries vendor
		// 25882 and subtype 2002.
		d = l;
		e = k;
		layout.f("FirmwareVersion", UTF8String.class);
	}

	/**
	 * Decodes a whole parameter, header included.
	 */
	public DordavoBLEVersion(LLRPBitList list) {
		this();
		// this() must come first so the field layout exists before the call below uses it.
		a(list);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoBLEVersion(Custom custom) {
		this();
		a(custom.a());
	}
}
