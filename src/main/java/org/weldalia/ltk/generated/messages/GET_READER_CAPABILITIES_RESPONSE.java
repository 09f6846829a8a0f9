package org.weldalia.ltk.generated.messages;

import java.util.List;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.GeneralDeviceCapabilities;
import org.weldalia.ltk.generated.parameters.LLRPCapabilities;
import org.weldalia.ltk.generated.parameters.LLRPStatus;
import org.weldalia.ltk.generated.parameters.RegulatoryCapabilities;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP GET_READER_CAPABILITIES_RESPONSE.
 */
public class GET_READER_CAPABILITIES_RESPONSE extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(11);

	public GET_READER_CAPABILITIES_RESPONSE() {
		// Slots in order are: 0 the LLRPStatus, 1 to 3 the LLRPLayout.OPT capability blocks, and 4
		// the Custom list. The accessors below hardcode these indexes.
		layout.p("LLRPStatus", LLRPStatus.class, LLRPLayout.ONE).p("GeneralDeviceCapabilities", GeneralDeviceCapabilities.class, LLRPLayout.OPT).p("LLRPCapabilities", LLRPCapabilities.class, LLRPLayout.OPT).p("RegulatoryCapabilities", RegulatoryCapabilities.class, LLRPLayout.OPT).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** LLRPStatus. */
	public LLRPStatus l() {
		return layout.get(0);
	}

	/** Sets LLRPStatus. */
	public void a(LLRPStatus value) {
		// The a overloads differ only by parameter type, so a bare null must be cast to pick the
		// intended slot.
		layout.set(0, value);
	}

	/** GeneralDeviceCapabilities. */
	public GeneralDeviceCapabilities j() {
		return layout.get(1);
	}

	/** Sets GeneralDeviceCapabilities. */
	public void a(GeneralDeviceCapabilities value) {
		layout.set(1, value);
	}

	/** LLRPCapabilities. */
	public LLRPCapabilities k() {
		return layout.get(2);
	}

	/** Sets LLRPCapabilities. */
	public void a(LLRPCapabilities value) {
		layout.set(2, value);
	}

	/** RegulatoryCapabilities. */
	public RegulatoryCapabilities m() {
		return layout.get(3);
	}

	/** Sets RegulatoryCapabilities. */
	public void a(RegulatoryCapabilities value) {
		layout.set(3, value);
	}

	/** Custom. */
	public List<Custom> i() {
		return layout.list(4);
	}

	/** Adds to Custom. */
	public void a(Custom value) {
		// Appends one entry to the slot-4 list that i() reads.
		layout.<Custom>list(4).add(value);
	}
}
