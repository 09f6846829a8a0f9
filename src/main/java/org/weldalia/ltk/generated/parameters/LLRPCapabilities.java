package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP LLRPCapabilities.
 */
public class LLRPCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(142);

	public LLRPCapabilities() {
		// Five flag bits plus r(3) fill one byte. The flags take slots 0 to 4 and the reserved run
		// slot 5, so MaxNumPriorityLevelsSupported is slot 6 and ClientRequestOpSpecTimeout slot
		// 7.
		layout.f("CanDoRFSurvey", Bit.class).f("CanReportBufferFillWarning", Bit.class).f("SupportsClientRequestOpSpec", Bit.class).f("CanDoTagInventoryStateAwareSingulation", Bit.class).f("SupportsEventAndReportHolding", Bit.class).r(3).f("MaxNumPriorityLevelsSupported", UnsignedByte.class).f("ClientRequestOpSpecTimeout", UnsignedShort.class).f("MaxNumROSpecs", UnsignedInteger.class).f("MaxNumSpecsPerROSpec", UnsignedInteger.class).f("MaxNumInventoryParameterSpecsPerAISpec", UnsignedInteger.class).f("MaxNumAccessSpecs", UnsignedInteger.class).f("MaxNumOpSpecsPerAccessSpec", UnsignedInteger.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** MaxNumPriorityLevelsSupported. */
	public UnsignedByte e() {
		return layout.get(6);
	}

	/** Sets MaxNumPriorityLevelsSupported. */
	public void a(UnsignedByte value) {
		layout.set(6, value);
	}

	/** ClientRequestOpSpecTimeout. */
	public UnsignedShort f() {
		return layout.get(7);
	}

	/** Sets ClientRequestOpSpecTimeout. */
	public void a(UnsignedShort value) {
		// The five UnsignedInteger limits follow at slots 8 to 12, in declaration order.
		layout.set(7, value);
	}
}
