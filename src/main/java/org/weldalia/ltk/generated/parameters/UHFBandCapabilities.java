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
 * LLRP UHFBandCapabilities.
 */
public class UHFBandCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(144);

	public UHFBandCapabilities() {
		layout.p("TransmitPowerLevelTableEntry", TransmitPowerLevelTableEntry.class, LLRPLayout.LIST).p("FrequencyInformation", FrequencyInformation.class, LLRPLayout.ONE);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * TransmitPowerLevelTableEntry.
	 */
	public List<TransmitPowerLevelTableEntry> f() {
		return layout.list(0);
	}

	/**
	 * Adds to TransmitPowerLevelTableEntry.
	 */
	public void a(TransmitPowerLevelTableEntry value) {
		layout.<TransmitPowerLevelTableEntry>list(0).add(value);
	}

	/**
	 * FrequencyInformation.
	 */
	public FrequencyInformation e() {
		return layout.get(1);
	}

	/**
	 * Sets FrequencyInformation.
	 */
	public void a(FrequencyInformation value) {
		layout.set(1, value);
	}
}
