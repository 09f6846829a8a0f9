package org.weldalia.ltk.generated.parameters;

import java.util.List;

import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP UHFBandCapabilities.
 */
public class UHFBandCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(144);

	public UHFBandCapabilities() {
		// Decode fills the list until the first parameter that is not a
		// TransmitPowerLevelTableEntry, so entries must come before FrequencyInformation. Nothing
		// checks that the list is non-empty.
		layout.p("TransmitPowerLevelTableEntry", TransmitPowerLevelTableEntry.class, LLRPLayout.LIST).p("FrequencyInformation", FrequencyInformation.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** TransmitPowerLevelTableEntry. */
	public List<TransmitPowerLevelTableEntry> f() {
		return layout.list(0);
	}

	/** Adds to TransmitPowerLevelTableEntry. */
	public void a(TransmitPowerLevelTableEntry value) {
		// Adds to the live list in slot 0. Encode sends entries in insertion order.
		layout.<TransmitPowerLevelTableEntry>list(0).add(value);
	}

	/** FrequencyInformation. */
	public FrequencyInformation e() {
		return layout.get(1);
	}

	/** Sets FrequencyInformation. */
	public void a(FrequencyInformation value) {
		layout.set(1, value);
	}
}
