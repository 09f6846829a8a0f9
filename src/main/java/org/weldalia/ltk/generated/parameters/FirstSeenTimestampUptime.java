package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedLong_DATETIME;

/**
 * LLRP FirstSeenTimestampUptime (TV), microseconds.
 */
public class FirstSeenTimestampUptime extends LLRPParameter {
	/**
	 * Type number below 128, so under LLRP this is a TV parameter, sent without a length field.
	 */
	public static final SignedShort TYPENUM = new SignedShort(3);

	public FirstSeenTimestampUptime() {
		// A single slot at index 0 counting microseconds, so 2,500,000 means 2.5 seconds.
		layout.f("Microseconds", UnsignedLong_DATETIME.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Microseconds. */
	public UnsignedLong_DATETIME e() {
		return layout.get(0);
	}

	/** Sets Microseconds. */
	public void a(UnsignedLong_DATETIME value) {
		layout.set(0, value);
	}
}
