package org.weldalia.ltk.generated.parameters;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP GPIEvent.
 */
public class GPIEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(248);

	public GPIEvent() {
		layout.f("GPIPortNumber", UnsignedShort.class).f("GPIEvent", Bit.class).r(7);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * GPIPortNumber.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets GPIPortNumber.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/**
	 * GPIEvent.
	 */
	public Bit f() {
		return layout.get(1);
	}

	/**
	 * Sets GPIEvent.
	 */
	public void a(Bit value) {
		layout.set(1, value);
	}
}
