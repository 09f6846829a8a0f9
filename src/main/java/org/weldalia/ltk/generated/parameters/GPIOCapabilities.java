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
 * LLRP GPIOCapabilities.
 */
public class GPIOCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(141);

	public GPIOCapabilities() {
		layout.f("NumGPIs", UnsignedShort.class).f("NumGPOs", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * NumGPIs.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * NumGPOs.
	 */
	public UnsignedShort f() {
		return layout.get(1);
	}
}
