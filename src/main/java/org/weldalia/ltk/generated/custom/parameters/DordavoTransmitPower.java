package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: transmit power as an index into the reader's power table.
 */
public class DordavoTransmitPower extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2007);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoTransmitPower() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// An index into the reader's power table, not a power in dBm. It is unsigned 16-bit, 0 to
		// 65535.
		layout.f("TransmitPower", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoTransmitPower(Custom custom) {
		this();
		a(custom.a());
	}

	/** TransmitPower. */
	public UnsignedShort g() {
		return layout.get(0);
	}

	/** Sets TransmitPower. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
