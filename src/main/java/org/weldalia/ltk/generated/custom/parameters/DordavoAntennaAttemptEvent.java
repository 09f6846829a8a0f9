/*
 * Converts a vendor custom parameter carrying one required antennaId and a trailing list of Custom
 * parameters to and from XML and a bit list. The no-argument constructor stores the class
 * constants in d and e. Method b reads d, e and antennaId at fixed offsets and then collects
 * Custom parameters. Method d() writes them back in that order, and the XML method a throws while
 * antennaId is unset.
 */
package org.weldalia.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter with vendor id 25882 and subtype 1577. It carries one required antennaId
 * followed by any number of Custom parameters.
 */
public class DordavoAntennaAttemptEvent extends Custom {
	public final static UnsignedInteger ANTENNA_ATTEMPT_EVENT_SUBTYPE = new UnsignedInteger(
			1577);
	public final static UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(
			25882);

	private static final Logger LOGGER = Logger
			.getLogger(DordavoAntennaAttemptEvent.class);
	/**
	 * Required: it is always read right after d and e with no presence check, and the XML method
	 * throws when it is null.
	 */
	protected UnsignedShort antennaId;

    /**
     * Starts empty rather than null; each call to b replaces it with a new list.
     */
    private List<Custom> customList = new LinkedList<Custom>();

	public DordavoAntennaAttemptEvent()
	{
		super();
        d=DORDAVO_VENDOR_ID;
        e=ANTENNA_ATTEMPT_EVENT_SUBTYPE;
	}

    /**
     * Every element goes into the fixed namespace ns2; the ns argument is not used. The id becomes
     * an AntennaID child, followed by one child per list entry.
     */
    @Override
	public Content a(String name, Namespace ns) {
		Namespace ns2 = Namespace.getNamespace("Dordavo",
				"http://developer.dordavo.com/ltk/schema/encoding/xml/1.28");

		Element elem = new Element(name, ns2);

UnsignedShort antennaID = this.antennaId;

		// A missing id makes XML conversion fail with MissingParameterException instead of
		// returning an element without it.
		if (antennaID == null) {
			LOGGER.warn(" antennaID not set");
			throw new org.weldalia.ltk.exceptions.MissingParameterException(" antennaID not set");
		} else {
        elem.addContent(antennaID
                .a("AntennaID",ns2));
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
	 * Reads d and e from bit 0, logging and ignoring any mismatch with the class constants, then
	 * reads antennaId using the width given by UnsignedShort.e().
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

        if (!e.equals(ANTENNA_ATTEMPT_EVENT_SUBTYPE)) {
			LOGGER.error("custom subtype "+e
					+ " identifier does not match " + ANTENNA_ATTEMPT_EVENT_SUBTYPE+".");
		}
    int parameterLength = 0;
this.antennaId = 
				new UnsignedShort(
						binaryEncodedData.a(currentBitPosition,  UnsignedShort.e()));
		currentBitPosition +=  UnsignedShort.e();
		this.customList = new LinkedList<Custom>();
		// Each remaining parameter's type comes from bits 6 to 15 and its byte length from bits 16
		// to 31. A length of 12 takes a 96-bit slice from the header onward. The loop stops at the
		// first non-Custom.g type or zero length, and any bits left after that are ignored.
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
	 * Appends d, e, antennaId and every list entry in the same order b reads them, so the two stay
	 * in step.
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

		if (antennaId == null) {
			LOGGER.warn(" antennaID not set");
		}
    	result.a(antennaId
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
	 * Builds the object from a generic Custom by passing custom.a() to this object's a.
	 */
	public DordavoAntennaAttemptEvent(Custom custom) {
		this.a(custom.a());
	}

	@Override
	public  String b() {
		return "DordavoAntennaAttemptEvent";
	}


}
