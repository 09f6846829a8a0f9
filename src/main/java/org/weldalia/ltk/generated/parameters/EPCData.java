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
 * LLRP EPCData: an EPC of any length.
 */
public class EPCData extends LLRPParameter implements EPCParameter {
	public static final SignedShort TYPENUM = new SignedShort(241);

	public EPCData() {
		layout.f("EPC", BitArray_HEX.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * EPC.
	 */
	public BitArray_HEX e() {
		return layout.get(0);
	}

	/**
	 * Sets EPC.
	 */
	public void a(BitArray_HEX value) {
		layout.set(0, value);
	}
}
