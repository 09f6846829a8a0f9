package org.weldalia.ltk.types;

/**
 * LLRP u2 field: two bits, bit 0 sent first.
 */
public class TwoBitField extends LLRPType {
	protected boolean[] bit = new boolean[2];

	public TwoBitField() {
	}

	public TwoBitField(Bit[] bits) {
		// Copies at most two bits. A shorter array leaves the rest cleared.
		for (int i = 0; i < 2 && i < bits.length; i++) {
			bit[i] = bits[i].f();
		}
	}

	public TwoBitField(LLRPBitList list) {
		a(list);
	}

	/**
	 * Clears bit i.
	 */
	public void a(int i) {
		bit[i] = false;
	}

	/**
	 * Sets bit i.
	 */
	public void b(int i) {
		bit[i] = true;
	}

	/**
	 * The field as a number, bit 0 being the high bit.
	 */
	public int intValue() {
		// Bit 0 set and bit 1 clear gives 2. This is also the XML text.
		return (bit[0] ? 2 : 0) + (bit[1] ? 1 : 0);
	}

	@Override
	public void a(LLRPBitList list) {
		// Only the first two bits are read; any further bits are ignored.
		bit[0] = list.b(0);
		bit[1] = list.b(1);
	}

	@Override
	public LLRPBitList bits() {
		LLRPBitList list = new LLRPBitList();
		list.add(bit[0]);
		list.add(bit[1]);
		return list;
	}

	@Override
	public String toString() {
		return Integer.toString(intValue());
	}
}
