package com.ellevio.lib.dev.barcode.opticon;

/**
 * Entries starting with an underscore stand for received replies or events. The others are short
 * command strings sent to the reader. getBytes() encodes with the platform default charset.
 */
public enum OpticonCommand {

	//
	// Receive
	//

	RECV_ACK("_ACK".getBytes()),
	RECV_NAK("_NAK".getBytes()),
	TIME_OUT("_TIMEOUT".getBytes()),
	PARAM_REQUEST("_PARAM_REQUEST".getBytes()),
	
	//
	// Control
	//
	
	// Begin Reading, End Reading
	START_READING("Z".getBytes()),
	STOP_READING("Y".getBytes()),
	
	// Read Parameters
	TRANSMIT_SW_VERSION("Z1".getBytes()),
	TRANSMIT_SETTINGS("Z3".getBytes()),
	TRANSMIT_ONLY_CHANGES_FROM_DEFAULT("EAR".getBytes()),
	
	TRANSMIT_ASCII_PRINTABLE_STRING("ZA".getBytes()),
	TRANSMIT_ASCII_CONTROL_STRING("YV".getBytes()),
	
	// Control Commands
	ENABLE_ACKNAK("WC".getBytes()),
	DISABLE_ACKNAK("WD".getBytes()),
	

	ISSUE_THE_GOOD_READ_BEEP("B".getBytes()),
	ISSUE_THE_ERROR_BEEP("E".getBytes()),
	SIGNAL_THE_GOOD_READ_LED("L".getBytes()),
	
	UNKNOWN("_UNKNOWN".getBytes());
	
	// The command bytes are accepted but not stored.
	OpticonCommand(byte[] command) {
	}

}
