package org.weldalia.ltk.types;

/**
 * A fixed-width integer field.
 */
public abstract class LLRPNumber extends LLRPType {
	protected long value;

	/**
	 * Width of the field in bits.
	 */
	protected abstract int width();

	/**
	 * Whether the field is two's complement.
	 */
	protected boolean signed() {
		return false;
	}

	@Override
	public void a(LLRPBitList list) {
		long raw = list.toLong();
		int w = list.a();
		// Sign correction applies only when exactly the field's width is given and that width is
		// below 64. For 8 bits 0xFF, 255 - 256 = -1.
		if (signed() && w == width() && w < 64 && ((raw >>> (w - 1)) & 1L) != 0) {
			raw -= 1L << w;
		}
		value = raw;
	}

	@Override
	public LLRPBitList bits() {
		LLRPBitList list = new LLRPBitList();
		list.add(value, width());
		return list;
	}

	@Override
	public boolean equals(Object other) {
		// Only the value is compared, so numbers of different widths or signedness holding the
		// same value are equal.
		return other instanceof LLRPNumber && ((LLRPNumber) other).value == value;
	}

	@Override
	public int hashCode() {
		return (int) value;
	}

	@Override
	public String toString() {
		return Long.toString(value);
	}
}
