/*
 * Converts a vendor custom parameter holding three required fixed fields (port number, mode, pulse
 * duration) and a trailing list of Custom parameters to and from XML and a bit list. Method b
 * reads the fields at fixed offsets in declaration order, and d() writes them back in that same
 * order. The setters fill the fields for encoding. The XML method a throws if any of the three is
 * unset, while the list may be empty.
 */
package org.weldalia.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.generated.custom.enumerations.DordavoAdvancedGPOMode;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter with vendor id 25882 and subtype 64. It has three required fixed fields,
 * port number, mode and pulse duration in milliseconds, followed by any number of Custom
 * parameters.
 */
public class DordavoAdvancedGPOConfiguration extends Custom {
	public final static UnsignedInteger ADVANCED_GPO_SUBTYPE = new UnsignedInteger(
			64);
	public final static UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(
			25882);

	private static final Logger LOGGER = Logger
			.getLogger(DordavoAdvancedGPOConfiguration.class);
	/**
	 * The three fields below are read and written in this exact order, each right after the
	 * previous one, with no presence markers.
	 */
	protected UnsignedShort gpoPortNum;
    protected org.weldalia.ltk.generated.custom.enumerations.DordavoAdvancedGPOMode gpoMode;
	protected UnsignedInteger gpoPulseDurationMSec;

    /**
     * Starts empty, so a value built with the setters encodes with no trailing parameters; each
     * call to b replaces it with a new list.
     */
    private List<Custom> customList = new LinkedList<Custom>();

	public DordavoAdvancedGPOConfiguration()
	{
		super();
        d=DORDAVO_VENDOR_ID;
        e=ADVANCED_GPO_SUBTYPE;
	}

    /**
     * Every element goes into the fixed namespace ns2; the ns argument is not used. Children are
     * added in field order, and the first unset required field stops the build.
     */
    @Override
	public Content a(String name, Namespace ns) {
		Namespace ns2 = Namespace.getNamespace("Dordavo",
				"http://developer.dordavo.com/ltk/schema/encoding/xml/1.28");

		Element elem = new Element(name, ns2);

UnsignedShort gPOPortNum = this.gpoPortNum;

		// A missing required field ends the conversion with MissingParameterException, so no
		// partial element is returned.
		if (gPOPortNum == null) {
			LOGGER.warn(" gPOPortNum not set");
			throw new org.weldalia.ltk.exceptions.MissingParameterException(" gPOPortNum not set");
		} else {
        elem.addContent(gPOPortNum
                .a("GPOPortNum",ns2));
		}DordavoAdvancedGPOMode gPOMode = this.gpoMode;

		if (gPOMode == null) {
			LOGGER.warn(" gPOMode not set");
			throw new org.weldalia.ltk.exceptions.MissingParameterException(" gPOMode not set");
		} else {
        elem.addContent(gPOMode
                .a("GPOMode",ns2));
		}UnsignedInteger gPOPulseDurationMSec = this.gpoPulseDurationMSec;

		if (gPOPulseDurationMSec == null) {
			LOGGER.warn(" gPOPulseDurationMSec not set");
			throw new org.weldalia.ltk.exceptions.MissingParameterException(" gPOPulseDurationMSec not set");
		} else {
        elem.addContent(gPOPulseDurationMSec
                .a("GPOPulseDurationMSec",ns2));
		}List<Custom> customList = this.customList;

		if (customList == null) {
			LOGGER.info("customList not set");
		} else {
        	// Child names are the class name with the package prefix removed, matched as a regular
        	// expression in which a dot matches any character.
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
	 * Reads d and e from bit 0, logging any mismatch with the class constants and continuing. It
	 * then reads the port number, mode and duration back to back, each advancing the position by
	 * its type's width.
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

        if (!e.equals(ADVANCED_GPO_SUBTYPE)) {
			LOGGER.error("custom subtype "+e
					+ " identifier does not match " + ADVANCED_GPO_SUBTYPE+".");
		}
    int parameterLength = 0;
// After d and e, the port number starts at the position reached, with the width given by
// UnsignedShort.e().
this.gpoPortNum = 
				new UnsignedShort(
						binaryEncodedData.a(currentBitPosition,  UnsignedShort.e()));
		currentBitPosition +=  UnsignedShort.e();
		this.gpoMode = 
				new DordavoAdvancedGPOMode(
						binaryEncodedData.a(currentBitPosition,  DordavoAdvancedGPOMode.e()));
		currentBitPosition +=  DordavoAdvancedGPOMode.e();
		this.gpoPulseDurationMSec = 
				new UnsignedInteger(
						binaryEncodedData.a(currentBitPosition,  UnsignedInteger.e()));
		currentBitPosition +=  UnsignedInteger.e();
		this.customList = new LinkedList<Custom>();
		// Collects Custom parameters from what is left: type from bits 6 to 15, byte length from
		// bits 16 to 31 times 8. It stops at a non-Custom.g type or a zero length, since a zero
		// length would never advance the position.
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
	 * Appends d, e, port number, mode, duration and each list entry in the order b reads them.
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

		if (gpoPortNum == null) {
			LOGGER.warn(" gPOPortNum not set");
		}
    	result.a(gpoPortNum
				.d());
		if (gpoMode == null) {
			LOGGER.warn(" gPOMode not set");
		}
    	result.a(gpoMode
				.d());
		if (gpoPulseDurationMSec == null) {
			LOGGER.warn(" gPOPulseDurationMSec not set");
		}
    	result.a(gpoPulseDurationMSec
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
	 * Returns the stored mode as is, including null before one is set or decoded.
	 */
	public DordavoAdvancedGPOMode getGpoMode() {
		return gpoMode;
	}

	/**
	 * Builds the object from a generic Custom by passing custom.a() to this object's a.
	 */
	public DordavoAdvancedGPOConfiguration(Custom custom) {
		this.a(custom.a());
	}

/**
 * The three setters store references without checks; for the XML method to succeed, all three must
 * be non-null.
 */
public void setGpoPortNum(UnsignedShort gpoPortNum) {
	this.gpoPortNum = gpoPortNum;
}

public void setGpoMode(DordavoAdvancedGPOMode gpoMode) {
	this.gpoMode = gpoMode;
}

public void setGpoPulseDurationMSec(UnsignedInteger gpoPulseDurationMSec) {
	this.gpoPulseDurationMSec = gpoPulseDurationMSec;
}

	@Override
	public  String b() {
		return "DordavoAdvancedGPOConfiguration";
	}


}
