package org.weldalia.ltk.net;

import org.weldalia.ltk.types.LLRPMessage;

/**
 * Receives the messages a reader sends on its own (reports, events, keepalives) and errors.
 */
public interface LLRPEndpoint {
	/**
	 * Also called for replies whose request is no longer waiting.
	 */
	void messageReceived(LLRPMessage message);

	/**
	 * Called with the message of any error raised on the connection, including decode errors. The
	 * connection is not closed here.
	 */
	void errorOccured(String message);
}
