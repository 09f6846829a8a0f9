/*
 * Decodes an unsigned-byte result code from a bit list and accepts only 0 to 6, throwing
 * IllegalArgumentException for anything else. b turns the code into a name, and both toString and
 * the XML encoder rely on that name.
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
 * Result of a tag Block Permalock command on an Dordavo reader.
 */
public class DordavoBlockPermalockResultType extends UnsignedByte implements LLRPEnumeration {
	public DordavoBlockPermalockResultType(LLRPBitList list) {
		Logger.getLogger(DordavoBlockPermalockResultType.class);
		a(list);
		// The number returned by c() is range-checked after a(list) runs. A code of 7 or more
		// stops construction here.
		if (!c(new Integer(c().intValue()).intValue())) {
			throw new IllegalArgumentException("Value not allowed");
		}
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

	/**
	 * Codes map in a fixed order, e.g. 0 gives Success and 5 gives Incorrect_Password_Error.
	 * Unlisted codes map to an empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "Success";
		} else if (1 == val) {
			return "Insufficient_Power";
		} else if (2 == val) {
			return "Nonspecific_Tag_Error";
		} else if (3 == val) {
			return "No_Response_From_Tag";
		} else if (4 == val) {
			return "Nonspecific_Reader_Error";
		} else if (5 == val) {
			return "Incorrect_Password_Error";
		} else if (6 == val) {
			return "Tag_Memory_Overrun_Error";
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
