package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoSerializedTIDMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: report the TID with each tag.
 */
public class DordavoEnableSerializedTID extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2025);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoEnableSerializedTID() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// A single mode field in slot 0, written by the setter below.
		layout.f("SerializedTIDMode", DordavoSerializedTIDMode.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoEnableSerializedTID(Custom custom) {
		this();
		// this() runs first so vendor 25882, subtype 2025 and the layout exist before the call
		// below uses them.
		a(custom.a());
	}

	/** Sets SerializedTIDMode. */
	public void a(DordavoSerializedTIDMode value) {
		layout.set(0, value);
	}
}
