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
 * LLRP ChannelIndex (TV), 1-based.
 */
public class ChannelIndex extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(7);

	public ChannelIndex() {
		layout.f("ChannelIndex", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * ChannelIndex.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets ChannelIndex.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
