package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoGPSCoordinatesMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * Dordavo custom parameter: report GPS coordinates with each tag.
 */
public class DordavoEnableGPSCoordinates extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2020);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoEnableGPSCoordinates() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// A single mode field in slot 0; the coordinates themselves come back as
		// DordavoGPSCoordinates.
		layout.f("GPSCoordinatesMode", DordavoGPSCoordinatesMode.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoEnableGPSCoordinates(Custom custom) {
		this();
		// this() runs first so vendor 25882, subtype 2020 and the layout are in place before the
		// call below.
		a(custom.a());
	}

	/** Sets GPSCoordinatesMode. */
	public void a(DordavoGPSCoordinatesMode value) {
		layout.set(0, value);
	}
}
