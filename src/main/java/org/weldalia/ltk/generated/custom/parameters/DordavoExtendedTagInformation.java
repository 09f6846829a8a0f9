package org.weldalia.ltk.generated.custom.parameters;

import java.util.List;

import org.weldalia.ltk.generated.messages.RO_ACCESS_REPORT;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.EPCData;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter in RO_ACCESS_REPORT: a location or direction report of one tag.
 */
public class DordavoExtendedTagInformation extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2050);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoExtendedTagInformation() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// The EPC list is in slot 0, followed by an optional location report (slot 1) and an
		// optional direction report (slot 2). Nothing here stops both optional slots from being
		// set at once.
		layout.p("EPCData", EPCData.class, LLRPLayout.LIST).p("DordavoLocationReportData", DordavoLocationReportData.class, LLRPLayout.OPT).p("DordavoDirectionReportData", DordavoDirectionReportData.class, LLRPLayout.OPT);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoExtendedTagInformation(Custom custom) {
		this();
		a(custom.a());
	}

	/** EPCData. */
	public List<EPCData> g() {
		return layout.list(0);
	}

	/** Adds to EPCData. */
	public void a(EPCData value) {
		// This appends to the EPC list, so repeated calls keep earlier entries. The single-value
		// setters below overwrite instead.
		layout.<EPCData>list(0).add(value);
	}

	/** DordavoLocationReportData. */
	public DordavoLocationReportData i() {
		return layout.get(1);
	}

	/** Sets DordavoLocationReportData. */
	public void a(DordavoLocationReportData value) {
		layout.set(1, value);
	}

	/** DordavoDirectionReportData. */
	public DordavoDirectionReportData h() {
		return layout.get(2);
	}

	/** Sets DordavoDirectionReportData. */
	public void a(DordavoDirectionReportData value) {
		layout.set(2, value);
	}
}
