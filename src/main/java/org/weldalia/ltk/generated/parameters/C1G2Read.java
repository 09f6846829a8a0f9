package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.TwoBitField;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2Read.
 */
public class C1G2Read extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(341);

	public C1G2Read() {
		// MB and six reserved bits fill one byte and take slots 2 and 3. Three setters take
		// UnsignedShort: a sets OpSpecID, c sets WordPointer and b sets WordCount.
		layout.f("OpSpecID", UnsignedShort.class).f("AccessPassword", UnsignedInteger.class).f("MB", TwoBitField.class).r(6).f("WordPointer", UnsignedShort.class).f("WordCount", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets OpSpecID. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets AccessPassword. */
	public void a(UnsignedInteger value) {
		layout.set(1, value);
	}

	/** Sets MB. */
	public void a(TwoBitField value) {
		layout.set(2, value);
	}

	/** Sets WordPointer. */
	public void c(UnsignedShort value) {
		layout.set(4, value);
	}

	/** Sets WordCount. */
	public void b(UnsignedShort value) {
		layout.set(5, value);
	}
}
