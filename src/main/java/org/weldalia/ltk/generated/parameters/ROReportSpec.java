package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.custom.parameters.DordavoTagReportContentSelector;
import org.weldalia.ltk.generated.enumerations.ROReportTriggerType;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP ROReportSpec.
 */
public class ROReportSpec extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(237);

	public ROReportSpec() {
		// Trigger, N and the required selector come first, then any number of Custom entries at
		// slot 3.
		layout.f("ROReportTrigger", ROReportTriggerType.class).f("N", UnsignedShort.class).p("TagReportContentSelector", TagReportContentSelector.class, LLRPLayout.ONE).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets ROReportTrigger. */
	public void a(ROReportTriggerType value) {
		layout.set(0, value);
	}

	/** Sets N. */
	public void a(UnsignedShort value) {
		layout.set(1, value);
	}

	/** Sets TagReportContentSelector. */
	public void a(TagReportContentSelector value) {
		layout.set(2, value);
	}

	/** Adds to Custom. */
	public void a(DordavoTagReportContentSelector value) {
		// Only DordavoTagReportContentSelector values go into the Custom list through this class.
		// The call compiles only because that type is assignable to Custom.
		layout.<Custom>list(3).add(value);
	}
}
