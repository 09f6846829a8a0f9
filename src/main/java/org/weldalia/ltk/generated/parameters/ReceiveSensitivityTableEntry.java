package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP ReceiveSensitivityTableEntry.
 */
public class ReceiveSensitivityTableEntry extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(139);

	public ReceiveSensitivityTableEntry() {
		// Index is unsigned, but ReceiveSensitivityValue is a SignedShort and so can be negative.
		// The two setters differ only by that type.
		layout.f("Index", UnsignedShort.class).f("ReceiveSensitivityValue", SignedShort.class);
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

	/** ReceiveSensitivityValue. */
	public SignedShort f() {
		return layout.get(1);
	}

	/** Sets ReceiveSensitivityValue. */
	public void a(SignedShort value) {
		layout.set(1, value);
	}
}
