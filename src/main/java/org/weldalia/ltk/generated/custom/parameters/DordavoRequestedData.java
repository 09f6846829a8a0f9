package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoRequestedDataType;
import org.weldalia.ltk.generated.messages.GET_READER_CONFIG;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter in GET_READER_CONFIG: which vendor data to report.
 */
public class DordavoRequestedData extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2040);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoRequestedData() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// One enumerated field at index 0 naming the vendor data asked for. this() must still run
		// before decoding in the constructor below.
		layout.f("RequestedData", DordavoRequestedDataType.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoRequestedData(Custom custom) {
		this();
		a(custom.a());
	}

	/** Sets RequestedData. */
	public void a(DordavoRequestedDataType value) {
		layout.set(0, value);
	}
}
