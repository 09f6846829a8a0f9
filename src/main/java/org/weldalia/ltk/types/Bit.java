package org.weldalia.ltk.types;

/**
 * LLRP u1 field (1 bits).
 */
public class Bit extends LLRPNumber {
	public Bit() {
	}

	public Bit(LLRPBitList list) {
		a(list);
	}

	public Bit(boolean value) {
		this.value = value ? 1 : 0;
	}

	public Bit(int value) {
		// Only the lowest bit is kept, so Bit(2) is 0 and Bit(3) is 1.
		this.value = value & 1;
	}

	public static int e() {
		return 1;
	}

	@Override
	protected int width() {
		return 1;
	}

	/**
	 * Binary encoding of the field.
	 */
	public LLRPBitList d() {
		return bits();
	}

	public int b() {
		return (int) value;
	}

	/**
	 * Whether the bit is set.
	 */
	public boolean f() {
		return value != 0;
	}
}
