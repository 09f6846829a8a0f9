package org.weldalia.ltk.generated.parameters;

import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPParameter;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;

/**
 * LLRP Custom parameter (type 1023): vendor identifier, subtype, then vendor data. A plain Custom
 * keeps the data as bits; the vendor's own classes extend it and lay the data out as fields.
 */
public class Custom extends LLRPParameter {
	/**
	 * Parameter type number.
	 */
	public static final SignedShort g = new SignedShort(1023);

	/**
	 * Vendor identifier.
	 */
	protected UnsignedInteger d;

	/**
	 * Parameter subtype.
	 */
	protected UnsignedInteger e;

	/**
	 * Vendor data of a plain Custom.
	 */
	protected LLRPBitList f = new LLRPBitList();

	public Custom() {
	}

	/**
	 * Decodes a whole Custom parameter, header included.
	 */
	public Custom(LLRPBitList list) {
		a(list);
	}

	@Override
	public SignedShort c() {
		return g;
	}

	/**
	 * Vendor identifier.
	 */
	public UnsignedInteger vendor() {
		return d;
	}

	/**
	 * Parameter subtype.
	 */
	public UnsignedInteger subtype() {
		return e;
	}

	@Override
	protected void b(LLRPBitList body) {
		// Vendor occupies bits 0-31, subtype bits 32-63 and the data starts at bit 64; a 96-bit
		// body leaves 32 data bits. The body must hold at least 64 bits.
		d = new UnsignedInteger(body.a(0, 32));
		e = new UnsignedInteger(body.a(32, 32));
		LLRPBitList rest = body.a(64, body.a() - 64);
		// This is an exact class test. Only a plain Custom keeps the raw bits; any subclass
		// decodes through its own layout.
		if (getClass() == Custom.class) {
			f = rest;
		} else {
			layout.decode(rest);
		}
	}

	@Override
	public LLRPBitList d() {
		LLRPBitList out = new LLRPBitList();
		// Both header fields are dereferenced here, so vendor and subtype must be set before
		// encoding.
		out.a(d.d());
		out.a(e.d());
		out.a(getClass() == Custom.class ? f : layout.encode());
		return out;
	}
}
