package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShortArray_HEX;

/**
 * Dordavo custom parameter in a tag report: the tag's TID words.
 */
public class DordavoSerializedTID extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2027);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoSerializedTID() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// The TID is held as 16-bit words shown in hex; a 96-bit TID, for example, is six words.
		layout.f("TID", UnsignedShortArray_HEX.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoSerializedTID(Custom custom) {
		this();
		a(custom.a());
	}

	/** TID. */
	public UnsignedShortArray_HEX g() {
		return layout.get(0);
	}

	/** Sets TID. */
	public void a(UnsignedShortArray_HEX value) {
		layout.set(0, value);
	}
}
