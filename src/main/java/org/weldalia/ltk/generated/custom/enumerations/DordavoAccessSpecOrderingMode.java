/*
 * Wraps an unsigned-short value as a two-member enumeration. The bit-list constructor reads the
 * value and range-checks it. toString and b turn the value into its name, and the XML encoder
 * writes that name as element text.
 */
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
 * AccessSpec execution sequence mode of an Dordavo reader.
 */
public class DordavoAccessSpecOrderingMode extends UnsignedShort implements LLRPEnumeration {
	public DordavoAccessSpecOrderingMode(LLRPBitList list) {
		Logger.getLogger(DordavoAccessSpecOrderingMode.class);
		a(list);
		// The value returned by c() is checked with c(int). Anything but 0 or 1 stops construction
		// with IllegalArgumentException.
		if (!c(new Integer(c().intValue()).intValue())) {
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

	@Override
	public String toString() {
		return b(c().intValue());
	}

	/**
	 * Maps 0 to FIFO and 1 to Ascending. Any other number yields the empty string rather than an
	 * error.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "FIFO";
		} else if (1 == val) {
			return "Ascending";
		} else {
			return "";
		}
	}

	public boolean c(int val) {
		return val == 0 || val == 1;
	}
}
