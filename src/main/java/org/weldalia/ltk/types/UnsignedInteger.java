package org.weldalia.ltk.types;

/**
 * LLRP u32 field (32 bits).
 */
public class UnsignedInteger extends LLRPNumber {
	public UnsignedInteger() {
	}

	public UnsignedInteger(LLRPBitList list) {
		a(list);
	}

	public UnsignedInteger(int value) {
		// Masking makes a negative int read as unsigned: -1 becomes 4294967295.
		this.value = value & 0xFFFFFFFFL;
	}

	public UnsignedInteger(long value) {
		this.value = value & 0xFFFFFFFFL;
	}

	public static int e() {
		return 32;
	}

	@Override
	protected int width() {
		return 32;
	}

	/**
	 * Binary encoding of the field.
	 */
	public LLRPBitList d() {
		return bits();
	}

	/**
	 * Values above 2147483647 come out negative here; f gives them unchanged.
	 */
	public int b() {
		return (int) value;
	}

	public Integer c() {
		return Integer.valueOf((int) value);
	}

	public long f() {
		return value;
	}
}
