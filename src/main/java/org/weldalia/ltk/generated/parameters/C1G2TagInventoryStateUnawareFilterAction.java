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
 * LLRP C1G2TagInventoryStateUnawareFilterAction.
 */
public class C1G2TagInventoryStateUnawareFilterAction extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(334);

	public C1G2TagInventoryStateUnawareFilterAction() {
		layout.f("Action", C1G2StateUnawareAction.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets Action.
	 */
	public void a(C1G2StateUnawareAction value) {
		layout.set(0, value);
	}
}
