package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP TagReportContentSelector.
 */
public class TagReportContentSelector extends LLRPParameter {
	/**
	 * Type 238. Its slots are the ten Bit fields (slots 0 to 9), then the reserved bits (slot 10),
	 * then the selector list (slot 11).
	 */
	public static final SignedShort TYPENUM = new SignedShort(238);

	public TagReportContentSelector() {
		// r(6) takes a slot of its own, so the list sits at slot 11, not 10. The ten flags plus
		// six reserved bits make 16 bits. Inserting or moving a field shifts every index used
		// below.
		layout.f("EnableROSpecID", Bit.class).f("EnableSpecIndex", Bit.class).f("EnableInventoryParameterSpecID", Bit.class).f("EnableAntennaID", Bit.class).f("EnableChannelIndex", Bit.class).f("EnablePeakRSSI", Bit.class).f("EnableFirstSeenTimestamp", Bit.class).f("EnableLastSeenTimestamp", Bit.class).f("EnableTagSeenCount", Bit.class).f("EnableAccessSpecID", Bit.class).r(6).p("C1G2EPCMemorySelector", C1G2EPCMemorySelector.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets EnableROSpecID. */
	public void h(Bit value) {
		layout.set(0, value);
	}

	/** Sets EnableSpecIndex. */
	public void i(Bit value) {
		layout.set(1, value);
	}

	/** Sets EnableInventoryParameterSpecID. */
	public void e(Bit value) {
		layout.set(2, value);
	}

	/** Sets EnableAntennaID. */
	public void b(Bit value) {
		layout.set(3, value);
	}

	/** Sets EnableChannelIndex. */
	public void c(Bit value) {
		layout.set(4, value);
	}

	/** Sets EnablePeakRSSI. */
	public void g(Bit value) {
		layout.set(5, value);
	}

	/** Sets EnableFirstSeenTimestamp. */
	public void d(Bit value) {
		layout.set(6, value);
	}

	/** Sets EnableLastSeenTimestamp. */
	public void f(Bit value) {
		layout.set(7, value);
	}

	/** Sets EnableTagSeenCount. */
	public void j(Bit value) {
		layout.set(8, value);
	}

	/** Sets EnableAccessSpecID. */
	public void a(Bit value) {
		layout.set(9, value);
	}

	/** Adds to C1G2EPCMemorySelector. */
	public void a(C1G2EPCMemorySelector value) {
		// Index 11, not 10, because the reserved bits fill slot 10.
		layout.<C1G2EPCMemorySelector>list(11).add(value);
	}
}
