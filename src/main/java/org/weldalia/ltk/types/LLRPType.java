package org.weldalia.ltk.types;

import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;

/**
 * A field value of an LLRP parameter or message.
 */
public abstract class LLRPType {
	/**
	 * Decodes the value from exactly the bits of its field (count prefix included for arrays and
	 * strings).
	 */
	public abstract void a(LLRPBitList bits);

	/**
	 * The field's binary encoding.
	 */
	public abstract LLRPBitList bits();

	/**
	 * Encodes the value as an XML element holding its text.
	 */
	public Content a(String name, Namespace namespace) {
		// The element's text is whatever toString gives for the value.
		Element element = new Element(name, namespace);
		element.setContent(new Text(toString()));
		return element;
	}

	@Override
	public boolean equals(Object other) {
		// Equality goes by text, so values of different types with the same toString are equal.
		// hashCode uses the same text to stay consistent.
		return other instanceof LLRPType && other.toString().equals(toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}
}
