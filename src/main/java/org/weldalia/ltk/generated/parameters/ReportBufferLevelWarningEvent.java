package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * LLRP ReportBufferLevelWarningEvent.
 */
public class ReportBufferLevelWarningEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(250);

	public ReportBufferLevelWarningEvent() {
		// One UnsignedByte slot, so the stored value can range from 0 to 255 even though the name
		// suggests a percentage.
		layout.f("ReportBufferPercentageFull", UnsignedByte.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** ReportBufferPercentageFull. */
	public UnsignedByte e() {
		return layout.get(0);
	}

	/** Sets ReportBufferPercentageFull. */
	public void a(UnsignedByte value) {
		layout.set(0, value);
	}
}
