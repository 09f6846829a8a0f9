package com.welvavex.mcs.rfid.v1;

/**
 * Stand-in for the absent vendor SDK class com.welvavex.mcs.rfid.v1.RfidParameters (no file of it in
 * the tree): a copy of the module's settings; RfidManager.setParameters applies it.
 */
public class RfidParameters {
	private int mReadPower;

	RfidParameters(int readPower) {
		mReadPower = readPower;
	}

	public int getReadPower() {
		return mReadPower;
	}

	public void setReadPower(int readPower) {
		mReadPower = readPower;
	}
}
