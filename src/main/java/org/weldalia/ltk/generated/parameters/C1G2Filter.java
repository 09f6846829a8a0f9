package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.C1G2TruncateAction;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP C1G2Filter.
 */
public class C1G2Filter extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(331);

	public C1G2Filter() {
		// T is followed by six reserved bits in slot 1, so the required mask is slot 2 and the
		// optional state-unaware action is slot 3.
		layout.f("T", C1G2TruncateAction.class).r(6).p("C1G2TagInventoryMask", C1G2TagInventoryMask.class, LLRPLayout.ONE).p("C1G2TagInventoryStateUnawareFilterAction", C1G2TagInventoryStateUnawareFilterAction.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets T. */
	public void a(C1G2TruncateAction value) {
		layout.set(0, value);
	}

	/** C1G2TagInventoryMask. */
	public C1G2TagInventoryMask e() {
		return layout.get(2);
	}

	/** Sets C1G2TagInventoryMask. */
	public void a(C1G2TagInventoryMask value) {
		layout.set(2, value);
	}

	/** Sets C1G2TagInventoryStateUnawareFilterAction. */
	public void a(C1G2TagInventoryStateUnawareFilterAction value) {
		layout.set(3, value);
	}
}
