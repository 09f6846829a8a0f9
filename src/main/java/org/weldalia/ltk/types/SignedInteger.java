package org.weldalia.ltk.types;

/**
 * LLRP s32 field (32 bits).
 */
public class SignedInteger extends LLRPNumber {
	public SignedInteger() {
	}

	public SignedInteger(LLRPBitList list) {
		a(list);
	}

	public SignedInteger(int value) {
		this.value = value;
	}

	public static int e() {
		return 32;
	}

	@Override
	protected int width() {
		return 32;
	}

	@Override
	protected boolean signed() {
		return true;
	}

	/**
	 * Binary encoding of the field.
	 */
	public LLRPBitList d() {
		return bits();
	}

	public int b() {
		// Decoding sign-extends 32 bits, so the value always fits an int. b and c return the same
		// number.
		return (int) value;
	}

	public int c() {
		return (int) value;
	}
}
