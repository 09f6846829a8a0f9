package com.welvavex.mcs.rfid.v1.aei;

import com.welvavex.mcs.rfid.v1.RfidException;

import java.math.BigInteger;

/**
 * Stand-in for the absent vendor SDK class com.welvavex.mcs.rfid.v1.aei.AeiTag (no file of it in the
 * tree): decodes the 128-bit data of an AEI (rail) tag. Bits are counted from the most significant
 * bit of the hex data: equipment group bits 0-4, equipment initial bits 5-23, equipment number bits
 * 24-43. Groups 14 and 19 decode as a Railcar, the others as an AeiTag.
 */
public class AeiTag {
	final BigInteger mBits;

	AeiTag(BigInteger bits) {
		mBits = bits;
	}

	/** The field of bits first..last (inclusive). */
	int field(int first, int last) {
		return mBits.shiftRight(127 - last).intValue() & ((1 << (last - first + 1)) - 1);
	}

	public int getEquipmentGroup() {
		return field(0, 4);
	}

	/** data: 32 hex digits. */
	public static AeiTag decodeTagData(String data) throws RfidException {
		if (data == null || !data.matches("[0-9A-Fa-f]{32}")) {
			throw new RfidException("not AEI tag data: " + data);
		}
		BigInteger bits = new BigInteger(data, 16);
		AeiTag tag = new AeiTag(bits);
		int group = tag.getEquipmentGroup();
		return group == 14 || group == 19 ? new Railcar(bits) : tag;
	}
}
