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
 * LLRP RegulatoryCapabilities.
 */
public class RegulatoryCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(143);

	public RegulatoryCapabilities() {
		layout.f("CountryCode", UnsignedShort.class).f("CommunicationsStandard", UnsignedShort.class).p("UHFBandCapabilities", UHFBandCapabilities.class, LLRPLayout.OPT).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * CommunicationsStandard.
	 */
	public UnsignedShort e() {
		return layout.get(1);
	}

	/**
	 * UHFBandCapabilities.
	 */
	public UHFBandCapabilities f() {
		return layout.get(2);
	}
}
