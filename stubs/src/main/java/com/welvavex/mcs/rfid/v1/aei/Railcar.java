package com.welvavex.mcs.rfid.v1.aei;

import java.math.BigInteger;

/**
 * Stand-in for the absent vendor SDK class com.welvavex.mcs.rfid.v1.aei.Railcar (no file of it in
 * the tree): an AEI tag of a rail car (see AeiTag for the bit layout).
 */
public class Railcar extends AeiTag {

	Railcar(BigInteger bits) {
		super(bits);
	}

	/** The car number, bits 24-43. */
	public int getCarNumber() {
		return field(24, 43);
	}
}
