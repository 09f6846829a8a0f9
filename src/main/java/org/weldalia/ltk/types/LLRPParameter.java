package org.weldalia.ltk.types;

import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;

/**
 * An LLRP parameter. TV parameters (types 1..127) start with a set bit and a 7-bit type; TLV
 * parameters with 6 reserved bits, a 10-bit type and a 16-bit length in octets that counts the
 * header too.
 */
public abstract class LLRPParameter {
	/**
	 * Fields and sub-parameters of this parameter's body, in wire order.
	 */
	protected final LLRPLayout layout = new LLRPLayout();

	/**
	 * The parameter type number.
	 */
	public abstract SignedShort c();

	/**
	 * Encodes the whole parameter, header included.
	 */
	public LLRPBitList a() {
		LLRPBitList body = d();
		LLRPBitList out = new LLRPBitList();
		int type = c().b();
		// Types 1..127 use the TV form: one set bit, a 7-bit type, then the body, with no length
		// and no padding.
		if (type < 128) {
			out.add(true);
			out.add(type, 7);
		} else {
			// A TLV body is padded before its length is taken. The length includes the 32-bit
			// header, so a 40-bit body gives (40 + 32) / 8 = 9.
			body.pad();
			out.add(0, 6);
			out.add(type, 10);
			out.add((body.a() + 32) / 8, 16);
		}
		out.a(body);
		return out;
	}

	/**
	 * Decodes the whole parameter, header included. A TLV length that does not fit the bits given
	 * throws IllegalArgumentException.
	 */
	public void a(LLRPBitList all) {
		// A set first bit marks a TV parameter, whose header is 8 bits.
		if (all.b(0)) {
			b(all.a(8, all.a() - 8));
		} else {
			// The length field is in octets. It must cover at least the 32-bit header and may not
			// exceed the bits given; bits past it are left out of the body.
			int length = (int) all.a(16, 16).toLong() * 8;
			if (length < 32 || length > all.a()) {
				throw new IllegalArgumentException("parameter length " + length / 8 + " does not fit " + all.a() / 8 + " octets");
			}
			b(all.a(32, length - 32));
		}
	}

	/**
	 * Decodes the body (the bits after the header).
	 */
	protected void b(LLRPBitList body) {
		layout.decode(body);
	}

	/**
	 * Encodes the body (the bits after the header).
	 */
	public LLRPBitList d() {
		return layout.encode();
	}

	/**
	 * The parameter's name.
	 */
	public String b() {
		return getClass().getSimpleName();
	}

	/**
	 * Encodes the parameter as an XML element.
	 */
	public Content a(String name, Namespace namespace) {
		Element element = new Element(name, namespace);
		layout.toXml(element, namespace);
		return element;
	}

	static LLRPParameter create(Class<?> type) {
		try {
			// Needs a public no-argument constructor. Reflection failures come out as
			// IllegalArgumentException.
			return (LLRPParameter) type.getConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot create " + type.getName(), e);
		}
	}
}
