package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedShort;
import org.weldalia.ltk.types.UnsignedShortArray_HEX;

/**
 * LLRP C1G2ReadOpSpecResult.
 */
public class C1G2ReadOpSpecResult extends LLRPParameter implements AccessCommandOpSpecResult {
	public static final SignedShort TYPENUM = new SignedShort(349);

	public C1G2ReadOpSpecResult() {
		// ReadData is the last field and holds an array of 16-bit words. The getters are g for
		// Result, e for OpSpecID and f for ReadData.
		layout.f("Result", UnsignedByte.class).f("OpSpecID", UnsignedShort.class).f("ReadData", UnsignedShortArray_HEX.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Result. */
	public UnsignedByte g() {
		return layout.get(0);
	}

	/** OpSpecID. */
	public UnsignedShort e() {
		return layout.get(1);
	}

	/** ReadData. */
	public UnsignedShortArray_HEX f() {
		return layout.get(2);
	}
}
