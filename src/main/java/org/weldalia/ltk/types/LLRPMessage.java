package org.weldalia.ltk.types;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.weldalia.ltk.exceptions.InvalidLLRPMessageException;

/**
 * An LLRP message. Header: 3 reserved bits, 3-bit version (1), 10-bit type, 32-bit length in
 * octets (header included), 32-bit message ID. Custom messages (type 1023) go on with a 32-bit
 * vendor identifier and an 8-bit subtype.
 */
public abstract class LLRPMessage {
	public static final int VERSION = 1;

	/**
	 * Fields and parameters of the message body, in wire order.
	 */
	protected final LLRPLayout layout = new LLRPLayout();

	private UnsignedInteger messageId = new UnsignedInteger(0);

	/**
	 * Sets the message ID.
	 */
	public void a(UnsignedInteger id) {
		messageId = id;
	}

	/**
	 * The message ID.
	 */
	public UnsignedInteger d() {
		return messageId;
	}

	/**
	 * The message type number (the class's own constant).
	 */
	public abstract SignedShort g();

	/**
	 * Vendor identifier of a custom message, else null.
	 */
	protected long[] custom() {
		// Null means not custom. A custom subclass returns {vendor, subtype}.
		return null;
	}

	/**
	 * The message as XML text.
	 */
	public String h() throws InvalidLLRPMessageException {
		try {
			Namespace ns = Namespace.getNamespace("llrp", "http://www.llrp.org/ltk/schema/core/encoding/xml/1.0");
			Element root = new Element(getClass().getSimpleName(), ns);
			root.setAttribute("Version", Integer.toString(VERSION));
			root.setAttribute("MessageID", messageId.toString());
			layout.toXml(root, ns);
			return new XMLOutputter(Format.getPrettyFormat()).outputString(new Document(root));
		} catch (RuntimeException e) {
			// Any runtime failure while building the XML reaches callers as the one checked
			// exception.
			throw new InvalidLLRPMessageException(e.getMessage(), e);
		}
	}

	/**
	 * Encodes the whole message.
	 */
	public byte[] encodeBinary() {
		LLRPBitList body = new LLRPBitList();
		// Vendor identifier and subtype come first in the body, ahead of the layout's fields.
		long[] vendor = custom();
		if (vendor != null) {
			body.add(vendor[0], 32);
			body.add(vendor[1], 8);
		}
		body.a(layout.encode());
		// Padding to whole octets must come before the length is taken, or body.a() / 8 would drop
		// the trailing bits.
		body.pad();
		LLRPBitList out = new LLRPBitList();
		out.add(0, 3);
		out.add(VERSION, 3);
		out.add(g().b(), 10);
		// Length counts the 10-octet header plus the padded body. A custom message with an empty
		// layout has a 40-bit body, giving 10 + 5 = 15.
		out.add(10 + body.a() / 8, 32);
		out.a(messageId.d());
		out.a(body);
		return out.toByteArray();
	}

	/**
	 * Decodes a whole message of this class's type. The length field must equal the octets given.
	 */
	public void decodeBinary(byte[] bytes) throws InvalidLLRPMessageException {
		// Ten octets is the fixed header; anything shorter cannot hold the length read from bits
		// 16..47.
		if (bytes.length < 10) {
			throw new InvalidLLRPMessageException("message of " + bytes.length + " octets is shorter than its header");
		}
		LLRPBitList all = new LLRPBitList(bytes);
		long length = all.a(16, 32).toLong();
		if (length != bytes.length) {
			throw new InvalidLLRPMessageException("message length field " + length + " but " + bytes.length + " octets");
		}
		// The 10-bit type sits at bits 6..15, after the reserved and version bits.
		if (all.a(6, 10).toLong() != g().b()) {
			throw new InvalidLLRPMessageException("message type " + all.a(6, 10).toLong() + " is not " + getClass().getSimpleName());
		}
		messageId = new UnsignedInteger(all.a(48, 32));
		// The body starts after the 80-bit header. Custom messages skip another 40 bits (32-bit
		// vendor, 8-bit subtype), so they start at 120.
		int pos = 80;
		if (custom() != null) {
			pos += 40;
		}
		try {
			int used = layout.decode(all.a(pos, all.a() - pos));
			if (used > all.a() - pos) {
				throw new InvalidLLRPMessageException("message body overruns its length");
			}
		} catch (IllegalArgumentException e) {
			// Parameter decoding reports bad lengths as IllegalArgumentException. Callers only see
			// InvalidLLRPMessageException.
			throw new InvalidLLRPMessageException("malformed " + getClass().getSimpleName() + ": " + e.getMessage(), e);
		}
	}
}
