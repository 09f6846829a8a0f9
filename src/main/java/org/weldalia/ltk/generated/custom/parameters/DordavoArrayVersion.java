package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.UTF8String;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: versions of an antenna array.
 */
public class DordavoArrayVersion extends Custom {
	public static final UnsignedInteger m = new UnsignedInteger(2001);

	public static final UnsignedInteger n = new UnsignedInteger(25882);

	public DordavoArrayVersion() {
		// These are set in the no-arg constructor, so both decoding constructors, which call
		// this() first, carry vendor 25882 and subtype 2001.
		d = n;
		e = m;
		// Three strings in this fixed order; reordering them changes which value each slot holds.
		layout.f("SerialNumber", UTF8String.class).f("FirmwareVersion", UTF8String.class).f("PCBAVersion", UTF8String.class);
	}

	/**
	 * Decodes a whole parameter, header included.
	 */
	public DordavoArrayVersion(LLRPBitList list) {
		this();
		a(list);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoArrayVersion(Custom custom) {
		this();
		a(custom.a());
	}
}
