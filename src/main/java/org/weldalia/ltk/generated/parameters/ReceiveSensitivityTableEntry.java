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
 * LLRP ReceiveSensitivityTableEntry.
 */
public class ReceiveSensitivityTableEntry extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(139);

	public ReceiveSensitivityTableEntry() {
		layout.f("Index", UnsignedShort.class).f("ReceiveSensitivityValue", SignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Index.
	 */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/**
	 * Sets Index.
	 */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/**
	 * ReceiveSensitivityValue.
	 */
	public SignedShort f() {
		return layout.get(1);
	}

	/**
	 * Sets ReceiveSensitivityValue.
	 */
	public void a(SignedShort value) {
		layout.set(1, value);
	}
}
