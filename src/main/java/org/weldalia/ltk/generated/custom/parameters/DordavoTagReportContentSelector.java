package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: the vendor's additions to the tag report contents.
 */
public class DordavoTagReportContentSelector extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2026);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoTagReportContentSelector() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Six OPT children in a fixed order, and indexes 0 to 5 follow this declaration. A new
		// child belongs at the end, or every index below shifts.
		layout.p("DordavoEnableSerializedTID", DordavoEnableSerializedTID.class, LLRPLayout.OPT).p("DordavoEnableRFPhaseAngle", DordavoEnableRFPhaseAngle.class, LLRPLayout.OPT).p("DordavoEnablePeakRSSI", DordavoEnablePeakRSSI.class, LLRPLayout.OPT).p("DordavoEnableGPSCoordinates", DordavoEnableGPSCoordinates.class, LLRPLayout.OPT).p("DordavoEnableOptimizedRead", DordavoEnableOptimizedRead.class, LLRPLayout.OPT).p("DordavoEnableRFDopplerFrequency", DordavoEnableRFDopplerFrequency.class, LLRPLayout.OPT);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoTagReportContentSelector(Custom custom) {
		this();
		a(custom.a());
	}

	/** DordavoEnableSerializedTID. */
	public DordavoEnableSerializedTID l() {
		return layout.get(0);
	}

	/** Sets DordavoEnableSerializedTID. */
	public void a(DordavoEnableSerializedTID value) {
		layout.set(0, value);
	}

	/** DordavoEnableRFPhaseAngle. */
	public DordavoEnableRFPhaseAngle k() {
		return layout.get(1);
	}

	/** Sets DordavoEnableRFPhaseAngle. */
	public void a(DordavoEnableRFPhaseAngle value) {
		layout.set(1, value);
	}

	/** DordavoEnablePeakRSSI. */
	public DordavoEnablePeakRSSI i() {
		return layout.get(2);
	}

	/** Sets DordavoEnablePeakRSSI. */
	public void a(DordavoEnablePeakRSSI value) {
		layout.set(2, value);
	}

	/** DordavoEnableGPSCoordinates. */
	public DordavoEnableGPSCoordinates g() {
		return layout.get(3);
	}

	/** Sets DordavoEnableGPSCoordinates. */
	public void a(DordavoEnableGPSCoordinates value) {
		layout.set(3, value);
	}

	/** DordavoEnableOptimizedRead. */
	public DordavoEnableOptimizedRead h() {
		return layout.get(4);
	}

	/** Sets DordavoEnableOptimizedRead. */
	public void a(DordavoEnableOptimizedRead value) {
		layout.set(4, value);
	}

	/** DordavoEnableRFDopplerFrequency. */
	public DordavoEnableRFDopplerFrequency j() {
		return layout.get(5);
	}

	/** Sets DordavoEnableRFDopplerFrequency. */
	public void a(DordavoEnableRFDopplerFrequency value) {
		layout.set(5, value);
	}
}
