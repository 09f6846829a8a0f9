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
 * LLRP PeakRSSI (TV), dBm.
 */
public class PeakRSSI extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(6);

	public PeakRSSI() {
		layout.f("PeakRSSI", SignedByte.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * PeakRSSI.
	 */
	public SignedByte e() {
		return layout.get(0);
	}

	/**
	 * Sets PeakRSSI.
	 */
	public void a(SignedByte value) {
		layout.set(0, value);
	}
}
