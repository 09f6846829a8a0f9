/*
 * Represents a report level, 0 to 3, stored as an unsigned byte. Both the int constructor and the
 * bit-list constructor finish with the c(int) check, so out-of-range input throws
 * IllegalArgumentException instead of producing an object. toString maps the number to a name
 * through b, and the XML encoder puts that name in an element's text.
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
 * Level of diagnostic data included in a directional Dordavo reader's tag reports.
 */
public class DordavoDirectionDiagnosticReportLevel extends UnsignedByte implements LLRPEnumeration {
	public DordavoDirectionDiagnosticReportLevel(int val) {
		// The value reaches the superclass first; the range check below runs afterwards on the
		// same int.
		super(val);
		Logger.getLogger(DordavoDirectionDiagnosticReportLevel.class);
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

	public DordavoDirectionDiagnosticReportLevel(LLRPBitList list) {
		Logger.getLogger(DordavoDirectionDiagnosticReportLevel.class);
		a(list);
		if (!c(new Integer(c().intValue()).intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
	}

	/**
	 * For example, 1 gives Basic and 3 gives Debug. Numbers outside 0..3 give the empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "Off";
		} else if (1 == val) {
			return "Basic";
		} else if (2 == val) {
			return "Extended";
		} else if (3 == val) {
			return "Debug";
		}
		return "";
	}

	public boolean c(int val) {
		switch (val) {
		case 0:
		case 1:
		case 2:
		case 3:
			return true;
		default:
			return false;
		}
	}
}
