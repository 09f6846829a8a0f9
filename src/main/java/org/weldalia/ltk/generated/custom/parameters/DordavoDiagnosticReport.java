/*
 * Converts one vendor extension parameter, holding a single array of unsigned integers called the
 * metric, between the typed field, XML and bit form. b reads the vendor identifier and subtype,
 * logs mismatches without stopping, then reads the count-prefixed array. d writes the same three
 * parts in that order, and a emits a single Metric element, throwing MissingParameterException
 * when the array is unset.
 */
package org.weldalia.ltk.generated.custom.parameters;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.exceptions.MissingParameterException;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedIntegerArray;
import org.weldalia.ltk.types.UnsignedShort;

public class DordavoDiagnosticReport extends Custom {
	/**
	 * Parameter subtype
	 */
	public static final UnsignedInteger j = new UnsignedInteger(
			1539);

	/**
	 * Vendor identifier
	 */
	public static final UnsignedInteger k = new UnsignedInteger(
			25882);

	private final static Logger l = Logger
			.getLogger(DordavoDiagnosticReport.class);

	/**
	 * Metric: UnsignedIntegerArray 2 bytes (count) + 4*variable
	 */
	protected UnsignedIntegerArray i;

	/**
	 * Presets vendor identifier and subtype, so a new instance encodes with the Dordavo header.
	 */
	public DordavoDiagnosticReport() {
		super();
		// Setting the inherited header fields from the constants lets d() encode the header of a
		// freshly built instance.
		this.d = k;
		this.e = j;
	}

	/**
	 * Output uses a fixed prefix and namespace URI instead of the namespace argument, and an unset
	 * metric throws rather than producing an empty element.
	 */
	@Override
	public Content a(String name, Namespace namespace) {
		String prefixThis = "Dordavo";
		String namespaceURIThis = "http://developer.dordavo.com/ltk/schema/encoding/xml/1.28";
		String nameSpaceString = namespaceURIThis;
		String prefix = prefixThis;
		org.jdom.Namespace defaultNamespace = org.jdom.Namespace
				.getNamespace(prefix, nameSpaceString);
		Element root = new Element(name, defaultNamespace);
		UnsignedIntegerArray metric = this.i;
		String parameterNameMetric = "Metric";
		if (metric == null) {
			l.warn(" metric not set");
			throw new MissingParameterException(" metric not set");
		}
		root.addContent(metric.a(parameterNameMetric, defaultNamespace));
		return root;
	}

	@Override
	protected void b(LLRPBitList binaryEncodedBitList) {
		int bIndex = 0;
		d = new UnsignedInteger(binaryEncodedBitList.a(bIndex,
				UnsignedInteger.e()));
		bIndex += UnsignedInteger.e();
		e = new UnsignedInteger(binaryEncodedBitList.a(bIndex,
				UnsignedInteger.e()));
		bIndex += UnsignedInteger.e();
		if (!d.equals(k)) {
			l.error("custom vendor identifier -" + this.d
					+ "- does not match -" + k + "-.");
		}
		if (!e.equals(j)) {
			l.error("custom subtype " + this.e
					+ " identifier does not match " + j + ".");
		}
		// the array is read together with its 16-bit count prefix
		UnsignedShort metricLength = new UnsignedShort(
				binaryEncodedBitList.a(bIndex, UnsignedShort.e()));
		// With a count of 3 the slice is 3 * UnsignedIntegerArray.c() + UnsignedShort.e() bits,
		// starting at the prefix, so the array constructor reads its own count.
		int metricLengthBits = UnsignedIntegerArray.c() * metricLength.f()
				+ UnsignedShort.e();
		i = new UnsignedIntegerArray(binaryEncodedBitList.a(bIndex,
				metricLengthBits));
		int metricModulo = metricLengthBits % 8;
	}

	@Override
	public LLRPBitList d() {
		LLRPBitList binaryEncodedBitList = new LLRPBitList();
		if (d == null) {
			l.warn(" vendorIdentifier not set");
		}
		binaryEncodedBitList.a(d.d());
		if (e == null) {
			l.warn(" parameterSubtype not set");
		}
		binaryEncodedBitList.a(e.d());
		if (i == null) {
			l.warn(" metric not set");
		}
		binaryEncodedBitList.a(i.b());
		return binaryEncodedBitList;
	}

	/**
	 * @return the metric
	 */
	public UnsignedIntegerArray g() {
		return i;
	}

	/**
	 * Builds a typed instance by passing the bits returned by pConv.a() to the inherited a(...).
	 */
	public DordavoDiagnosticReport(Custom pConv) {
		a(pConv.a());
	}

	@Override
	public java.lang.String b() {
		return "DordavoDiagnosticReport";
	}

}
