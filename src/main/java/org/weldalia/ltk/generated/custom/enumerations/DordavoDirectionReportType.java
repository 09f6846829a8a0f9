/*
 * Represents a report type, 0 to 2, held as an unsigned byte. Construction from an int or from a
 * bit list ends with the c(int) check, which throws IllegalArgumentException for any other value.
 * toString names the value through b, and that name becomes the text of the element built by the
 * XML encoder.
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
 * Type of a directional Dordavo reader's tag report.
 */
public class DordavoDirectionReportType extends UnsignedByte implements LLRPEnumeration {
	public DordavoDirectionReportType(int val) {
		// The superclass is given the value before c(val) checks it, so an invalid int is rejected
		// only after that call.
		super(val);
		Logger.getLogger(DordavoDirectionReportType.class);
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

	public DordavoDirectionReportType(LLRPBitList list) {
		Logger.getLogger(DordavoDirectionReportType.class);
		a(list);
		if (!c(new Integer(c().intValue()).intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
	}

	/**
	 * For example, 2 gives Exit. Unlisted numbers give the empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "Entry";
		} else if (1 == val) {
			return "Update";
		} else if (2 == val) {
			return "Exit";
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
