package org.weldalia.ltk.types;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable-length LLRP field: a 16-bit element count followed by the elements.
 */
public abstract class LLRPArray<T extends LLRPNumber> extends LLRPType {
	protected List<T> items = new ArrayList<T>();

	protected abstract int elementWidth();

	protected abstract T element(LLRPBitList bits);

	@Override
	public void a(LLRPBitList list) {
		items.clear();
		int count = (int) list.a(0, 16).toLong();
		for (int i = 0; i < count; i++) {
			// Element i starts at bit 16 + i × width. For example, with 16-bit elements a count of
			// 2 reads bits 16 to 31 and 32 to 47.
			items.add(element(list.a(16 + i * elementWidth(), elementWidth())));
		}
	}

	@Override
	public LLRPBitList bits() {
		LLRPBitList list = new LLRPBitList();
		list.add(items.size(), 16);
		for (T item : items) {
			// Only the low elementWidth bits of each value are written. The octet padding is added
			// by LLRPLayout.encode.
			list.add(item.value, elementWidth());
		}
		return list;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (T item : items) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(item.value);
		}
		return sb.toString();
	}

	/**
	 * The elements as hexadecimal digits, elementWidth/4 digits each.
	 */
	protected String toHex() {
		StringBuilder sb = new StringBuilder();
		for (T item : items) {
			// For example, a width of 16 formats each element as "%04X", four digits.
			sb.append(String.format("%0" + (elementWidth() / 4) + "X", item.value));
		}
		return sb.toString();
	}
}
