/*
 * Carries one tag read: the tag ID, a count and an index kept to its low six bits.
 */
package com.ellevio.lib.dev.rfid.arguments;

import java.util.Locale;

public class ReadTagEventArgs {
	private final String tagId;
	private final int count;
	private final int index;
	
	public ReadTagEventArgs(String tagId, int count, int index) {

		this.tagId = tagId;
		this.count = count;
		// Masking with 0x3F keeps bits 0 to 5, so an index of 70 (0x46) is stored as 6.
		this.index = index & 0x3F; // 0 ~ 63
	}

	public int getIndex() {
		return index;
	}

	public int getCount() {
		return count;
	}

	public String getTagId() {
		return tagId;
	}

	@Override
	public String toString() {

		return String.format(Locale.US, "[%s], %d, %d", tagId, count, index);
	}
}
