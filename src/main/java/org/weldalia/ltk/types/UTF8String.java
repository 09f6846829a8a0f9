package org.weldalia.ltk.types;

import java.nio.charset.StandardCharsets;

/**
 * LLRP utf8v field: a 16-bit octet count followed by the UTF-8 octets.
 */
public class UTF8String extends LLRPType {
	private String text = "";

	public UTF8String(String text) {
		this.text = text;
	}

	public UTF8String(LLRPBitList list) {
		a(list);
	}

	/**
	 * Bits per counted element.
	 */
	public static int c() {
		return 8;
	}

	@Override
	public void a(LLRPBitList list) {
		// The count is in octets, not characters. The text is read from the count * 8 bits after
		// the 16-bit prefix.
		int count = (int) list.a(0, 16).toLong();
		text = new String(list.a(16, count * 8).toByteArray(), StandardCharsets.UTF_8);
	}

	@Override
	public LLRPBitList bits() {
		// The prefix counts UTF-8 octets, so "é" counts as 2.
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		LLRPBitList list = new LLRPBitList();
		list.add(bytes.length, 16);
		list.a(new LLRPBitList(bytes));
		return list;
	}

	/**
	 * Binary encoding, count first.
	 */
	public LLRPBitList b() {
		return bits();
	}

	@Override
	public String toString() {
		return text;
	}
}
