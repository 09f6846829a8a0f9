package org.weldalia.ltk.exceptions;

/**
 * A required field or parameter is not set.
 */
public class MissingParameterException extends RuntimeException {
	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	public MissingParameterException(String message) {
		super(message);
	}
}
