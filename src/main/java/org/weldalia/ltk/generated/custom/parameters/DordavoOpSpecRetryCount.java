package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: retries of an OpSpec.
 */
public class DordavoOpSpecRetryCount extends Custom {
	/**
	 * Subtype 2005, paired with vendor 25882. The constant has a longer name than SUBTYPE but
	 * fills the same slot.
	 */
	public static final UnsignedInteger OP_SPEC_RETRY_COUNT_SUBTYPE = new UnsignedInteger(2005);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoOpSpecRetryCount() {
		d = DORDAVO_VENDOR_ID;
		e = OP_SPEC_RETRY_COUNT_SUBTYPE;
		// RetryCount is unsigned 16-bit, 0 to 65535.
		layout.f("RetryCount", UnsignedShort.class);
	}

	/**
	 * Decodes a whole parameter, header included.
	 */
	public DordavoOpSpecRetryCount(LLRPBitList list) {
		this();
		a(list);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoOpSpecRetryCount(Custom custom) {
		this();
		a(custom.a());
	}
}
