package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP ROSpecEvent (EventType 0 start, 1 end, 2 preempted).
 */
public class ROSpecEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(249);

	public ROSpecEvent() {
		// ROSpecID and PreemptingROSpecID are both UnsignedInteger, so a with that type always
		// writes slot 1.
		layout.f("EventType", UnsignedByte.class).f("ROSpecID", UnsignedInteger.class).f("PreemptingROSpecID", UnsignedInteger.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** EventType. */
	public UnsignedByte e() {
		return layout.get(0);
	}

	/** Sets EventType. */
	public void a(UnsignedByte value) {
		layout.set(0, value);
	}

	/** Sets ROSpecID. */
	public void a(UnsignedInteger value) {
		layout.set(1, value);
	}
}
