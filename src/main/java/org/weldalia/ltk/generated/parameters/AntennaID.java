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
 * LLRP AntennaID (TV).
 */
public class AntennaID extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(1);

	public AntennaID() {
		layout.f("AntennaID", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * AntennaID.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets AntennaID.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
