package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoReducedPowerMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShortArray;

/**
 * Dordavo custom parameter: channels sent at reduced power (1-based indexes).
 */
public class DordavoReducedPowerFrequencyList extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2033);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoReducedPowerFrequencyList() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// The r(16) call takes index 1, so ChannelList sits at index 2. Its getter and setter must
		// use 2, not 1.
		layout.f("ReducedPowerMode", DordavoReducedPowerMode.class).r(16).f("ChannelList", UnsignedShortArray.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoReducedPowerFrequencyList(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets ReducedPowerMode. */
	public void a(DordavoReducedPowerMode value) {
		layout.set(0, value);
	}

	/** ChannelList. */
	public UnsignedShortArray g() {
		return layout.get(2);
	}

	/** Sets ChannelList. */
	public void a(UnsignedShortArray value) {
		layout.set(2, value);
	}
}
