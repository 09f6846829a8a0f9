package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP ReportBufferOverflowErrorEvent.
 */
public class ReportBufferOverflowErrorEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(251);

	/**
	 * Empty layout: the parameter carries no fields, so its presence alone is the event.
	 */
	public ReportBufferOverflowErrorEvent() {
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}
}
