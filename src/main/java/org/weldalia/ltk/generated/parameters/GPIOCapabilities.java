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
	 * Sets NumGPIs.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/**
	 * NumGPOs.
	 */
	public UnsignedShort f() {
		return layout.get(1);
	}

	/**
	 * Sets NumGPOs.
	 */
	public void b(UnsignedShort value) {
		layout.set(1, value);
	}
}
