package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionReportType;
import org.weldalia.ltk.generated.custom.enumerations.DordavoDirectionTagPopulationStatus;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.generated.parameters.FirstSeenTimestampUTC;
import org.weldalia.ltk.generated.parameters.LastSeenTimestampUTC;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedLong_DATETIME;

/**
 * Dordavo custom parameter in DordavoExtendedTagInformation: a direction report of one tag.
 */
public class DordavoDirectionReportData extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2047);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoDirectionReportData() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Six fixed fields with no nested parameters, in slots 0 to 5: type, population status,
		// first and last sector (0 to 255 each), then first and last timestamp.
		layout.f("Type", DordavoDirectionReportType.class).f("TagPopulationStatus", DordavoDirectionTagPopulationStatus.class).f("FirstSeenSectorID", UnsignedByte.class).f("LastSeenSectorID", UnsignedByte.class).f("FirstSeenTimestampUTC", UnsignedLong_DATETIME.class).f("LastSeenTimestampUTC", UnsignedLong_DATETIME.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoDirectionReportData(Custom custom) {
		this();
		a(custom.a());
	}

	/** Type. */
	public DordavoDirectionReportType l() {
		return layout.get(0);
	}

	/** Sets Type. */
	public void a(DordavoDirectionReportType value) {
		layout.set(0, value);
	}

	/** TagPopulationStatus. */
	public DordavoDirectionTagPopulationStatus k() {
		return layout.get(1);
	}

	/** Sets TagPopulationStatus. */
	public void a(DordavoDirectionTagPopulationStatus value) {
		layout.set(1, value);
	}

	/** FirstSeenSectorID. */
	public UnsignedByte g() {
		return layout.get(2);
	}

	/** Sets FirstSeenSectorID. */
	public void a(UnsignedByte value) {
		layout.set(2, value);
	}

	/** LastSeenSectorID. */
	public UnsignedByte i() {
		return layout.get(3);
	}

	/** Sets LastSeenSectorID. */
	public void b(UnsignedByte value) {
		// a(UnsignedByte) and b(UnsignedByte) take the same type. a sets the first-seen sector and
		// b the last-seen one, so swapping the calls swaps the sectors.
		layout.set(3, value);
	}

	/** FirstSeenTimestampUTC. */
	public UnsignedLong_DATETIME h() {
		return layout.get(4);
	}

	/** Sets FirstSeenTimestampUTC. */
	public void a(UnsignedLong_DATETIME value) {
		layout.set(4, value);
	}

	/** LastSeenTimestampUTC. */
	public UnsignedLong_DATETIME j() {
		return layout.get(5);
	}

	/** Sets LastSeenTimestampUTC. */
	public void b(UnsignedLong_DATETIME value) {
		// As with the sectors, a sets the first-seen timestamp and b the last-seen one; only the
		// method name picks the field.
		layout.set(5, value);
	}
}
