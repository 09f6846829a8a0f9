package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.TwoBitField;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP C1G2SingulationControl.
 */
public class C1G2SingulationControl extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(336);

	public C1G2SingulationControl() {
		// Session takes two bits and six reserved bits complete the byte, so TagPopulation is slot
		// 2 and TagTransitTime is slot 3.
		layout.f("Session", TwoBitField.class).r(6).f("TagPopulation", UnsignedShort.class).f("TagTransitTime", UnsignedInteger.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets Session. */
	public void a(TwoBitField value) {
		layout.set(0, value);
	}

	/** Sets TagPopulation. */
	public void a(UnsignedShort value) {
		layout.set(2, value);
	}

	/** Sets TagTransitTime. */
	public void a(UnsignedInteger value) {
		layout.set(3, value);
	}
}
