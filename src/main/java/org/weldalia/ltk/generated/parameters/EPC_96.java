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
 * LLRP EPC_96 (TV): a 96-bit EPC.
 */
public class EPC_96 extends LLRPParameter implements EPCParameter {
	public static final SignedShort TYPENUM = new SignedShort(13);

	public EPC_96() {
		layout.f("EPC", Integer96_HEX.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * EPC.
	 */
	public Integer96_HEX e() {
		return layout.get(0);
	}

	/**
	 * Sets EPC.
	 */
	public void a(Integer96_HEX value) {
		layout.set(0, value);
	}
}
