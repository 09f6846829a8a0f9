package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * LLRP InventoryParameterSpecID (TV).
 */
public class InventoryParameterSpecID extends LLRPParameter {
	/**
	 * TV number below 128 that carries only the ID, which InventoryParameterSpec declares as its
	 * first field.
	 */
	public static final SignedShort TYPENUM = new SignedShort(10);

	public InventoryParameterSpecID() {
		layout.f("InventoryParameterSpecID", UnsignedShort.class);
	}

	@Override
	public SignedShort c() {
		return TYPENUM;
	}

	/** InventoryParameterSpecID. */
	public UnsignedShort e() {
		return layout.get(0);
	}

	/** Sets InventoryParameterSpecID. */
	public void a(UnsignedShort value) {
		layout.set(0, value);
	}
}
