package org.weldalia.ltk.net;

/**
 * The reader refused the connection or did not confirm it in time.
 */
public class LLRPConnectionAttemptFailedException extends Exception {
	/**
	 * Thrown only after the session, if any, has been closed.
	 */
	public LLRPConnectionAttemptFailedException(String message) {
		super(message);
	}
}
