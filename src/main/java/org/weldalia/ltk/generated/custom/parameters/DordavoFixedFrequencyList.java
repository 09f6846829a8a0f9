package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoFixedFrequencyMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShortArray;

/**
 * Dordavo custom parameter: fixed transmit channels (1-based indexes into the frequency table).
 */
public class DordavoFixedFrequencyList extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2032);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoFixedFrequencyList() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Channels are 1-based indexes, so [1, 3] selects the first and third table entries. The
		// r(16) entry takes slot 1, which puts ChannelList in slot 2.
		layout.f("FixedFrequencyMode", DordavoFixedFrequencyMode.class).r(16).f("ChannelList", UnsignedShortArray.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoFixedFrequencyList(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets FixedFrequencyMode. */
	public void a(DordavoFixedFrequencyMode value) {
		layout.set(0, value);
	}

	/** ChannelList. */
	public UnsignedShortArray g() {
		// This reads slot 2, not 1, because of the r(16) entry in the chain.
		return layout.get(2);
	}

	/** Sets ChannelList. */
	public void a(UnsignedShortArray value) {
		layout.set(2, value);
	}
}
