/*
 * Checked exception carrying a result code, whose string form is also the exception's string form.
 */
package com.ellevio.lib.dev.rfid.exception;

import com.ellevio.lib.dev.rfid.type.ResultCode;

public class ATRfidReaderException extends Exception {

	private ResultCode resultCode;

	public ATRfidReaderException(ResultCode code) {
		super();
		resultCode = code;
	}

	@Override
	public String toString() {
		return resultCode.toString();
	}
}
