/*
 * Holds a fixed-frequency mode, 0 to 2, as an unsigned short. The int and bit-list constructors
 * each end with the c(int) check, throwing IllegalArgumentException for any other value. toString
 * names the value through b, and the XML encoder writes that name as element text.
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
 * Fixed frequency mode of an Dordavo reader.
 */
public class DordavoFixedFrequencyMode extends UnsignedShort implements LLRPEnumeration {
	public DordavoFixedFrequencyMode(int val) {
		super(val);
		Logger.getLogger(DordavoFixedFrequencyMode.class);
		// For example, a value of 3 is passed to the superclass call first and then rejected here.
		if (!c(val))
			throw new IllegalArgumentException("Value not allowed");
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

	public DordavoFixedFrequencyMode(LLRPBitList list) {
		Logger.getLogger(DordavoFixedFrequencyMode.class);
		a(list);
		if (!c(new Integer(c().intValue()).intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
	}

	/**
	 * For example, 1 gives Auto_Select. Other unlisted numbers give the empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "Disabled";
		} else if (1 == val) {
			return "Auto_Select";
		} else if (2 == val) {
			return "Channel_List";
		}
		return "";
	}

	public boolean c(int val) {
		switch (val) {
		case 0:
		case 1:
		case 2:
			return true;
		default:
			return false;
		}
	}
}
