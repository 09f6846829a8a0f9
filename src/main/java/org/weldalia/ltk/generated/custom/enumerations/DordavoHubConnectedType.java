/*
 * Decodes a hub connection state, 0 to 2, from a bit list into an unsigned short, throwing
 * IllegalArgumentException for any other number. toString names the state through b, and the XML
 * encoder writes that name as element text.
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
 * Connection state of an Dordavo reader's hub.
 */
public class DordavoHubConnectedType extends UnsignedShort implements LLRPEnumeration {
	public DordavoHubConnectedType(LLRPBitList list) {
		Logger.getLogger(DordavoHubConnectedType.class);
		a(list);
		// A state of 3 or more fails this check.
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
	 * 0 gives Unknown, 1 gives Disconnected and 2 gives Connected. Any other number gives the
	 * empty string.
	 */
	public final String b(int val) {
		if (val == 0) {
			return "Unknown";
		} else if (1 == val) {
			return "Disconnected";
		} else if (2 == val) {
			return "Connected";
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
