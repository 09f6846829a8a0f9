/*
 * Represents one of seven output modes, numbered 0 to 6, as an unsigned-short enumeration. Either
 * constructor ends with the c(int) range check, so a value outside 0..6 throws
 * IllegalArgumentException. toString maps the stored number to its name through b, and the XML
 * encoder emits that name as element text.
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
 * Describes operating mode of an Advanced General Purpose Output.
 */
public class DordavoAdvancedGPOMode extends UnsignedShort implements LLRPEnumeration {
	public DordavoAdvancedGPOMode(int val) {
		// The superclass receives the value before it is checked, so the check below runs on the
		// caller's int as given.
		super(val);
		Logger.getLogger(DordavoAdvancedGPOMode.class);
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

	public DordavoAdvancedGPOMode(LLRPBitList list) {
		Logger.getLogger(DordavoAdvancedGPOMode.class);
		a(list);
		if (!c(new Integer(c().intValue()).intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
	}

	/**
	 * Each number from 0 to 6 maps to one name, e.g. 3 gives LLRP_Connection_Status. Other numbers
	 * give the empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "Normal";
		} else if (1 == val) {
			return "Pulsed";
		} else if (2 == val) {
			return "Reader_Operational_Status";
		} else if (3 == val) {
			return "LLRP_Connection_Status";
		} else if (4 == val) {
			return "Reader_Inventory_Status";
		} else if (5 == val) {
			return "Network_Connection_Status";
		} else if (6 == val) {
			return "Reader_Inventory_Tags_Status";
		}
		return "";
	}

	public boolean c(int val) {
		switch (val) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
			return true;
		default:
			return false;
		}
	}
}
