package org.weldalia.ltk.net;

import java.net.InetSocketAddress;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderAdapter;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;
import org.apache.mina.transport.socket.nio.NioSocketConnector;
import org.weldalia.ltk.generated.LLRPMessageFactory;
import org.weldalia.ltk.types.LLRPMessage;

/**
 * Client side of an LLRP connection over TCP (MINA): connects to the reader, waits for its
 * connection attempt event, then exchanges messages.
 */
public class LLRPConnector extends LLRPConnection {
	private final String host;
	private final LLRPIoHandlerAdapterImpl handler;
	private int port = 5084;
	private NioSocketConnector connector;

	public LLRPConnector(LLRPEndpoint endpoint, String host, LLRPIoHandlerAdapterImpl handler) {
		this.endpoint = endpoint;
		this.host = host;
		this.handler = handler;
		// Ties the handler to this connection, so messages the handler passes on reach deliver.
		// This must happen before connecting.
		handler.a(this);
	}

	/**
	 * Sets the reader's port.
	 */
	public void a(int port) {
		this.port = port;
	}

	/**
	 * Connects and waits up to timeout ms for the reader to confirm the connection. A refused or
	 * unreachable address throws MINA's RuntimeIoException; a reader that refuses or stays silent
	 * throws LLRPConnectionAttemptFailedException.
	 */
	public void a(long timeout, boolean includeObjects) throws LLRPConnectionAttemptFailedException {
		connector = new NioSocketConnector();
		// The same timeout bounds the TCP connect and, separately, the wait for the reader's
		// confirmation. The whole call can therefore take up to twice timeout.
		connector.setConnectTimeoutMillis(timeout);
		connector.getFilterChain().addLast("llrp", new ProtocolCodecFilter(new Codec()));
		connector.setHandler(handler);
		ConnectFuture future = connector.connect(new InetSocketAddress(host, port));
		// Does not throw on failure. Failure shows up in getSession below.
		future.awaitUninterruptibly(timeout);
		try {
			session = future.getSession();
		} catch (RuntimeException e) {
			// Frees the connector's I/O threads before the exception propagates.
			connector.dispose();
			throw e;
		}
		// A null session means the connect did not finish within timeout.
		if (session == null) {
			e();
			throw new LLRPConnectionAttemptFailedException("no connection to " + host + ":" + port + " within " + timeout + " ms");
		}
		Integer status;
		try {
			status = handler.awaitConnectionStatus(timeout);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			// An interrupt is treated like no confirmation, with the interrupt flag kept.
			status = null;
		}
		// Status 0 is success. Any other value, or none, closes the session before throwing.
		if (status == null || status != 0) {
			e();
			throw new LLRPConnectionAttemptFailedException(status == null ? "the reader did not confirm the connection"
					: "the reader refused the connection, status " + status);
		}
	}

	/**
	 * Closes the connection.
	 */
	public void e() {
		if (session != null) {
			// The wait for the close is bounded at one second. Nulling session makes later sends
			// log and return instead of writing.
			session.closeNow().awaitUninterruptibly(1000);
			session = null;
		}
		if (connector != null) {
			connector.dispose();
			connector = null;
		}
	}

	/**
	 * Frames LLRP messages by the length in their header.
	 */
	static class Codec implements ProtocolCodecFactory {
		/**
		 * A single encoder and decoder serve every session. CumulativeProtocolDecoder keeps the
		 * unread bytes of each session apart.
		 */
		private final ProtocolEncoder encoder = new ProtocolEncoderAdapter() {
			@Override
			public void encode(IoSession session, Object message, ProtocolEncoderOutput out) {
				byte[] bytes = ((LLRPMessage) message).encodeBinary();
				out.write(IoBuffer.wrap(bytes));
			}
		};

		private final ProtocolDecoder decoder = new CumulativeProtocolDecoder() {
			@Override
			protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
				// The LLRP header is 10 octets: 2 octets of version and type, a 4-octet length,
				// and a 4-octet message ID.
				if (in.remaining() < 10) {
					return false;
				}
				// An absolute read, so the position stays at the start of the header until the
				// whole message is present.
				long length = in.getUnsignedInt(in.position() + 2);
				if (length < 10) {
					// Drops the buffered bytes, since the stream cannot be framed past a bad
					// length. The exception then reaches exceptionCaught.
					in.position(in.limit());
					throw new IllegalArgumentException("LLRP message length " + length + " below its header");
				}
				if (in.remaining() < length) {
					// Returning false leaves the bytes buffered until more arrive.
					return false;
				}
				// The length counts the header, so the message is read whole. For example, length
				// 18 takes the 10 header octets plus 8 octets of body.
				byte[] bytes = new byte[(int) length];
				in.get(bytes);
				out.write(LLRPMessageFactory.createLLRPMessage(bytes));
				// Returning true makes the decoder try again for further messages already in the
				// buffer.
				return true;
			}
		};

		@Override
		public ProtocolEncoder getEncoder(IoSession session) {
			return encoder;
		}

		@Override
		public ProtocolDecoder getDecoder(IoSession session) {
			return decoder;
		}
	}
}
