package org.weldalia.ltk.net;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.apache.log4j.Logger;
import org.apache.mina.core.session.IoSession;
import org.weldalia.ltk.generated.messages.KEEPALIVE;
import org.weldalia.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.weldalia.ltk.generated.messages.RO_ACCESS_REPORT;
import org.weldalia.ltk.types.LLRPMessage;

/**
 * An open LLRP connection: sends messages, waits for the reply to a request, and passes the
 * reader's own messages to the endpoint.
 */
public abstract class LLRPConnection {
	private static final Logger LOGGER = Logger.getLogger(LLRPConnection.class);

	protected LLRPEndpoint endpoint;
	protected IoSession session;
	/**
	 * Maps a message ID to the queue of the request waiting for its reply. Entries exist only
	 * while a(message, timeout) runs.
	 */
	private final Map<Long, BlockingQueue<LLRPMessage>> pending = new ConcurrentHashMap<Long, BlockingQueue<LLRPMessage>>();

	/**
	 * Sends message without waiting for an answer.
	 */
	public void a(LLRPMessage message) {
		// An unconnected or closed connection drops the message with only a warning. A request
		// sent this way then waits its full timeout and ends in TimeoutException.
		if (session == null || !session.isConnected()) {
			LOGGER.warn("not connected, " + message.getClass().getSimpleName() + " not sent");
			return;
		}
		session.write(message);
	}

	/**
	 * Sends message and waits up to timeout ms for the reply with the same message ID.
	 */
	public LLRPMessage a(LLRPMessage message, int timeout) throws TimeoutException {
		long id = message.d().f();
		BlockingQueue<LLRPMessage> queue = new LinkedBlockingQueue<LLRPMessage>();
		// Registered before sending so that a reply arriving before poll starts is queued rather
		// than passed to the endpoint.
		pending.put(id, queue);
		try {
			a(message);
			LLRPMessage reply = queue.poll(timeout, TimeUnit.MILLISECONDS);
			if (reply == null) {
				throw new TimeoutException("no reply to " + message.getClass().getSimpleName() + " within " + timeout + " ms");
			}
			return reply;
		} catch (InterruptedException e) {
			// Restores the interrupt flag that poll cleared. Callers see the interruption as a
			// TimeoutException.
			Thread.currentThread().interrupt();
			throw new TimeoutException("interrupted waiting for " + message.getClass().getSimpleName());
		} finally {
			// Removed on every path, so a reply arriving after the timeout goes to the endpoint
			// instead.
			pending.remove(id);
		}
	}

	/**
	 * Hands a received message to the request waiting for it, or else to the endpoint.
	 */
	void deliver(LLRPMessage message) {
		// Reports, events and keepalives are never matched to a request, even when their ID equals
		// a pending one. They always go to the endpoint.
		boolean own = message instanceof RO_ACCESS_REPORT || message instanceof READER_EVENT_NOTIFICATION || message instanceof KEEPALIVE;
		BlockingQueue<LLRPMessage> queue = own ? null : pending.get(message.d().f());
		if (queue != null) {
			queue.add(message);
		} else if (endpoint != null) {
			// With no endpoint set, an unmatched message is dropped silently.
			endpoint.messageReceived(message);
		}
	}
}
