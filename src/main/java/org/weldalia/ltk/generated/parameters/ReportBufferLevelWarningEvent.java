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
 * LLRP ReportBufferLevelWarningEvent.
 */
public class ReportBufferLevelWarningEvent extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(250);

	public ReportBufferLevelWarningEvent() {
		layout.f("ReportBufferPercentageFull", UnsignedByte.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * ReportBufferPercentageFull.
	 */
	public UnsignedByte e() {
		return layout.get(0);
	}

	/**
	 * Sets ReportBufferPercentageFull.
	 */
	public void a(UnsignedByte value) {
		layout.set(0, value);
	}
}
