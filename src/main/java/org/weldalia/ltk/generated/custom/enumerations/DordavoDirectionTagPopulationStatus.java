/*
 * Wraps a population status code, 0 to 2, as an unsigned byte. Both constructors finish by passing
 * the value to c(int) and throw IllegalArgumentException if it is rejected, so only the three
 * named codes survive construction. b maps the code to its name for toString and, through it, for
 * the XML encoder.
 */
package org.weldalia.ltk.generated.custom.enumerations;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.Text;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.LLRPEnumeration;
import org.weldalia.ltk.types.UnsignedByte;

/**
 * Status of the tag population covered by a directional Dordavo reader's report.
 */
public class DordavoDirectionTagPopulationStatus extends UnsignedByte implements LLRPEnumeration {
	public DordavoDirectionTagPopulationStatus(int val) {
		super(val);
		Logger.getLogger(DordavoDirectionTagPopulationStatus.class);
		if (!c(val))
			throw new IllegalArgumentException("Value not allowed");
	}

	public static int e() {

		return UnsignedByte.e();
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

	public DordavoDirectionTagPopulationStatus(LLRPBitList list) {
		Logger.getLogger(DordavoDirectionTagPopulationStatus.class);
		a(list);
		// The check applies to what c() returns once a(list) has run, so a list holding 3 fails
		// here.
		if (!c(new Integer(c().intValue()).intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
	}

	/**
	 * 0 gives OK, 1 gives UserOverflow and 2 gives SystemOverflow. Anything else gives the empty
	 * string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "OK";
		} else if (1 == val) {
			return "UserOverflow";
		} else if (2 == val) {
			return "SystemOverflow";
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
