package org.weldalia.ltk.types;

/**
 * LLRP u96 field (an EPC-96), shown as hexadecimal.
 */
public class Integer96_HEX extends LLRPType {
	private LLRPBitList value = new LLRPBitList();

	/**
	 * 24 hex digits make the 96 bits, four per digit.
	 */
	public Integer96_HEX(String hex) {
		for (char ch : hex.toCharArray()) {
			value.add(Character.digit(ch, 16), 4);
		}
	}

	public Integer96_HEX(LLRPBitList list) {
		a(list);
	}

	@Override
	public void a(LLRPBitList list) {
		// Takes the first 96 bits and ignores any more.
		value = list.a(0, 96);
	}

	@Override
	public LLRPBitList bits() {
		return value.a(0, 96);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (byte x : value.toByteArray()) {
			sb.append(String.format("%02X", x & 0xFF));
		}
		return sb.toString();
	}
}
