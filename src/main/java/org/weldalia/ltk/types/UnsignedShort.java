package org.weldalia.ltk.types;

/**
 * LLRP u16 field (16 bits).
 */
public class UnsignedShort extends LLRPNumber {
	public UnsignedShort() {
	}

	public UnsignedShort(LLRPBitList list) {
		a(list);
	}

	public UnsignedShort(int value) {
		// Keeps the low 16 bits, so -1 becomes 65535.
		this.value = value & 0xFFFF;
	}

	public UnsignedShort(long value) {
		this.value = value & 0xFFFF;
	}

	/**
	 * The short is masked as well, so (short) -1 gives 65535, not -1.
	 */
	public UnsignedShort(short value) {
		this.value = value & 0xFFFF;
	}

	public static int e() {
		return 16;
	}

	@Override
	protected int width() {
		return 16;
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
	 * The value as a short (values above 32767 wrap).
	 */
	public short f() {
		return (short) value;
	}
}
