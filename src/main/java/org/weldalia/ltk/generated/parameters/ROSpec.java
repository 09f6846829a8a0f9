package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.enumerations.ROSpecState;
import org.weldalia.ltk.generated.interfaces.SpecParameter;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP ROSpec.
 */
public class ROSpec extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(177);

	public ROSpec() {
		// Three fixed fields come first, then exactly one ROBoundarySpec, any number of entries of
		// any SpecParameter type, and an optional ROReportSpec. Slot numbers follow this order.
		layout.f("ROSpecID", UnsignedInteger.class).f("Priority", UnsignedByte.class).f("CurrentState", ROSpecState.class).p("ROBoundarySpec", ROBoundarySpec.class, LLRPLayout.ONE).p("SpecParameter", SpecParameter.class, LLRPLayout.LIST).p("ROReportSpec", ROReportSpec.class, LLRPLayout.OPT);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets ROSpecID. */
	public void a(UnsignedInteger value) {
		layout.set(0, value);
	}

	/** Sets Priority. */
	public void a(UnsignedByte value) {
		layout.set(1, value);
	}

	/** CurrentState. */
	public ROSpecState e() {
		return layout.get(2);
	}

	/** Sets CurrentState. */
	public void a(ROSpecState value) {
		layout.set(2, value);
	}

	/** Sets ROBoundarySpec. */
	public void a(ROBoundarySpec value) {
		layout.set(3, value);
	}

	/** Adds to SpecParameter. */
	public void a(SpecParameter value) {
		// Appends, so repeated calls keep every entry in call order, duplicates included.
		layout.<SpecParameter>list(4).add(value);
	}

	/** Sets ROReportSpec. */
	public void a(ROReportSpec value) {
		layout.set(5, value);
	}
}
