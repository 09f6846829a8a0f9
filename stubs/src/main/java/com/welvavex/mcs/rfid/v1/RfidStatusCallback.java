package com.welvavex.mcs.rfid.v1;

/**
 * Stand-in for the absent vendor SDK interface com.welvavex.mcs.rfid.v1.RfidStatusCallback (no file
 * of it in the tree): told on the main thread when the RFID API set up by RfidManager.init is ready.
 */
public interface RfidStatusCallback {
	void onAPIReady();
}
