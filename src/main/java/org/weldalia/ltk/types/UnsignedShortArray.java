package org.weldalia.ltk.types;

/**
 * LLRP u16v field.
 */
public class UnsignedShortArray extends LLRPArray<UnsignedShort> {
	public UnsignedShortArray() {
	}

	public UnsignedShortArray(LLRPBitList list) {
		a(list);
	}

	/**
	 * Bits per element, the same as elementWidth.
	 */
	public static int c() {
		return 16;
	}

	@Override
	protected int elementWidth() {
		return 16;
	}

	@Override
	protected UnsignedShort element(LLRPBitList bits) {
		return new UnsignedShort(bits);
	}

	/**
	 * Appends an element.
	 */
	public void a(UnsignedShort item) {
		items.add(item);
	}

	/**
	 * The element at index.
	 */
	public UnsignedShort b(int index) {
		return items.get(index);
	}

	/**
	 * Binary encoding, count first.
	 */
	public LLRPBitList b() {
		return bits();
	}

	/**
	 * Number of elements.
	 */
	public int d() {
		return items.size();
	}
}
