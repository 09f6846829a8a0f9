package com.welvavex.mcs.rfid.v1;

/**
 * Stand-in for the absent vendor SDK class com.welvavex.mcs.rfid.v1.RfidInfo (no file of it in the
 * tree): the read power range of the stand-in RFID module, in dBm.
 */
public class RfidInfo {
	private final int mPowerMin;
	private final int mPowerMax;

	RfidInfo(int powerMin, int powerMax) {
		mPowerMin = powerMin;
		mPowerMax = powerMax;
	}

	public int getPowerMin() {
		return mPowerMin;
	}

	public int getPowerMax() {
		return mPowerMax;
	}
}
