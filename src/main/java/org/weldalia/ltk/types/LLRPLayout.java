package org.weldalia.ltk.types;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.generated.LLRPMessageFactory;
import org.weldalia.ltk.generated.parameters.Custom;

/**
 * The fields and sub-parameters of one LLRP parameter or message, in wire order, with their
 * values; encodes and decodes them as LLRP 1.0.1 lays them out.
 */
public class LLRPLayout {
	/** Sub-parameter occurs exactly once. */
	public static final int ONE = 0;
	/** Sub-parameter occurs at most once. */
	public static final int OPT = 1;
	/** Sub-parameter occurs any number of times. */
	public static final int LIST = 2;

	/**
	 * The five lists run in parallel: slot i is entry i of each. Reserved bits take a slot too, so
	 * slot indexes count every f, r and p call.
	 */
	private final List<String> names = new ArrayList<String>();
	private final List<Class<?>> types = new ArrayList<Class<?>>();
	// -1 for a field, a cardinality for a sub-parameter, -2 for reserved bits
	private final List<Integer> kinds = new ArrayList<Integer>();
	private final List<Integer> reserved = new ArrayList<Integer>();
	private final List<Object> values = new ArrayList<Object>();

	/**
	 * Adds a field of the given type.
	 */
	public LLRPLayout f(String name, Class<? extends LLRPType> type) {
		return add(name, type, -1, 0, null);
	}

	/**
	 * Adds count reserved (zero) bits.
	 */
	public LLRPLayout r(int count) {
		return add("", null, -2, count, null);
	}

	/**
	 * Adds a sub-parameter slot of the given class or interface.
	 */
	public LLRPLayout p(String name, Class<?> type, int cardinality) {
		// A LIST slot starts with an empty list, never null. list(i) relies on this.
		return add(name, type, cardinality, 0, cardinality == LIST ? new ArrayList<Object>() : null);
	}

	private LLRPLayout add(String name, Class<?> type, int kind, int bits, Object value) {
		names.add(name);
		types.add(type);
		kinds.add(kind);
		reserved.add(bits);
		values.add(value);
		return this;
	}

	@SuppressWarnings("unchecked")
	public <T> T get(int slot) {
		return (T) values.get(slot);
	}

	public void set(int slot, Object value) {
		values.set(slot, value);
	}

	/**
	 * The list of a LIST slot.
	 */
	@SuppressWarnings("unchecked")
	public <T> List<T> list(int slot) {
		return (List<T>) values.get(slot);
	}

	/**
	 * Width in bits of a fixed-width field type, or -1 when the field carries a count.
	 */
	static int width(Class<?> type) {
		// isAssignableFrom, so a subclass gets its parent's width.
		if (Bit.class.isAssignableFrom(type)) {
			return 1;
		} else if (TwoBitField.class.isAssignableFrom(type)) {
			return 2;
		} else if (UnsignedByte.class.isAssignableFrom(type) || SignedByte.class.isAssignableFrom(type)) {
			return 8;
		} else if (UnsignedShort.class.isAssignableFrom(type) || SignedShort.class.isAssignableFrom(type)) {
			return 16;
		} else if (UnsignedInteger.class.isAssignableFrom(type) || SignedInteger.class.isAssignableFrom(type)) {
			return 32;
		} else if (UnsignedLong_DATETIME.class.isAssignableFrom(type)) {
			return 64;
		} else if (Integer96_HEX.class.isAssignableFrom(type)) {
			return 96;
		}
		// -1 marks a counted field. Encode and decode then pad it to an octet.
		return -1;
	}

	/**
	 * Bits per counted element of a variable-length field type.
	 */
	static int elementWidth(Class<?> type) {
		if (BitArray_HEX.class.isAssignableFrom(type)) {
			return 1;
		} else if (UTF8String.class.isAssignableFrom(type)) {
			return 8;
		} else if (UnsignedShortArray.class.isAssignableFrom(type)) {
			return 16;
		}
		// Any other counted type is taken as 32-bit elements.
		return 32;
	}

	/**
	 * Total width of the fixed fields, which is the body length of a TV parameter.
	 */
	int fixedWidth() {
		// For example, SpecIndex has one 16-bit field, so peek counts 8 + 16 = 24 bits for it.
		// Counted fields would return -1 here and must not appear in a TV layout.
		int total = 0;
		for (int i = 0; i < kinds.size(); i++) {
			if (kinds.get(i) == -2) {
				total += reserved.get(i);
			} else if (kinds.get(i) == -1) {
				total += width(types.get(i));
			}
		}
		return total;
	}

	/**
	 * Encodes the slots in order. An unset field is sent as zeros (or an empty count); an unset
	 * sub-parameter is left out.
	 */
	public LLRPBitList encode() {
		LLRPBitList out = new LLRPBitList();
		for (int i = 0; i < kinds.size(); i++) {
			int kind = kinds.get(i);
			Object value = values.get(i);
			if (kind == -2) {
				out.add(0, reserved.get(i));
			} else if (kind == -1) {
				if (value != null) {
					out.a(((LLRPType) value).bits());
				} else {
					int w = width(types.get(i));
					// An unset counted field is sent as a count of 0 (16 zero bits). An unset
					// fixed field is sent as that many zero bits.
					out.add(0, w < 0 ? 16 : w);
				}
				if (width(types.get(i)) < 0) {
					// Counted fields end on an octet boundary, matching the rounding in decode.
					out.pad();
				}
			} else if (kind == LIST) {
				for (Object item : (List<?>) value) {
					out.a(((LLRPParameter) item).a());
				}
			} else if (value != null) {
				out.a(((LLRPParameter) value).a());
			}
		}
		return out;
	}

	/**
	 * Decodes the slots from body, starting at bit 0; returns the number of bits used. A
	 * sub-parameter of a type the slot does not take ends that slot; one of an unknown type is
	 * skipped. Reading past the end throws IllegalArgumentException.
	 */
	public int decode(LLRPBitList body) {
		int pos = 0;
		for (int i = 0; i < kinds.size(); i++) {
			int kind = kinds.get(i);
			Class<?> type = types.get(i);
			if (kind == -2) {
				pos += reserved.get(i);
			} else if (kind == -1) {
				int w = width(type);
				if (w < 0) {
					int count = (int) body.a(pos, 16).toLong();
					// For example, a BitArray_HEX count of 12 gives 16 + 12 = 28 bits, rounded to
					// 32. A UTF8String count of 5 gives 16 + 40 = 56 bits, already whole octets.
					w = 16 + count * elementWidth(type);
					if (w % 8 != 0) {
						w += 8 - w % 8;
					}
				}
				try {
					// Every field type needs a public constructor taking an LLRPBitList.
					values.set(i, type.getConstructor(LLRPBitList.class).newInstance(body.a(pos, w)));
				} catch (ReflectiveOperationException e) {
					throw new IllegalArgumentException("cannot decode field " + names.get(i), e);
				}
				pos += w;
			} else {
				if (kind == LIST) {
					// Clears results of any earlier decode, so the same object can be decoded
					// again.
					list(i).clear();
				} else {
					values.set(i, null);
				}
				while (pos < body.a()) {
					int[] header = new int[2];
					Class<?> found = peek(body, pos, header);
					int length = header[1];
					if (found == null) {
						// An unknown TV parameter has no length to skip by, so the rest of the
						// body counts as used and later slots stay empty.
						if (length <= 0) {
							return body.a();
						}
						pos += length;
						continue;
					}
					if (!type.isAssignableFrom(found)) {
						// Leaves pos at this parameter, so the next slot can claim it.
						break;
					}
					LLRPParameter parameter = LLRPParameter.create(found);
					parameter.a(body.a(pos, length));
					pos += length;
					if (kind == LIST) {
						list(i).add(parameter);
					} else {
						values.set(i, parameter);
						// ONE and OPT slots take at most one parameter. A second of the same class
						// is tried against later slots.
						break;
					}
				}
			}
		}
		return pos;
	}

	/**
	 * The class of the parameter starting at pos (null if unknown) and, in header[1], its length
	 * in bits (0 for an unknown TV parameter).
	 */
	static Class<?> peek(LLRPBitList body, int pos, int[] header) {
		if (body.b(pos)) {
			// TV: a first bit of 1, then a 7-bit type, with no length on the wire.
			int type = (int) body.a(pos + 1, 7).toLong();
			Class<?> found = LLRPMessageFactory.parameterClass(type);
			header[0] = type;
			// The length is derived from the class's layout, which needs a fresh instance of it.
			header[1] = found == null ? 0 : 8 + LLRPParameter.create(found).layout.fixedWidth();
			return found;
		}
		// TLV: 6 reserved bits, a 10-bit type, then a 16-bit length in octets, header included.
		int type = (int) body.a(pos + 6, 10).toLong();
		int length = (int) body.a(pos + 16, 16).toLong() * 8;
		// A length under the 4-octet header is rejected. It would also stop pos from advancing.
		if (length < 32) {
			throw new IllegalArgumentException("parameter length " + length / 8 + " below its header");
		}
		header[0] = type;
		header[1] = length;
		if (type == 1023) {
			// Vendor and subtype follow the TLV header as two 32-bit numbers. An unregistered pair
			// decodes as plain Custom.
			long vendor = body.a(pos + 32, 32).toLong();
			long subtype = body.a(pos + 64, 32).toLong();
			Class<?> custom = LLRPMessageFactory.customClass(vendor, subtype);
			return custom != null ? custom : Custom.class;
		}
		return LLRPMessageFactory.parameterClass(type);
	}

	/**
	 * Adds the slots to element as child elements.
	 */
	public void toXml(Element element, Namespace ns) {
		for (int i = 0; i < kinds.size(); i++) {
			Object value = values.get(i);
			// Reserved bits and unset slots produce no elements.
			if (kinds.get(i) == -2 || value == null) {
				continue;
			}
			if (kinds.get(i) == -1) {
				element.addContent(((LLRPType) value).a(names.get(i), ns));
			} else {
				List<?> items = kinds.get(i) == LIST ? (List<?>) value : java.util.Collections.singletonList(value);
				for (Object item : items) {
					LLRPParameter parameter = (LLRPParameter) item;
					// Sub-parameter elements take the class's simple name, not the slot name.
					element.addContent(parameter.a(parameter.getClass().getSimpleName(), ns));
				}
			}
		}
	}
}
