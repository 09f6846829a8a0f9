package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoBlockPermalockResultType;
import org.weldalia.ltk.generated.interfaces.AccessCommandOpSpecResult;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter: result of a block permalock OpSpec.
 */
public class DordavoBlockPermalockOpSpecResult extends Custom implements AccessCommandOpSpecResult {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2006);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	/**
	 * This class has only the empty constructor and the Custom-based one, so an instance is either
	 * built empty or re-decoded from a generic Custom.
	 */
	public DordavoBlockPermalockOpSpecResult() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		layout.f("Result", DordavoBlockPermalockResultType.class).f("OpSpecID", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoBlockPermalockOpSpecResult(Custom custom) {
		this();
		a(custom.a());
	}

	/** Result. */
	public DordavoBlockPermalockResultType h() {
		return layout.get(0);
	}

	/** OpSpecID. */
	public UnsignedShort g() {
		// OpSpecID is slot 1; it links this result to the OpSpec it answers.
		return layout.get(1);
	}
}
