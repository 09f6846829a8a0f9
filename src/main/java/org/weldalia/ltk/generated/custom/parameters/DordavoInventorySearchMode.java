package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoInventorySearchType;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: the inventory search mode.
 */
public class DordavoInventorySearchMode extends Custom {
	/**
	 * Each class in this package pairs vendor 25882 with its own subtype, so keep 2035 unique.
	 */
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2035);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoInventorySearchMode() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		layout.f("InventorySearchMode", DordavoInventorySearchType.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoInventorySearchMode(Custom custom) {
		// this() runs first so the vendor values and field list are set before a(...) is called.
		this();
		a(custom.a());
	}

	/** Sets InventorySearchMode. */
	public void a(DordavoInventorySearchType value) {
		layout.set(0, value);
	}
}
