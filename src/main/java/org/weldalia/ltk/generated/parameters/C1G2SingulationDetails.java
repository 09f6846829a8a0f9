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
 * LLRP C1G2SingulationDetails (TV).
 */
public class C1G2SingulationDetails extends LLRPParameter implements AirProtocolTagData {
	public static final SignedShort TYPENUM = new SignedShort(18);

	public C1G2SingulationDetails() {
		layout.f("NumCollisionSlots", UnsignedShort.class).f("NumEmptySlots", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}
}
