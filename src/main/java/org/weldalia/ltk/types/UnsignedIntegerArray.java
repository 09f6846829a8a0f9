package org.weldalia.ltk.types;

/**
 * LLRP u32v field.
 */
public class UnsignedIntegerArray extends LLRPArray<UnsignedInteger> {
	public UnsignedIntegerArray() {
	}

	public UnsignedIntegerArray(LLRPBitList list) {
		a(list);
	}

	/**
	 * Bits per element.
	 */
	public static int c() {
		return 32;
	}

	@Override
	protected int elementWidth() {
		// Each element takes 32 bits, matching c().
		return 32;
	}

	@Override
	protected UnsignedInteger element(LLRPBitList bits) {
		return new UnsignedInteger(bits);
	}

	/**
	 * Appends at the end, which is the order the elements are encoded in.
	 */
	public void a(UnsignedInteger item) {
		items.add(item);
	}

	public UnsignedInteger b(int index) {
		return items.get(index);
	}

	/**
	 * Binary encoding, count first.
	 */
	public LLRPBitList b() {
		return bits();
	}

	/**
	 * Number of elements. It goes into the count prefix when encoding.
	 */
	public int d() {
		return items.size();
	}
}
