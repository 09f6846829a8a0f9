package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoOptimizedReadMode;
import org.weldalia.ltk.generated.parameters.C1G2Read;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: read tag memory during inventory.
 */
public class DordavoEnableOptimizedRead extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2021);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoEnableOptimizedRead() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// The mode is in slot 0 and the C1G2Read list in slot 1.
		layout.f("OptimizedReadMode", DordavoOptimizedReadMode.class).p("C1G2Read", C1G2Read.class, LLRPLayout.LIST);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoEnableOptimizedRead(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets OptimizedReadMode. */
	public void a(DordavoOptimizedReadMode value) {
		layout.set(0, value);
	}

	/** Adds to C1G2Read. */
	public void a(C1G2Read value) {
		// This appends rather than replaces, so each call adds one more read. This class offers no
		// call that removes one.
		layout.<C1G2Read>list(1).add(value);
	}
}
