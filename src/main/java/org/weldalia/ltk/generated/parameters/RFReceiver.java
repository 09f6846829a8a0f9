package org.weldalia.ltk.generated.parameters;

import java.util.ArrayList;
import java.util.List;

import org.weldalia.ltk.generated.custom.enumerations.*;
import org.weldalia.ltk.generated.custom.parameters.*;
import org.weldalia.ltk.generated.enumerations.*;
import org.weldalia.ltk.generated.interfaces.*;
import org.weldalia.ltk.generated.parameters.*;
import org.weldalia.ltk.types.*;

/**
 * LLRP RFReceiver.
 */
public class RFReceiver extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(223);

	public RFReceiver() {
		layout.f("ReceiverSensitivity", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets ReceiverSensitivity.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
