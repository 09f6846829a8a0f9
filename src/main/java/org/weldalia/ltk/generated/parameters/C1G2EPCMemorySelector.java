package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.Bit;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;

/**
 * LLRP C1G2EPCMemorySelector.
 */
public class C1G2EPCMemorySelector extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(348);

	public C1G2EPCMemorySelector() {
		// Two flag bits plus six reserved bits fill one byte. Both setters take Bit: a sets
		// EnableCRC and b sets EnablePCBits.
		layout.f("EnableCRC", Bit.class).f("EnablePCBits", Bit.class).r(6);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** Sets EnableCRC. */
	public void a(Bit value) {
		layout.set(0, value);
	}

	/** Sets EnablePCBits. */
	public void b(Bit value) {
		layout.set(1, value);
	}
}
