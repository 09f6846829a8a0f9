package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.generated.interfaces.AirProtocolTagData;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2SingulationDetails (TV).
 */
public class C1G2SingulationDetails extends LLRPParameter implements AirProtocolTagData {
	public static final SignedShort TYPENUM = new SignedShort(18);

	public C1G2SingulationDetails() {
		// Both slot counts are part of the layout, but this class offers no getters or setters for
		// them.
		layout.f("NumCollisionSlots", UnsignedShort.class).f("NumEmptySlots", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}
}
