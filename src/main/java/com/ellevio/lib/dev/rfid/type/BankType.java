package com.ellevio.lib.dev.rfid.type;

/**
 * Tag memory bank.
 */
public enum BankType {
	EPC
}
