package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP ROBoundarySpec.
 */
public class ROBoundarySpec extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(178);

	public ROBoundarySpec() {
		// Both triggers are declared ONE, and each setter replaces its single slot: start at 0,
		// stop at 1.
		layout.p("ROSpecStartTrigger", ROSpecStartTrigger.class, LLRPLayout.ONE).p("ROSpecStopTrigger", ROSpecStopTrigger.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets ROSpecStartTrigger. */
	public void a(ROSpecStartTrigger value) {
		layout.set(0, value);
	}

	/** Sets ROSpecStopTrigger. */
	public void a(ROSpecStopTrigger value) {
		layout.set(1, value);
	}
}
