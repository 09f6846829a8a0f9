package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2LockOpSpecResult.
 */
public class C1G2LockOpSpecResult extends LLRPParameter implements AccessCommandOpSpecResult {
	public static final SignedShort TYPENUM = new SignedShort(352);

	public C1G2LockOpSpecResult() {
		// The fields are the same as in the kill result: f returns Result and e returns OpSpecID.
		// This class has no setters.
		layout.f("Result", UnsignedByte.class).f("OpSpecID", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Result. */
	public UnsignedByte f() {
		return layout.get(0);
	}

	/** OpSpecID. */
	public UnsignedShort e() {
		return layout.get(1);
	}
}
