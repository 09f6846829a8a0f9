package org.weldalia.ltk.types;

/**
 * LLRP u64 timestamp (microseconds) field (64 bits).
 */
public class UnsignedLong_DATETIME extends LLRPNumber {
	public UnsignedLong_DATETIME() {
	}

	public UnsignedLong_DATETIME(LLRPBitList list) {
		a(list);
	}

	public UnsignedLong_DATETIME(long value) {
		this.value = value;
	}

	public static int e() {
		return 64;
	}

	@Override
	protected int width() {
		// At 64 bits LLRPNumber applies no sign correction, so the raw bits are kept as read.
		return 64;
	}

	/**
	 * Binary encoding of the field.
	 */
	public LLRPBitList d() {
		return bits();
	}

	/**
	 * Timestamps at or above 2^63 microseconds read as negative longs.
	 */
	public long f() {
		return value;
	}
}
