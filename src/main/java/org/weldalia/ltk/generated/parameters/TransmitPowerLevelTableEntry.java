package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP TransmitPowerLevelTableEntry (power in hundredths of a dBm).
 */
public class TransmitPowerLevelTableEntry extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(145);

	public TransmitPowerLevelTableEntry() {
		// Index is unsigned and the power is signed 16-bit in hundredths of a dBm, e.g. 3000 is
		// 30.00 dBm and -500 is -5.00 dBm.
		layout.f("Index", UnsignedShort.class).f("TransmitPowerValue", SignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Index. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets Index. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** TransmitPowerValue. */
	public SignedShort f() {
		return layout.get(1);
	}

	/** Sets TransmitPowerValue. */
	public void a(SignedShort value) {
		layout.set(1, value);
	}
}
