/*
 * Checked exception with no fields, so only its type carries meaning.
 */
package com.ellevio.lib.dev.rfid.exception;

@SuppressWarnings("serial")
public class InvalidRfidTypeExecption extends Exception {
}
