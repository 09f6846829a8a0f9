/*
 * Maps DESFire status codes to English text. getMessage switches on the code and picks an entry
 * from the messages array by position, so each case index and the array order must stay in step.
 */
package com.garrobex.sionfclib.jmy600;

public class DESFireStateCode {

	/**
	 * Entries carry no code of their own; indices 0 to 21 are reachable only through the cases in
	 * getMessage, so adding or reordering entries means updating every matching case.
	 */
	public static final String[] messages = new String[]
		{
			"Successful operation",
			"No changes done to backup files, CommitTransaction / AbortTransaction not necessary",
			"Insufficient NV-Memory to complete command",
			"Command code not supported ",
			"CRC or MAC does not matchdata"
			+ " Padding bytes not valid",
			"Invalid key number specified",
			"Length of command string invalid",
			"Current configuration / status does not allow the requested command",
			"Value of the parameter(s) invalid",
			"Requested AID not present on PICC",
			"Unrecoverable error within application, application will be disabled",
			"Current authentication status does not allow the requested command",
			"Additional data frame is expected to be sent",
			"Attempt to read/write data from/to beyond the files’/record’s limits"
				+ " Attempt to exceed the limits of value file",
			"Unrecoverable error within PICC, PICC will be disabled",
			"Previous Command was not fully completed"
				+ " Not all Frames were requested or provided by the PCD",
				"PICC was disabled by an unrecoverable error",
				"Number of Applications limited to 28, no additional CreatApplication possible",
				"Creation of file/application failed because file/application with same number already exists",
				"Could not complete NV-write operation due to loss of power, internal backup/rollback mechanism active",
				"Specified file number does not exist",
				"Unrecoverable error within file, file will be disabled"
		};


	/**
	 * Expects the status as an unsigned value: a signed byte such as (byte) 0xAF arrives as -81
	 * and falls to the default, so callers must mask it with 0xFF first. Unknown codes return an
	 * empty string, never null.
	 */
	public static final String getMessage(int code) {
		switch(code) {
			case 0x00:
				return messages[0];

			case 0x0C:
				return messages[1];

			case 0x0E:
				return messages[2];

			case 0x1C:
				return messages[3];

			case 0x1E:
				return messages[4];

			case 0x40:
				return messages[5];

			case 0x7E:
				return messages[6];

			case 0x9D:
				return messages[7];

			case 0x9E:
				return messages[8];

			case 0xA0:
				return messages[9];

			case 0xA1:
				return messages[10];

			case 0xAE:
				return messages[11];

			case 0xAF:
				return messages[12];

			case 0xBE:
				return messages[13];

			case 0xC1:
				return messages[14];

			case 0xCA:
				return messages[15];

			case 0xCD:
				return messages[16];

			case 0xCE:
				return messages[17];

			case 0xDE:
				return messages[18];

			case 0xEE:
				return messages[19];

			case 0xF0:
				return messages[20];

			case 0xF1:
				return messages[21];

			default:
				return "";
		}
	}
}
