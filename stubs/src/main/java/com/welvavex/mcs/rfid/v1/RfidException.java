package com.welvavex.mcs.rfid.v1;

/**
 * Stand-in for the absent vendor SDK class com.welvavex.mcs.rfid.v1.RfidException (no file of it in
 * the tree): what the stand-in RfidManager and AeiTag throw.
 */
public class RfidException extends Exception {
	public RfidException(String message) {
		super(message);
	}
}
