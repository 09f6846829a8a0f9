/*
 * Holds an unsigned-byte value naming one of four polarizations, 0 to 3. It is built from a bit
 * list, and the constructor rejects any value that c(int) does not accept. toString, through b,
 * supplies the name that the XML encoder writes as text.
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
 * Antenna polarization type of an Dordavo reader.
 */
public class DordavoAntennaPolarizationType extends UnsignedByte implements LLRPEnumeration {
	public DordavoAntennaPolarizationType(LLRPBitList list) {
		Logger.getLogger(DordavoAntennaPolarizationType.class);
		a(list);
		// Values above 3 fail here with IllegalArgumentException; for example, 4 is rejected.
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
	 * For example, 2 gives CircularRight. Unlisted numbers give an empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "LinearHorizontal";
		} else if (1 == val) {
			return "LinearVertical";
		} else if (2 == val) {
			return "CircularRight";
		} else if (3 == val) {
			return "CircularLeft";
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
