package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: words per block write.
 */
public class DordavoBlockWriteWordCount extends Custom {
	public static final UnsignedInteger BLOCK_WRITE_WORD_COUNT_SUBTYPE = new UnsignedInteger(2004);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoBlockWriteWordCount() {
		d = DORDAVO_VENDOR_ID;
		e = BLOCK_WRITE_WORD_COUNT_SUBTYPE;
		// WordCount is an unsigned 16-bit count of 16-bit tag words, so 4 means 64 bits per write.
		layout.f("WordCount", UnsignedShort.class);
	}

	/**
	 * Decodes a whole parameter, header included.
	 */
	public DordavoBlockWriteWordCount(LLRPBitList list) {
		this();
		a(list);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoBlockWriteWordCount(Custom custom) {
		this();
		// this() runs first so vendor, subtype and layout are in place before the call below.
		a(custom.a());
	}
}
