package org.weldalia.ltk.generated.custom.enumerations;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo optimized read mode.
 */
public class DordavoOptimizedReadMode extends UnsignedShort implements LLRPEnumeration {
	/**
	 * Stores the value, then throws IllegalArgumentException unless it is 0 or 1.
	 */
	public DordavoOptimizedReadMode(int val) {
		super(val);
		Logger.getLogger(DordavoOptimizedReadMode.class);
		if (!c(val))
			throw new IllegalArgumentException("Value not allowed");
	}

	/**
	 * The check runs after decoding, so an unknown code from the bit list throws an unchecked
	 * IllegalArgumentException.
	 */
	public DordavoOptimizedReadMode(LLRPBitList list) {
		Logger.getLogger(DordavoOptimizedReadMode.class);
		a(list);
		if (!c(c().intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
	}

	public static int e() {
		return UnsignedShort.e();
	}

	/**
	 * Encodes this value as an XML element holding its name.
	 */
	@Override
	public Content a(String elementName, Namespace namespace) {
		Element result = new Element(elementName, namespace);
		result.setContent(new Text(toString()));
		return result;
	}

	/**
	 * The XML element from a(String, Namespace) carries this name, not the number.
	 */
	@Override
	public String toString() {
		return b(c().intValue());
	}

	public final String b(int val) {
		switch (val) {
		case 0:
			return "Disabled";
		case 1:
			return "Enabled";
		default:
			return "";
		}
	}

	/**
	 * Accepts exactly the codes that b(int) names.
	 */
	public boolean c(int val) {
		return b(val).length() > 0;
	}
}
