package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UTF8String;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: versions of the antenna hubs.
 */
public class DordavoHubVersions extends Custom {
	/**
	 * Fills the slot the other classes here give their SUBTYPE; 2003 must stay unique among the
	 * Dordavo subtypes.
	 */
	public static final UnsignedInteger k = new UnsignedInteger(2003);

	/**
	 * The same value, 25882, that the other classes in this package name DORDAVO_VENDOR_ID.
	 */
	public static final UnsignedInteger l = new UnsignedInteger(25882);

	public DordavoHubVersions() {
		d = l;
		e = k;
		layout.f("FirmwareVersion", UTF8String.class).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	/**
	 * Decodes a whole parameter, header included.
	 */
	public DordavoHubVersions(LLRPBitList list) {
		// this() has to come first so the vendor values and field list exist before a(list) runs.
		this();
		a(list);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoHubVersions(Custom custom) {
		this();
		a(custom.a());
	}
}
