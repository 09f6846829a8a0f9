package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoGetQTConfigResultType;
import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedByte;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: result of a QT get-config OpSpec.
 */
public class DordavoGetQTConfigOpSpecResult extends Custom implements AccessCommandOpSpecResult {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2044);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoGetQTConfigOpSpecResult() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// Result, OpSpecID, DataProfile and AccessRange occupy slots 0 to 3. The getters run in
		// reverse letter order, from j() for slot 0 down to g() for slot 3.
		layout.f("Result", DordavoGetQTConfigResultType.class).f("OpSpecID", UnsignedShort.class).f("DataProfile", UnsignedByte.class).f("AccessRange", UnsignedByte.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoGetQTConfigOpSpecResult(Custom custom) {
		this();
		a(custom.a());
	}

	/** Result. */
	public DordavoGetQTConfigResultType j() {
		return layout.get(0);
	}

	/** OpSpecID. */
	public UnsignedShort i() {
		// OpSpecID ties this result to the OpSpec it answers.
		return layout.get(1);
	}

	/** DataProfile. */
	public UnsignedByte h() {
		return layout.get(2);
	}

	/** AccessRange. */
	public UnsignedByte g() {
		return layout.get(3);
	}
}
