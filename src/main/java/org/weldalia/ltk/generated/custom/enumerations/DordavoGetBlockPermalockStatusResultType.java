/*
 * Decodes an unsigned-byte result code from a bit list and allows only 0 to 5, throwing
 * IllegalArgumentException otherwise. b gives each code its name for toString and the XML encoder.
 * This list has no Insufficient_Power entry, so its later names sit one number lower than in the
 * Block Permalock result codes.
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
 * Result of a tag Get Block Permalock Status command on an Dordavo reader.
 */
public class DordavoGetBlockPermalockStatusResultType extends UnsignedByte implements LLRPEnumeration {
	public DordavoGetBlockPermalockStatusResultType(LLRPBitList list) {
		Logger.getLogger(DordavoGetBlockPermalockStatusResultType.class);
		a(list);
		// A code of 6 or higher stops construction here.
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
	 * For example, 1 gives Nonspecific_Tag_Error and 5 gives Tag_Memory_Overrun_Error. Other codes
	 * give the empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "Success";
		} else if (1 == val) {
			return "Nonspecific_Tag_Error";
		} else if (2 == val) {
			return "No_Response_From_Tag";
		} else if (3 == val) {
			return "Nonspecific_Reader_Error";
		} else if (4 == val) {
			return "Incorrect_Password_Error";
		} else if (5 == val) {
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
			return true;
		default:
			return false;
		}
	}
}
