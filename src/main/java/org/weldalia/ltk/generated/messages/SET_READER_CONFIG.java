package org.weldalia.ltk.generated.messages;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.parameters.DordavoAdvancedGPOConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoDirectionReporting;
import org.weldalia.ltk.generated.custom.parameters.DordavoGPIDebounceConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoLinkMonitorConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoLocationReporting;
import org.weldalia.ltk.generated.custom.parameters.DordavoPlacementConfiguration;
import org.weldalia.ltk.generated.custom.parameters.DordavoPolarizationControl;
import org.weldalia.ltk.generated.parameters.AntennaConfiguration;
import org.weldalia.ltk.generated.parameters.AntennaProperties;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.EventsAndReports;
import org.weldalia.ltk.generated.parameters.GPIPortCurrentState;
import org.weldalia.ltk.generated.parameters.KeepaliveSpec;
import org.weldalia.ltk.generated.parameters.ROReportSpec;
import org.weldalia.ltk.generated.parameters.ReaderEventNotificationSpec;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.LLRPMessage;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP SET_READER_CONFIG.
 */
public class SET_READER_CONFIG extends LLRPMessage {
	public static final SignedShort TYPENUM = new SignedShort(3);

	public SET_READER_CONFIG() {
		// ResetToFactoryDefault is slot 0 and r(7) takes slot 1, so parameters start at slot 2.
		// ReaderEventNotificationSpec is 2, EventsAndReports is 8 and Custom is 9. Reordering this
		// chain shifts every index used below.
		layout.f("ResetToFactoryDefault", Bit.class).r(7).p("ReaderEventNotificationSpec", ReaderEventNotificationSpec.class, LLRPLayout.OPT).p("AntennaProperties", AntennaProperties.class, LLRPLayout.LIST).p("AntennaConfiguration", AntennaConfiguration.class, LLRPLayout.LIST).p("ROReportSpec", ROReportSpec.class, LLRPLayout.OPT).p("KeepaliveSpec", KeepaliveSpec.class, LLRPLayout.OPT).p("GPIPortCurrentState", GPIPortCurrentState.class, LLRPLayout.LIST).p("EventsAndReports", EventsAndReports.class, LLRPLayout.OPT).p("Custom", Custom.class, LLRPLayout.LIST);
	}

	@Override
	public SignedShort g() {
		return TYPENUM;
	}

	/** ResetToFactoryDefault. */
	public Bit e() {
		return layout.get(0);
	}

	/** Sets ResetToFactoryDefault. */
	public void a(Bit value) {
		// The a overloads differ only by parameter type, so pass null only with a cast naming the
		// target type.
		layout.set(0, value);
	}

	/** Sets ReaderEventNotificationSpec. */
	public void a(ReaderEventNotificationSpec value) {
		layout.set(2, value);
	}

	/** Replaces AntennaProperties. */
	public void b(ArrayList value) {
		// Clears then adds, so afterwards the slot-3 list holds exactly the given entries in their
		// order.
		layout.<AntennaProperties>list(3).clear();
		// A null value throws here after clear has run, leaving slot 3 empty.
		layout.<AntennaProperties>list(3).addAll(value);
	}

	/** AntennaConfiguration. */
	public List<AntennaConfiguration> f() {
		return layout.list(4);
	}

	/** Replaces AntennaConfiguration. */
	public void a(List<AntennaConfiguration> value) {
		// Same replace behaviour for slot 4. A null list throws after the slot has already been
		// cleared.
		layout.<AntennaConfiguration>list(4).clear();
		layout.<AntennaConfiguration>list(4).addAll(value);
	}

	/** Sets ROReportSpec. */
	public void a(ROReportSpec value) {
		layout.set(5, value);
	}

	/** KeepaliveSpec. */
	public KeepaliveSpec j() {
		return layout.get(6);
	}

	/** Sets KeepaliveSpec. */
	public void a(KeepaliveSpec value) {
		layout.set(6, value);
	}

	/** Adds to GPIPortCurrentState. */
	public void a(GPIPortCurrentState value) {
		// Appends to the slot-7 list. There is no method here to replace or clear it.
		layout.<GPIPortCurrentState>list(7).add(value);
	}

	/** Sets EventsAndReports. */
	public void a(EventsAndReports value) {
		layout.set(8, value);
	}

	/** Custom. */
	public List<Custom> i() {
		return layout.list(9);
	}

	/** Adds to Custom. */
	public void a(DordavoAdvancedGPOConfiguration value) {
		// Each Dordavo overload appends to the slot-9 Custom list, and entries keep the order of
		// the calls.
		layout.<Custom>list(9).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoDirectionReporting value) {
		layout.<Custom>list(9).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoGPIDebounceConfiguration value) {
		layout.<Custom>list(9).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoLinkMonitorConfiguration value) {
		layout.<Custom>list(9).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoLocationReporting value) {
		layout.<Custom>list(9).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoPlacementConfiguration value) {
		layout.<Custom>list(9).add(value);
	}

	/** Adds to Custom. */
	public void a(DordavoPolarizationControl value) {
		layout.<Custom>list(9).add(value);
	}
}
