package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP GPIOCapabilities.
 */
public class GPIOCapabilities extends LLRPParameter {
	public static final SignedShort TYPENUM = new SignedShort(141);

	public GPIOCapabilities() {
		// Both counts are UnsignedShort, so their setters need different names: a writes slot 0
		// and b writes slot 1.
		layout.f("NumGPIs", UnsignedShort.class).f("NumGPOs", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** NumGPIs. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets NumGPIs. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}

	/** NumGPOs. */
	public UnsignedShort f() {
		return layout.get(1);
	}

	/** Sets NumGPOs. */
	public void b(UnsignedShort value) {
		layout.set(1, value);
	}
}
