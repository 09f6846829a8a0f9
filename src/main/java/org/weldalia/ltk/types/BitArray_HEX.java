package org.weldalia.ltk.types;

/**
 * LLRP u1v field: a 16-bit bit count followed by the bits, padded to an octet. Shown as
 * hexadecimal.
 */
public class BitArray_HEX extends LLRPType {
	private LLRPBitList value = new LLRPBitList();

	/**
	 * count cleared bits.
	 */
	public BitArray_HEX(int count) {
		// A negative count gives an empty array.
		for (int i = 0; i < count; i++) {
			value.add(false);
		}
	}

	/**
	 * The bits of a hexadecimal string, four per digit.
	 */
	public BitArray_HEX(String hex) {
		for (char ch : hex.toCharArray()) {
			// Each digit adds four bits, most significant first, e.g. "A5" gives 1010 0101 (8
			// bits).
			value.add(Character.digit(ch, 16), 4);
		}
	}

	public BitArray_HEX(LLRPBitList list) {
		a(list);
	}

	/**
	 * Number of bits.
	 */
	public int b() {
		return value.a();
	}

	/**
	 * Bit i.
	 */
	public Bit b(int i) {
		return new Bit(value.b(i));
	}

	/**
	 * Sets bit i.
	 */
	public void c(int i) {
		// Builds a new list rather than changing the old one. An i outside 0 to count-1 sets
		// nothing.
		LLRPBitList copy = new LLRPBitList();
		for (int k = 0; k < value.a(); k++) {
			copy.add(k == i || value.b(k));
		}
		value = copy;
	}

	@Override
	public void a(LLRPBitList list) {
		// Reads only the count and the bits. The padding after them is skipped by
		// LLRPLayout.decode, which rounds the width up to whole octets.
		int count = (int) list.a(0, 16).toLong();
		value = list.a(16, count);
	}

	@Override
	public LLRPBitList bits() {
		LLRPBitList list = new LLRPBitList();
		list.add(value.a(), 16);
		list.a(value);
		// For example, 12 bits encode as 16 + 12 = 28 bits, padded to 32.
		list.pad();
		return list;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The last octet is filled with zero bits, so 12 bits 0xABC print as "ABC0".
		for (byte x : value.toByteArray()) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
