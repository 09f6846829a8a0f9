package org.weldalia.ltk.exceptions;

/**
 * A message cannot be decoded or encoded: wrong length, truncated, or malformed.
 */
public class InvalidLLRPMessageException extends Exception {
	public InvalidLLRPMessageException(String message) {
		super(message);
	}

	/**
	 * Keeps the underlying cause, such as a reflection failure while building a message.
	 */
	public InvalidLLRPMessageException(String message, Throwable cause) {
		super(message, cause);
	}
}
