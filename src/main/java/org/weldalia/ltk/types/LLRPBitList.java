package org.weldalia.ltk.types;

import java.util.BitSet;

/**
 * An ordered list of bits, most significant bit of each octet first, as LLRP puts fields on the
 * wire. Encoders append to it; decoders read slices of it.
 */
public class LLRPBitList {
	private BitSet bits = new BitSet();
	/**
	 * The logical length is kept apart from the BitSet, whose own length ignores trailing zero
	 * bits.
	 */
	private int length;

	public LLRPBitList() {
	}

	/**
	 * The bits of the given octets, eight per octet.
	 */
	public LLRPBitList(byte[] bytes) {
		for (byte x : bytes) {
			for (int i = 7; i >= 0; i--) {
				add(((x >> i) & 1) != 0);
			}
		}
	}

	/**
	 * Number of bits held.
	 */
	public int a() {
		return length;
	}

	/**
	 * A copy of count bits starting at from. Reading past the end throws
	 * IllegalArgumentException, which the decoders report as a malformed message.
	 */
	public LLRPBitList a(int from, int count) {
		// count may be 0, which gives an empty list, even at from == length.
		if (from < 0 || count < 0 || from + count > length) {
			throw new IllegalArgumentException("bit range " + from + "+" + count + " outside " + length + " bits");
		}
		LLRPBitList result = new LLRPBitList();
		for (int i = 0; i < count; i++) {
			result.add(bits.get(from + i));
		}
		return result;
	}

	/**
	 * The bit at index.
	 */
	public boolean b(int index) {
		if (index < 0 || index >= length) {
			throw new IllegalArgumentException("bit " + index + " outside " + length + " bits");
		}
		return bits.get(index);
	}

	/**
	 * Appends all bits of other.
	 */
	public void a(LLRPBitList other) {
		for (int i = 0; i < other.length; i++) {
			add(other.bits.get(i));
		}
	}

	public void add(boolean bit) {
		if (bit) {
			bits.set(length);
		}
		length++;
	}

	/**
	 * Appends value as an unsigned number of width bits, most significant bit first.
	 */
	public void add(long value, int width) {
		// Only the low width bits are taken, e.g. add(5, 4) appends 0101 and add(17, 4) appends
		// 0001.
		for (int i = width - 1; i >= 0; i--) {
			add(((value >>> i) & 1L) != 0);
		}
	}

	/**
	 * The bits as an unsigned number (at most 64 bits).
	 */
	public long toLong() {
		long v = 0;
		for (int i = 0; i < length; i++) {
			// Bit 0 ends as the most significant. With more than 64 bits, the earliest bits are
			// shifted out.
			v = (v << 1) | (bits.get(i) ? 1 : 0);
		}
		return v;
	}

	/**
	 * Pads with zero bits to the next octet boundary.
	 */
	public void pad() {
		while (length % 8 != 0) {
			add(false);
		}
	}

	public byte[] toByteArray() {
		byte[] out = new byte[(length + 7) / 8];
		for (int i = 0; i < length; i++) {
			if (bits.get(i)) {
				// Bit i goes to octet i/8, counted from the top, e.g. bit 9 sets 0x40 in out[1].
				out[i / 8] |= (byte) (0x80 >> (i % 8));
			}
		}
		return out;
	}
}
