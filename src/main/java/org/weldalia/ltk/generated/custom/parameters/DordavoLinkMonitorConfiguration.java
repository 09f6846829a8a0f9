package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoLinkMonitorMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: link monitor (connection dropped after missed keepalive acks).
 */
public class DordavoLinkMonitorConfiguration extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2037);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoLinkMonitorConfiguration() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// LinkDownThreshold is an unsigned 16-bit count, from 0 to 65535.
		layout.f("LinkMonitorMode", DordavoLinkMonitorMode.class).f("LinkDownThreshold", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoLinkMonitorConfiguration(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets LinkMonitorMode. */
	public void a(DordavoLinkMonitorMode value) {
		layout.set(0, value);
	}

	/** Sets LinkDownThreshold. */
	public void a(UnsignedShort value) {
		layout.set(1, value);
	}
}
