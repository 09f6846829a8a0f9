package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP RegulatoryCapabilities.
 */
public class RegulatoryCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(143);

	public RegulatoryCapabilities() {
		// CountryCode and CommunicationsStandard are both UnsignedShort, so a writes slot 0 and b
		// writes slot 1. UHFBandCapabilities is optional, and Custom is a list at slot 3.
		layout.f("CountryCode", UnsignedShort.class).f("CommunicationsStandard", UnsignedShort.class).p("UHFBandCapabilities", UHFBandCapabilities.class, LLRPLayout.OPT).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets CountryCode. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** CommunicationsStandard. */
	public UnsignedShort e() {
		return layout.get(1);
	}

	/** Sets CommunicationsStandard. */
	public void b(UnsignedShort value) {
		layout.set(1, value);
	}

	/** UHFBandCapabilities. */
	public UHFBandCapabilities f() {
		return layout.get(2);
	}

	/** Sets UHFBandCapabilities. */
	public void a(UHFBandCapabilities value) {
		layout.set(2, value);
	}
}
