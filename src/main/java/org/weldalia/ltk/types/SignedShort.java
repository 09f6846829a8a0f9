package org.weldalia.ltk.types;

/**
 * LLRP s16 field (16 bits).
 */
public class SignedShort extends LLRPNumber {
	public SignedShort() {
	}

	public SignedShort(LLRPBitList list) {
		a(list);
	}

	public SignedShort(int value) {
		// The cast keeps the low 16 bits as signed, so 40000 becomes -25536.
		this.value = (short) value;
	}

	public SignedShort(short value) {
		this.value = value;
	}

	public static int e() {
		return 16;
	}

	@Override
	protected int width() {
		return 16;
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

	/**
	 * Decoded values are sign-extended from 16 bits, so they stay within -32768..32767.
	 */
	public int b() {
		return (int) value;
	}

	public Integer c() {
		return Integer.valueOf((int) value);
	}

	public short f() {
		return (short) value;
	}
}
