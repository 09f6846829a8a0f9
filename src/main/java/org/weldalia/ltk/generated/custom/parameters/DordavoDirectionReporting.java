package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionDiagnosticReportLevel;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: which direction reports the reader sends.
 */
public class DordavoDirectionReporting extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2014);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoDirectionReporting() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Four one-bit flags fill slots 0 to 3 and the r(4) entry takes slot 4, so the level sits
		// in slot 5.
		layout.f("EnableUpdateReport", Bit.class).f("EnableEntryReport", Bit.class).f("EnableExitReport", Bit.class).f("EnableDiagnosticReport", Bit.class).r(4).f("DiagnosticReportLevel", DordavoDirectionDiagnosticReportLevel.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoDirectionReporting(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets EnableUpdateReport. */
	public void a(Bit value) {
		layout.set(0, value);
	}

	/** Sets EnableEntryReport. */
	public void b(Bit value) {
		layout.set(1, value);
	}

	/** Sets EnableExitReport. */
	public void c(Bit value) {
		layout.set(2, value);
	}

	/** Sets EnableDiagnosticReport. */
	public void d(Bit value) {
		// a, b, c and d set the four flags in chain order: update, entry, exit, then diagnostic.
		layout.set(3, value);
	}

	/** Sets DiagnosticReportLevel. */
	public void a(DordavoDirectionDiagnosticReportLevel value) {
		layout.set(5, value);
	}
}
