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
 * LLRP C1G2LockOpSpecResult.
 */
public class C1G2LockOpSpecResult extends LLRPParameter implements AccessCommandOpSpecResult {
	public static final SignedShort TYPENUM = new SignedShort(352);

	public C1G2LockOpSpecResult() {
		layout.f("Result", UnsignedByte.class).f("OpSpecID", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Result.
	 */
	public UnsignedByte f() {
		return layout.get(0);
	}

	/**
	 * OpSpecID.
	 */
	public UnsignedShort e() {
		return layout.get(1);
	}
}
