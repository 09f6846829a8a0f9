package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP AntennaEvent (EventType 0 disconnected, 1 connected).
 */
public class AntennaEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(255);

	public AntennaEvent() {
		// EventType is one byte and AntennaID is two. The setters differ only in taking
		// UnsignedByte or UnsignedShort, so the wrapper type picks the field.
		layout.f("EventType", UnsignedByte.class).f("AntennaID", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** EventType. */
	public UnsignedByte f() {
		return layout.get(0);
	}

	/** Sets EventType. */
	public void a(UnsignedByte value) {
		layout.set(0, value);
	}

	/** AntennaID. */
	public UnsignedShort e() {
		return layout.get(1);
	}

	/** Sets AntennaID. */
	public void a(UnsignedShort value) {
		layout.set(1, value);
	}
}
