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
 * LLRP C1G2WriteOpSpecResult.
 */
public class C1G2WriteOpSpecResult extends LLRPParameter implements AccessCommandOpSpecResult {
	public static final SignedShort TYPENUM = new SignedShort(350);

	public C1G2WriteOpSpecResult() {
		layout.f("Result", UnsignedByte.class).f("OpSpecID", UnsignedShort.class).f("NumWordsWritten", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Result.
	 */
	public UnsignedByte g() {
		return layout.get(0);
	}

	/**
	 * OpSpecID.
	 */
	public UnsignedShort f() {
		return layout.get(1);
	}

	/**
	 * NumWordsWritten.
	 */
	public UnsignedShort e() {
		return layout.get(2);
	}
}
