package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP RFReceiver.
 */
public class RFReceiver extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(223);

	public RFReceiver() {
		// Unsigned here, unlike the signed ReceiveSensitivityValue in
		// ReceiveSensitivityTableEntry.
		layout.f("ReceiverSensitivity", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets ReceiverSensitivity. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
