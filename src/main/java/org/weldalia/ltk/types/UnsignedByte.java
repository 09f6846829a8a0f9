package org.weldalia.ltk.types;

/**
 * LLRP u8 field (8 bits).
 */
public class UnsignedByte extends LLRPNumber {
	public UnsignedByte() {
	}

	public UnsignedByte(LLRPBitList list) {
		a(list);
	}

	public UnsignedByte(int value) {
		// Keeps the low 8 bits, so -1 becomes 255.
		this.value = value & 0xFF;
	}

	public static int e() {
		return 8;
	}

	@Override
	protected int width() {
		return 8;
	}

	/**
	 * Binary encoding of the field.
	 */
	public LLRPBitList d() {
		return bits();
	}

	/**
	 * The value.
	 */
	public int b() {
		return (int) value;
	}

	public Integer c() {
		return Integer.valueOf((int) value);
	}

	/**
	 * The value is 0..255, so the short cast never changes it.
	 */
	public short f() {
		return (short) value;
	}
}
