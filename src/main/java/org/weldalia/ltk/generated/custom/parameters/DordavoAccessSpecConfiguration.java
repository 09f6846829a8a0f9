/*
 * Converts one vendor custom parameter to and from XML and a bit list. The no-argument constructor
 * puts the class constants into the inherited fields d and e. Method b decodes a bit list into up
 * to three optional typed fields, then a trailing list of Custom parameters. Method d() writes the
 * same fields back in the same order, so changing the order in one method means changing it in the
 * other. The three typed fields and customList are the state both directions share.
 */
package org.weldalia.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Dordavo custom parameter with vendor id 25882 and subtype 40. It holds three optional
 * sub-parameters, each at most once, followed by any number of further Custom parameters.
 */
public class DordavoAccessSpecConfiguration extends Custom {
	/**
	 * Compared with the decoded values in b only to log a mismatch; decoding goes on either way.
	 */
	public final static UnsignedInteger ACCESS_SPEC_CONFIG_SUBTYPE = new UnsignedInteger(
			40);
	public final static UnsignedInteger DORDAVO_VENDOR_ID = new UnsignedInteger(
			25882);

	private static final Logger LOGGER = Logger
			.getLogger(DordavoAccessSpecConfiguration.class);
	private DordavoBlockWriteWordCount blockWriteWordCount;
	private DordavoOpSpecRetryCount opSpecRetryCount;
	private DordavoAccessSpecOrdering accessSpecOrdering;
    /**
     * Starts empty rather than null, so a freshly built object encodes with no trailing
     * parameters. Each call to b replaces it with a new list.
     */
    private List<Custom> customList = new LinkedList<Custom>();

	/**
	 * Storing the class constants in d and e here means d() writes the right values first even
	 * when no bits were ever decoded.
	 */
	public DordavoAccessSpecConfiguration()
	{
		super();
        d=DORDAVO_VENDOR_ID;
        e=ACCESS_SPEC_CONFIG_SUBTYPE;
	}

    /**
     * Every element, children included, goes into the fixed namespace ns2; the ns argument is not
     * used. Unset typed fields are only logged and left out, so an element with no children is a
     * possible result.
     */
    @Override
	public Content a(String name, Namespace ns) {
		Namespace ns2 = Namespace.getNamespace("Dordavo",
				"http://developer.dordavo.com/ltk/schema/encoding/xml/1.28");

		Element elem = new Element(name, ns2);

DordavoBlockWriteWordCount dordavoBlockWriteWordCount = this.blockWriteWordCount;

		if (dordavoBlockWriteWordCount == null) {
			LOGGER.info("dordavoBlockWriteWordCount not set");
		} else {
        	// Each typed child is named by its simple class name, so renaming one of these classes
        	// changes the XML it produces.
        	elem.addContent(dordavoBlockWriteWordCount
                    .a(dordavoBlockWriteWordCount.getClass().getSimpleName(),ns2));
		}DordavoOpSpecRetryCount dordavoOpSpecRetryCount = this.opSpecRetryCount;

		if (dordavoOpSpecRetryCount == null) {
			LOGGER.info("dordavoOpSpecRetryCount not set");
		} else {
        	elem.addContent(dordavoOpSpecRetryCount
                    .a(dordavoOpSpecRetryCount.getClass().getSimpleName(),ns2));
		}DordavoAccessSpecOrdering dordavoAccessSpecOrdering = this.accessSpecOrdering;

		if (dordavoAccessSpecOrdering == null) {
			LOGGER.info("dordavoAccessSpecOrdering not set");
		} else {
        	elem.addContent(dordavoAccessSpecOrdering
                    .a(dordavoAccessSpecOrdering.getClass().getSimpleName(),ns2));
		}List<Custom> customList = this.customList;

		if (customList == null) {
			LOGGER.info("customList not set");
		} else {
        	for (Custom elementOfList : customList) {
	        	// The element name is the full class name with its package prefix removed; for
	        	// org.weldalia.ltk.generated.parameters.Custom that gives Custom. replaceAll
	        	// treats the prefix as a regular expression, so each dot in it matches any
	        	// character.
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
	 * Reads d and e from bit 0, then gives each optional typed field one chance in declaration
	 * order, then gathers Custom parameters until the data ends or a non-matching parameter stops
	 * the loop.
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
      	
        // A mismatch is only logged; the values read are kept and decoding continues.
        if (!d.equals(DORDAVO_VENDOR_ID)) {
			LOGGER.error("custom vendor identifier -" + d 
            		+ "- does not match -" + DORDAVO_VENDOR_ID + "-.");
		}

        if (!e.equals(ACCESS_SPEC_CONFIG_SUBTYPE)) {
			LOGGER.error("custom subtype "+e
					+ " identifier does not match " + ACCESS_SPEC_CONFIG_SUBTYPE+".");
		}
    int parameterLength = 0;
		// Each optional block runs only while bits remain, and it peeks at the next parameter
		// without consuming it. The position advances only when both vendor id and subtype match
		// that field's class. A parameter that does not match is left for the next block or for
		// the trailing loop. For example, if a retry-count parameter comes first, block one skips
		// it and block two takes it, and a block-write parameter after it then falls through to
		// customList as a plain Custom.
		if(currentBitPosition<binaryEncodedData.a()){ 
			byte parameterMarkerBit = 0;
			parameterMarkerBit = binaryEncodedData.b(currentBitPosition) ? (byte) 1
					: (byte) 0;

			SignedShort parameterType = null;
			if (parameterMarkerBit == 1) {
				// marker bit set: a 7-bit type number follows
				parameterType = new SignedShort(
						binaryEncodedData.a(currentBitPosition + 1,
								7));
				} else {
				parameterType = new SignedShort(
						binaryEncodedData.a(currentBitPosition + 6,
								10));
				//we need to read the length attribute of this parameter. If it is a known parameter we will parse further.
				UnsignedShort pLength = new UnsignedShort(
						binaryEncodedData.a(currentBitPosition + 6 + 10,
								UnsignedShort.e()));
				// The length field counts bytes, so 8 times it gives bits. The slice taken below
				// starts at the parameter's header, so a length of 20 takes 160 bits, header
				// included.
				parameterLength = 8 * pLength.f();
				}

			if (Custom.g.equals(parameterType)) {
				// The vendor id sits just after the 6 leading bits, the 10 type bits and the
				// length field, and the subtype follows the vendor id. Both are read at offsets
				// from currentBitPosition without moving it.
				UnsignedInteger vendorID = new UnsignedInteger(
						binaryEncodedData.a(currentBitPosition + 6
								+ 10 +  UnsignedShort.e(),
								UnsignedInteger.e()));
				UnsignedInteger subType = new UnsignedInteger(
						binaryEncodedData.a(currentBitPosition + 6
								+ 10 +  UnsignedShort.e()
								+  UnsignedInteger.e(),
								UnsignedInteger.e()));
				if (vendorID.equals(DordavoBlockWriteWordCount.DORDAVO_VENDOR_ID)
						&& subType.equals(DordavoBlockWriteWordCount.BLOCK_WRITE_WORD_COUNT_SUBTYPE)) {
					// The slice handed to the constructor begins at this parameter's header, not
					// at its body.
					this.blockWriteWordCount = 
							new DordavoBlockWriteWordCount(
									binaryEncodedData.a(currentBitPosition,  parameterLength));
					currentBitPosition +=  parameterLength;
				}
			}
		}
		if(currentBitPosition<binaryEncodedData.a()){ 
			byte parameterMarkerBit = 0;
			parameterMarkerBit = binaryEncodedData.b(currentBitPosition) ? (byte) 1
					: (byte) 0;

			SignedShort parameterType = null;
			if (parameterMarkerBit == 1) {
				// marker bit set: a 7-bit type number follows
				parameterType = new SignedShort(
						binaryEncodedData.a(currentBitPosition + 1,
								7));
				} else {
				parameterType = new SignedShort(
						binaryEncodedData.a(currentBitPosition + 6,
								10));
				//we need to read the length attribute of this parameter. If it is a known parameter we will parse further.
				UnsignedShort pLength = new UnsignedShort(
						binaryEncodedData.a(currentBitPosition + 6 + 10,
								UnsignedShort.e()));
				parameterLength = 8 * pLength.f();
				}

			if (Custom.g.equals(parameterType)) {
				UnsignedInteger vendorID = new UnsignedInteger(
						binaryEncodedData.a(currentBitPosition + 6
								+ 10 +  UnsignedShort.e(),
								UnsignedInteger.e()));
				UnsignedInteger subType = new UnsignedInteger(
						binaryEncodedData.a(currentBitPosition + 6
								+ 10 +  UnsignedShort.e()
								+  UnsignedInteger.e(),
								UnsignedInteger.e()));
				if (vendorID.equals(DordavoOpSpecRetryCount.DORDAVO_VENDOR_ID)
						&& subType.equals(DordavoOpSpecRetryCount.OP_SPEC_RETRY_COUNT_SUBTYPE)) {
					this.opSpecRetryCount = 
							new DordavoOpSpecRetryCount(
									binaryEncodedData.a(currentBitPosition,  parameterLength));
					currentBitPosition +=  parameterLength;
				}
			}
		}
		if(currentBitPosition<binaryEncodedData.a()){ 
			byte parameterMarkerBit = 0;
			parameterMarkerBit = binaryEncodedData.b(currentBitPosition) ? (byte) 1
					: (byte) 0;

			SignedShort parameterType = null;
			if (parameterMarkerBit == 1) {
				// marker bit set: a 7-bit type number follows
				parameterType = new SignedShort(
						binaryEncodedData.a(currentBitPosition + 1,
								7));
				} else {
				parameterType = new SignedShort(
						binaryEncodedData.a(currentBitPosition + 6,
								10));
				//we need to read the length attribute of this parameter. If it is a known parameter we will parse further.
				UnsignedShort pLength = new UnsignedShort(
						binaryEncodedData.a(currentBitPosition + 6 + 10,
								UnsignedShort.e()));
				parameterLength = 8 * pLength.f();
				}

			if (Custom.g.equals(parameterType)) {
				UnsignedInteger vendorID = new UnsignedInteger(
						binaryEncodedData.a(currentBitPosition + 6
								+ 10 +  UnsignedShort.e(),
								UnsignedInteger.e()));
				UnsignedInteger subType = new UnsignedInteger(
						binaryEncodedData.a(currentBitPosition + 6
								+ 10 +  UnsignedShort.e()
								+  UnsignedInteger.e(),
								UnsignedInteger.e()));
				if (vendorID.equals(DordavoAccessSpecOrdering.DORDAVO_VENDOR_ID)
						&& subType.equals(DordavoAccessSpecOrdering.ACCESS_SPEC_ORDERING_SUBTYPE)) {
					this.accessSpecOrdering = 
							new DordavoAccessSpecOrdering(
									binaryEncodedData.a(currentBitPosition,  parameterLength));
					currentBitPosition +=  parameterLength;
				}
			}
		}
		// A new list is built on every decode, so calling b twice does not add to the entries from
		// the first call.
		this.customList = new LinkedList<Custom>();
		// For each remaining parameter the type is read from bits 6 to 15 and the byte length from
		// bits 16 to 31. The loop stops at the first parameter whose type is not Custom.g or whose
		// length is zero; without the zero check the position would never advance and the loop
		// would not end. Bits left after a stop are ignored.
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
	 * Appends d, e, each typed field that is set and every customList entry, in the same order b
	 * reads them. Unset optional fields add no bits.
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

		if (blockWriteWordCount == null) {
			LOGGER.info(" dordavoBlockWriteWordCount not set");
		} else {
    		result.a(blockWriteWordCount.a());
		}
		if (opSpecRetryCount == null) {
			LOGGER.info(" dordavoOpSpecRetryCount not set");
		} else {
    		result.a(opSpecRetryCount.a());
		}
		if (accessSpecOrdering == null) {
			LOGGER.info(" dordavoAccessSpecOrdering not set");
		} else {
    		result.a(accessSpecOrdering.a());
		}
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
	public DordavoAccessSpecConfiguration(Custom custom) {
		this.a(custom.a());
	}

	@Override
	public  String b() {
		return "DordavoAccessSpecConfiguration";
	}


}
