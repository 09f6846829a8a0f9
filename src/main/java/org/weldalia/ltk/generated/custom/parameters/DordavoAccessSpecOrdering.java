/*
 * Converts a vendor custom parameter that carries one required orderingMode field and a trailing
 * list of Custom parameters to and from XML and a bit list. The no-argument constructor stores the
 * class constants in d and e. Method b reads d, e and then orderingMode at fixed offsets, then
 * collects Custom parameters. Method d() writes them back in that same order, and the XML method a
 * refuses to build an element while orderingMode is unset.
 */
package org.weldalia.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.generated.custom.enumerations.DordavoAccessSpecOrderingMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter with vendor id 25882 and subtype 66. It has one required orderingMode
 * field followed by any number of Custom parameters.
 */
public class DordavoAccessSpecOrdering extends Custom {
	public final static UnsignedInteger ACCESS_SPEC_ORDERING_SUBTYPE = new UnsignedInteger(
			66);
	public final static UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(
			25882);

	private static final Logger LOGGER = Logger
			.getLogger(DordavoAccessSpecOrdering.class);
    /**
     * Required: the XML method throws when it is null, and both b and d() expect it right after d
     * and e.
     */
    protected org.weldalia.ltk.generated.custom.enumerations.DordavoAccessSpecOrderingMode orderingMode;
    /**
     * Starts empty rather than null; each call to b replaces it with a new list.
     */
    private List<Custom> customList = new LinkedList<Custom>();

	public DordavoAccessSpecOrdering()
	{
		super();
        d=DORDAVO_VENDOR_ID;
        e=ACCESS_SPEC_ORDERING_SUBTYPE;
	}

    /**
     * Every element goes into the fixed namespace ns2; the ns argument is not used.
     */
    @Override
	public Content a(String name, Namespace ns) {
		Namespace ns2 = Namespace.getNamespace("Dordavo",
				"http://developer.dordavo.com/ltk/schema/encoding/xml/1.28");

		Element elem = new Element(name, ns2);

DordavoAccessSpecOrderingMode orderingMode = this.orderingMode;

		// Unlike the optional lists, a missing orderingMode makes XML conversion fail with
		// MissingParameterException instead of producing a partial element.
		if (orderingMode == null) {
			LOGGER.warn(" orderingMode not set");
			throw new org.weldalia.ltk.exceptions.MissingParameterException(" orderingMode not set");
		} else {
        elem.addContent(orderingMode
                .a("OrderingMode",ns2));
		}List<Custom> customList = this.customList;

		if (customList == null) {
			LOGGER.info("customList not set");
		} else {
        	for (Custom elementOfList : customList) {
	        	elem.addContent(elementOfList
	        		.a(
	        		elementOfList.getClass().getName()
	        		.replaceAll(elementOfList.getClass().getPackage().getName()+"." ,""),
	        		ns2));
        	}
		}
		return elem;
	}

	/**
	 * Reads d and e from bit 0; a mismatch with the class constants is only logged, and decoding
	 * carries on.
	 */
	@Override
	protected void b(org.weldalia.ltk.types.LLRPBitList binaryEncodedData)
			{
		int currentBitPosition = 0;
      	d =  new UnsignedInteger(binaryEncodedData.a(currentBitPosition,
				UnsignedInteger.e()));
      	currentBitPosition += UnsignedInteger.e();
      	e =  new UnsignedInteger(binaryEncodedData.a(currentBitPosition,
				UnsignedInteger.e()));
      	currentBitPosition += UnsignedInteger.e();
      	
        if (!d.equals(DORDAVO_VENDOR_ID)) {
			LOGGER.error("custom vendor identifier -" + d 
            		+ "- does not match -" + DORDAVO_VENDOR_ID + "-.");
		}

        if (!e.equals(ACCESS_SPEC_ORDERING_SUBTYPE)) {
			LOGGER.error("custom subtype "+e
					+ " identifier does not match " + ACCESS_SPEC_ORDERING_SUBTYPE+".");
		}
    int parameterLength = 0;
// orderingMode has no presence check: it is always read from the bits right after d and e, using
// the width from DordavoAccessSpecOrderingMode.e().
this.orderingMode = 
				new org.weldalia.ltk.generated.custom.enumerations.DordavoAccessSpecOrderingMode(
						binaryEncodedData.a(currentBitPosition,  DordavoAccessSpecOrderingMode.e()));
		currentBitPosition +=  DordavoAccessSpecOrderingMode.e();
		this.customList = new LinkedList<Custom>();
		// Type comes from bits 6 to 15 and byte length from bits 16 to 31 of each parameter. The
		// loop stops at the first non-Custom.g type or zero length, which keeps the position
		// moving forward on every pass.
		while(currentBitPosition<binaryEncodedData.a()){
			SignedShort parameterType = new SignedShort(
					binaryEncodedData.a(currentBitPosition + 6, 10));
			//we need to read the length attribute of this parameter. If it is a known parameter we will parse further.
			UnsignedShort pLength = new UnsignedShort(
					binaryEncodedData.a(currentBitPosition + 16,
							16));
			parameterLength = 8 * pLength.f();
			if (parameterType.equals(Custom.g) && parameterLength > 0) {
				Custom elemOfList = new Custom(
						binaryEncodedData.a(currentBitPosition, parameterLength));
				customList.add(elemOfList);
			currentBitPosition +=  parameterLength;
			} else {
				break;
			}
		}

	}

	/**
	 * Appends d, e, orderingMode and each list entry in the order b reads them, so the output
	 * decodes back into the same fields.
	 */
	@Override
	public org.weldalia.ltk.types.LLRPBitList d() {
		org.weldalia.ltk.types.LLRPBitList result = new org.weldalia.ltk.types.LLRPBitList();

		if (this.d == null) {
			LOGGER.warn(" vendorIdentifier not set");
		}
    	result.a(this.d
				.d());
		if (this.e == null) {
			LOGGER.warn(" parameterSubtype not set");
		}
    	result.a(this.e
				.d());

		if (orderingMode == null) {
			LOGGER.warn(" orderingMode not set");
		}
    	result.a(orderingMode
				.d());
		List<Custom> customList = this.customList;

		if (customList == null) {
			LOGGER.info(" customList not set");
		} else {
			for (Custom elemntOfList : customList) {
	    		result.a(elemntOfList.a());
    	}
		}return result;
}

	/**
	 * Unlike the other classes here, this one is built from a raw bit list rather than a Custom.
	 * DordavoAccessSpecConfiguration passes the slice that starts at the parameter header.
	 */
	public DordavoAccessSpecOrdering(LLRPBitList binList) {
		this.a(binList);
	}

	@Override
	public  String b() {
		return "DordavoAccessSpecOrdering";
	}


}
