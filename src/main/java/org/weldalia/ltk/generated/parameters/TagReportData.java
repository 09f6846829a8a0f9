package org.weldalia.ltk.generated.parameters;

import java.util.List;

import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.generated.interfaces.AirProtocolTagData;
import org.weldalia.ltk.generated.interfaces.EPCParameter;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP TagReportData.
 */
public class TagReportData extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(240);

	public TagReportData() {
		// Slot numbers 0 to 15 follow the order of these p() calls, which must be the wire order.
		// On decode, a slot ends at the first parameter whose class it does not take, and that
		// parameter is tried against the next slot. An out-of-place parameter is therefore matched
		// to a later slot or skipped, not rejected. A missing ONE parameter leaves its slot null
		// without error.
		layout.p("EPCParameter", EPCParameter.class, LLRPLayout.ONE).p("ROSpecID", ROSpecID.class, LLRPLayout.OPT).p("SpecIndex", SpecIndex.class, LLRPLayout.OPT).p("InventoryParameterSpecID", InventoryParameterSpecID.class, LLRPLayout.OPT).p("AntennaID", AntennaID.class, LLRPLayout.OPT).p("PeakRSSI", PeakRSSI.class, LLRPLayout.OPT).p("ChannelIndex", ChannelIndex.class, LLRPLayout.OPT).p("FirstSeenTimestampUTC", FirstSeenTimestampUTC.class, LLRPLayout.OPT).p("FirstSeenTimestampUptime", FirstSeenTimestampUptime.class, LLRPLayout.OPT).p("LastSeenTimestampUTC", LastSeenTimestampUTC.class, LLRPLayout.OPT).p("LastSeenTimestampUptime", LastSeenTimestampUptime.class, LLRPLayout.OPT).p("TagSeenCount", TagSeenCount.class, LLRPLayout.OPT).p("AirProtocolTagData", AirProtocolTagData.class, LLRPLayout.LIST).p("AccessSpecID", AccessSpecID.class, LLRPLayout.OPT).p("AccessCommandOpSpecResult", AccessCommandOpSpecResult.class, LLRPLayout.LIST).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** EPCParameter. */
	public EPCParameter k() {
		// EPCParameter is an interface, so slot 0 holds whichever implementing class was decoded
		// or set.
		return layout.get(0);
	}

	/** Sets EPCParameter. */
	public void a(EPCParameter value) {
		layout.set(0, value);
	}

	/** AntennaID. */
	public AntennaID h() {
		// Reads the same slot 4 as f().
		return layout.get(4);
	}

	/** AntennaID. */
	public AntennaID f() {
		return layout.get(4);
	}

	/** Sets AntennaID. */
	public void a(AntennaID value) {
		layout.set(4, value);
	}

	/** Sets PeakRSSI. */
	public void a(PeakRSSI value) {
		layout.set(5, value);
	}

	/** ChannelIndex. */
	public ChannelIndex i() {
		return layout.get(6);
	}

	/** FirstSeenTimestampUTC. */
	public FirstSeenTimestampUTC l() {
		return layout.get(7);
	}

	/** LastSeenTimestampUTC. */
	public LastSeenTimestampUTC m() {
		return layout.get(9);
	}

	/** TagSeenCount. */
	public TagSeenCount o() {
		// Slot 11. Slot 8 is FirstSeenTimestampUptime and slot 10 is LastSeenTimestampUptime,
		// which have no accessors here.
		return layout.get(11);
	}

	/** AirProtocolTagData. */
	public List<AirProtocolTagData> g() {
		return layout.list(12);
	}

	/** AccessCommandOpSpecResult. */
	public List<AccessCommandOpSpecResult> e() {
		return layout.list(14);
	}

	/** Custom. */
	public List<Custom> j() {
		// The live list held by the layout. Adding to it changes what encode sends.
		return layout.list(15);
	}

	/** Adds to Custom. */
	public void a(Custom value) {
		layout.<Custom>list(15).add(value);
	}
}
