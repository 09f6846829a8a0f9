package org.weldalia.ltk.types;

/**
 * LLRP u16v field shown as hexadecimal words (tag memory).
 */
public class UnsignedShortArray_HEX extends UnsignedShortArray {
	public UnsignedShortArray_HEX() {
	}

	public UnsignedShortArray_HEX(LLRPBitList list) {
		a(list);
	}

	@Override
	public String toString() {
		// LLRPType's XML uses toString, so this field appears in hexadecimal there.
		return toHex();
	}
}
