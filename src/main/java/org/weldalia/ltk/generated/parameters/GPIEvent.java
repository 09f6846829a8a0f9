package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP GPIEvent.
 */
public class GPIEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(248);

	public GPIEvent() {
		// Port number first, then the event bit padded by 7 reserved bits to a full byte. The
		// padding takes slot 2.
		layout.f("GPIPortNumber", UnsignedShort.class).f("GPIEvent", Bit.class).r(7);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** GPIPortNumber. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets GPIPortNumber. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** GPIEvent. */
	public Bit f() {
		return layout.get(1);
	}

	/** Sets GPIEvent. */
	public void a(Bit value) {
		// Overloads of a are chosen by argument type, so an UnsignedShort sets the port and a Bit
		// sets the event.
		layout.set(1, value);
	}
}
