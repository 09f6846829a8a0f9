package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2WriteOpSpecResult.
 */
public class C1G2WriteOpSpecResult extends LLRPParameter implements AccessCommandOpSpecResult {
	public static final SignedShort TYPENUM = new SignedShort(350);

	public C1G2WriteOpSpecResult() {
		// The layout matches the block write result, and so do the getter letters: g is Result, f
		// is OpSpecID and e is NumWordsWritten.
		layout.f("Result", UnsignedByte.class).f("OpSpecID", UnsignedShort.class).f("NumWordsWritten", UnsignedShort.class);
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
	public UnsignedShort f() {
		return layout.get(1);
	}

	/** NumWordsWritten. */
	public UnsignedShort e() {
		return layout.get(2);
	}
}
