package com.ellevio.lib.dev.rfid.type;

/**
 * Link state of the RFID module; Disconnected is its only value.
 */
public enum ConnectionState {
	Disconnected
}
