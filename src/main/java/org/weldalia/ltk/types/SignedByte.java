package org.weldalia.ltk.types;

/**
 * LLRP s8 field (8 bits).
 */
public class SignedByte extends LLRPNumber {
	public SignedByte() {
	}

	public SignedByte(int value) {
		// The cast keeps the low 8 bits as signed, so 200 becomes -56.
		this.value = (byte) value;
	}

	public SignedByte(LLRPBitList list) {
		a(list);
	}

	@Override
	protected int width() {
		return 8;
	}

	@Override
	protected boolean signed() {
		return true;
	}
}
