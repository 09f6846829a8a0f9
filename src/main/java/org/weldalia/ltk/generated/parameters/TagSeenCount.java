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
 * LLRP TagSeenCount (TV).
 */
public class TagSeenCount extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(8);

	public TagSeenCount() {
		layout.f("TagCount", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * TagCount.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets TagCount.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
