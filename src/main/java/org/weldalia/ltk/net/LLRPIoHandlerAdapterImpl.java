package org.weldalia.ltk.net;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.apache.log4j.Logger;
import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;
import org.weldalia.ltk.generated.messages.KEEPALIVE;
import org.weldalia.ltk.generated.messages.KEEPALIVE_ACK;
import org.weldalia.ltk.generated.messages.READER_EVENT_NOTIFICATION;
import org.weldalia.ltk.generated.parameters.ConnectionAttemptEvent;
import org.weldalia.ltk.types.LLRPMessage;

/**
 * Handles what arrives on the connection: the connection attempt event that confirms a connect,
 * keepalives (acknowledged and/or forwarded as set), replies and the reader's own messages.
 */
public class LLRPIoHandlerAdapterImpl extends IoHandlerAdapter {
	private static final Logger LOGGER = Logger.getLogger(LLRPIoHandlerAdapterImpl.class);

	private LLRPConnection connection;
	private boolean keepAliveAck = true;
	private boolean keepAliveForward = false;
	/**
	 * Capacity 1 with offer, so the I/O thread never blocks here. Only the first status since the
	 * session was created is queued.
	 */
	private final BlockingQueue<Integer> connectionStatus = new ArrayBlockingQueue<Integer>(1);
	private boolean confirmed;

	/**
	 * Whether keepalives are acknowledged here.
	 */
	public void a(boolean ack) {
		keepAliveAck = ack;
	}

	/**
	 * Whether keepalives are passed on to the endpoint.
	 */
	public void b(boolean forward) {
		keepAliveForward = forward;
	}

	public void a(LLRPConnection connection) {
		this.connection = connection;
	}

	/**
	 * Waits for the reader's connection attempt event; its status (0 = success), or null.
	 */
	Integer awaitConnectionStatus(long timeout) throws InterruptedException {
		return connectionStatus.poll(timeout, TimeUnit.MILLISECONDS);
	}

	@Override
	public void messageReceived(IoSession session, Object object) {
		LLRPMessage message = (LLRPMessage) object;
		if (message instanceof KEEPALIVE) {
			if (keepAliveAck) {
				KEEPALIVE_ACK ack = new KEEPALIVE_ACK();
				ack.a(message.d());
				// Written straight to the session, bypassing LLRPConnection's connection check, so
				// keepalives are answered even before the connect is confirmed.
				session.write(ack);
			}
			// Forwarded keepalives fall through to deliver, which always routes them to the
			// endpoint.
			if (!keepAliveForward) {
				return;
			}
		}
		if (message instanceof READER_EVENT_NOTIFICATION) {
			ConnectionAttemptEvent attempt = ((READER_EVENT_NOTIFICATION) message).i().f();
			// the first one answers the connect; later ones (another client trying) go on
			if (attempt != null && !confirmed) {
				confirmed = true;
				connectionStatus.offer(attempt.e().b());
				return;
			}
		}
		// connection must have been set via a(LLRPConnection) before messages arrive.
		// LLRPConnector's constructor does this.
		connection.deliver(message);
	}

	@Override
	public void sessionCreated(IoSession session) {
		// Resets for a new connect, so its first ConnectionAttemptEvent is taken as the answer.
		confirmed = false;
	}

	@Override
	public void exceptionCaught(IoSession session, Throwable cause) {
		LOGGER.warn("LLRP connection error: " + cause.getMessage());
		if (connection != null && connection.endpoint != null) {
			connection.endpoint.errorOccured(cause.getMessage());
		}
	}
}
