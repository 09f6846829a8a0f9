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
 * LLRP C1G2EPCMemorySelector.
 */
public class C1G2EPCMemorySelector extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(348);

	public C1G2EPCMemorySelector() {
		layout.f("EnableCRC", Bit.class).f("EnablePCBits", Bit.class).r(6);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/**
	 * Sets EnableCRC.
	 */
	public void a(Bit value) {
		layout.set(0, value);
	}

	/**
	 * Sets EnablePCBits.
	 */
	public void b(Bit value) {
		layout.set(1, value);
	}
}
