package org.weldalia.ltk.generated.custom.parameters;

import org.weldalia.ltk.generated.custom.enumerations.DordavoHubConnectedType;
import org.weldalia.ltk.generated.messages.GET_READER_CONFIG_RESPONSE;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter in GET_READER_CONFIG_RESPONSE: state of one antenna hub.
 */
public class DordavoHubConfiguration extends Custom {
	public static final UnsignedInteger SUBTYPE = new UnsignedInteger(2043);

	public static final UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(25882);

	public DordavoHubConfiguration() {
		d = DORDAVO_VENDOR_ID;
		e = SUBTYPE;
		// HubID, Connected and Fault occupy slots 0 to 2.
		layout.f("HubID", UnsignedShort.class).f("Connected", DordavoHubConnectedType.class).f("Fault", UnsignedShort.class);
	}

	/**
	 * Re-decodes a generic Custom as this parameter.
	 */
	public DordavoHubConfiguration(Custom custom) {
		this();
		a(custom.a());
	}

	/** HubID. */
	public UnsignedShort h() {
		return layout.get(0);
	}

	/** Sets HubID. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** Sets Connected. */
	public void a(DordavoHubConnectedType value) {
		layout.set(1, value);
	}

	/** Fault. */
	public UnsignedShort g() {
		return layout.get(2);
	}

	/** Sets Fault. */
	public void b(UnsignedShort value) {
		// a(UnsignedShort) sets HubID and b(UnsignedShort) sets Fault. With the same argument
		// type, only the method name picks the field; likewise h() reads HubID and g() reads
		// Fault.
		layout.set(2, value);
	}
}
