package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.C1G2StateUnawareAction;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP C1G2TagInventoryStateUnawareFilterAction.
 */
public class C1G2TagInventoryStateUnawareFilterAction extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(334);

	public C1G2TagInventoryStateUnawareFilterAction() {
		// This is a single enumerated field. Its width comes from C1G2StateUnawareAction, not from
		// this class.
		layout.f("Action", C1G2StateUnawareAction.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets Action. */
	public void a(C1G2StateUnawareAction value) {
		layout.set(0, value);
	}
}
