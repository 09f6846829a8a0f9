/*
 * Represents a two-state setting, 0 for Disabled and 1 for Enabled, as an unsigned short. Each
 * constructor ends with the c(int) check and throws IllegalArgumentException for any other number.
 * toString and the XML encoder both take the name from b.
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
 * Whether GPS coordinates are enabled on an Dordavo reader.
 */
public class DordavoGPSCoordinatesMode extends UnsignedShort implements LLRPEnumeration {
	public DordavoGPSCoordinatesMode(int val) {
		super(val);
		Logger.getLogger(DordavoGPSCoordinatesMode.class);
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

	public DordavoGPSCoordinatesMode(LLRPBitList list) {
		Logger.getLogger(DordavoGPSCoordinatesMode.class);
		a(list);
		// A bit list holding 2 or more fails at this point with IllegalArgumentException.
		if (!c(new Integer(c().intValue()).intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
	}

	public final String b(int val) {
		if (val == 0) {
			return "Disabled";
		} else if (1 == val) {
			return "Enabled";
		}
		return "";
	}

	/**
	 * Accepts exactly the numbers that b can name, so adding a state means changing both methods.
	 */
	public boolean c(int val) {
		switch (val) {
		case 0:
		case 1:
			return true;
		default:
			return false;
		}
	}
}
