package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.LastSeenTimestampUTC;
import org.weldalia.ltk.types.LLRPLayout;
import org.weldalia.ltk.types.SignedInteger;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedLong_DATETIME;

/**
 * Dordavo custom parameter in DordavoExtendedTagInformation: a location report of one tag.
 */
public class DordavoLocationReportData extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2049);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoLocationReportData() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Field order fixes indexes 0 to 4: the timestamp, X, Y, Type, and then the one required
		// DordavoLocationConfidence child.
		layout.f("LastSeenTimestampUTC", UnsignedLong_DATETIME.class).f("LocXCentimeters", SignedInteger.class).f("LocYCentimeters", SignedInteger.class).f("Type", UnsignedByte.class).p("DordavoLocationConfidence", DordavoLocationConfidence.class, LLRPLayout.ONE);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoLocationReportData(Custom custom) {
		this();
		a(custom.a());
	}

	/** LastSeenTimestampUTC. */
	public UnsignedLong_DATETIME h() {
		return layout.get(0);
	}

	/** Sets LastSeenTimestampUTC. */
	public void a(UnsignedLong_DATETIME value) {
		layout.set(0, value);
	}

	/** LocXCentimeters. */
	public SignedInteger i() {
		// Signed centimeters, so positions on either side of the origin fit. For example, 150
		// means 1.5 m and -250 means -2.5 m.
		return layout.get(1);
	}

	/** Sets LocXCentimeters. */
	public void a(SignedInteger value) {
		layout.set(1, value);
	}

	/** LocYCentimeters. */
	public SignedInteger j() {
		return layout.get(2);
	}

	/** Sets LocYCentimeters. */
	public void b(SignedInteger value) {
		layout.set(2, value);
	}

	/** Type. */
	public UnsignedByte k() {
		return layout.get(3);
	}

	/** Sets Type. */
	public void a(UnsignedByte value) {
		layout.set(3, value);
	}

	/** DordavoLocationConfidence. */
	public DordavoLocationConfidence g() {
		return layout.get(4);
	}

	/** Sets DordavoLocationConfidence. */
	public void a(DordavoLocationConfidence value) {
		layout.set(4, value);
	}
}
