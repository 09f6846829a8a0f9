package org.weldalia.ltk.generated.messages;

import java.util.List;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.TagReportData;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP RO_ACCESS_REPORT.
 */
public class RO_ACCESS_REPORT extends LLRPMessage {
	/**
	 * Type number 61, held as l rather than TYPENUM.
	 */
	public static final SignedShort l = new SignedShort(61);

	public RO_ACCESS_REPORT() {
		// Both slots are lists: TagReportData at 0 and Custom at 1. j() and i() read them by those
		// indexes.
		layout.p("TagReportData", TagReportData.class, LLRPLayout.LIST).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return l;
	}

	/** TagReportData. */
	public List<TagReportData> j() {
		return layout.list(0);
	}

	/** Adds to TagReportData. */
	public void a(TagReportData value) {
		layout.<TagReportData>list(0).add(value);
	}

	/** Custom. */
	public List<Custom> i() {
		return layout.list(1);
	}
}
