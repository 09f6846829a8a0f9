/*
 * Enumerates PR9200 result codes, from 0x00 meaning success through 0xFF for a CRC error, each
 * declared with a code and a description. Printing a constant yields its Java name, e.g.
 * "Timeout", because toString calls Enum's version.
 */
package com.ellevio.lib.dev.rfid.module.pr9200.type;

/**
 * 
 * PR9200 RF module result code
 * 
 *
 */
public enum PR9200ResultCode {

	
	// 0x00 : SUCCESS
	Success                 (0x00, "Success"),
	
	FailReadMemory          (0x09, "Failure to read the tag memory"),
	/**
	 * Code 0x10 comes ahead of 0x0B here, so ordinal() does not track code order.
	 */
	FailWriteData           (0x10, "Failure to write data"),
	
	FailMultipleMode        (0x0B, "'Read Type C Tag ID Multiple' in Operation"),
	FailNotMultipleMode     (0x0D, "Not in mode 'Read Type C Type ID Multiple'"),
	InvalidParam            (0x0E, "Invalid parameter"),
	FailKill                (0x12, "Failure to kill a tag"),
	FailLock                (0x13, "Failure to lock a tag"),
	FailRead                (0x15, "Failure to read a tag"),
	NotSupport              (0x18, "Not suppored command"),
	Timeout                 (0xFE, "Timeout"),
	CRCError                (0xFF, "CRC Error");

	
	PR9200ResultCode(int value, String description) {
		
	}

	@Override
	public String toString() {
		return super.toString();
	}
}
