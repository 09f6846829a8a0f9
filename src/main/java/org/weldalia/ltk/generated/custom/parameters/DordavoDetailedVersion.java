/*
 * Converts one vendor extension parameter holding a device's version details between typed fields,
 * an XML element tree and a bit list. Decoding in b moves a single bit index through a fixed
 * sequence: a vendor identifier and subtype, six length-prefixed strings each padded to a byte
 * boundary, up to three optional nested extension parameters probed in a fixed order, then any
 * remaining extension parameters kept as generic Custom objects. d writes the fields in the order
 * b reads them, and a emits them in that same order, so changing the sequence in one method means
 * changing it in the others.
 */
package org.weldalia.ltk.generated.custom.parameters;

import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jdom.Content;
import org.jdom.Element;
import org.jdom.Namespace;
import org.weldalia.ltk.exceptions.MissingParameterException;
import org.weldalia.ltk.generated.parameters.Custom;
import org.weldalia.ltk.types.LLRPBitList;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UTF8String;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * The six string fields must be set before calling a and d; the three nested parameters may stay
 * null and the trailing list may stay empty.
 */
public class DordavoDetailedVersion extends Custom {
	/**
	 * Parameter subtype
	 */
	public static final UnsignedInteger s = new UnsignedInteger(
			50 - 21);

	/**
	 * Vendor identifier
	 */
	public static final UnsignedInteger t = new UnsignedInteger(
			25882);

	/**
	 * Shared by all three conversions: header mismatches are logged at error level, missing
	 * required fields at warn and absent optional parts at info.
	 */
	private final static Logger u = Logger
			.getLogger(DordavoDetailedVersion.class);

	/**
	 * Model name: UTF8String 2 bytes (length) + variable
	 */
	protected UTF8String i;

	/**
	 * Serial number: UTF8String 2 bytes (length) + variable
	 */
	protected UTF8String j;

	/**
	 * Software version: UTF8String 2 bytes (length) + variable
	 */
	protected UTF8String k;

	/**
	 * Firmware version: UTF8String 2 bytes (length) + variable
	 */
	protected UTF8String l;

	/**
	 * FPGA version: UTF8String 2 bytes (length) + variable
	 */
	protected UTF8String m;

	/**
	 * PCBA version: UTF8String 2 bytes (length) + variable
	 */
	protected UTF8String n;

	/**
	 * Optional hub versions
	 */
	private DordavoHubVersions o;

	/**
	 * Optional array version
	 */
	private DordavoArrayVersion p;

	/**
	 * Optional BLE version
	 */
	private DordavoBLEVersion q;

	/**
	 * Trailing Custom parameters
	 */
	private List<Custom> r = new LinkedList<Custom>();

	/**
	 * Presets the vendor identifier and subtype, so an instance built here encodes with the Dordavo
	 * header without further setup.
	 */
	public DordavoDetailedVersion() {
		super();
		// d and e are inherited header fields; setting them from the class constants lets d()
		// write a header for an instance that was never decoded.
		this.d = t;
		this.e = s;
	}

	/**
	 * Elements go under a fixed prefix and namespace URI rather than the namespace argument. Each
	 * required string is checked just before it is added, so a missing one throws
	 * MissingParameterException after the earlier children were already attached to a root that is
	 * then discarded.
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
		UTF8String modelName = this.i;
		String parameterNameModelName = "ModelName";
		if (modelName == null) {
			u.warn(" modelName not set");
			throw new MissingParameterException(" modelName not set");
		}
		root.addContent(modelName.a(parameterNameModelName, defaultNamespace));
		UTF8String serialNumber = this.j;
		String parameterNameSerialNumber = "SerialNumber";
		if (serialNumber == null) {
			u.warn(" serialNumber not set");
			throw new MissingParameterException(" serialNumber not set");
		}
		root.addContent(serialNumber.a(parameterNameSerialNumber,
				defaultNamespace));
		UTF8String softwareVersion = this.k;
		String parameterNameSoftwareVersion = "SoftwareVersion";
		if (softwareVersion == null) {
			u.warn(" softwareVersion not set");
			throw new MissingParameterException(" softwareVersion not set");
		}
		root.addContent(softwareVersion.a(parameterNameSoftwareVersion,
				defaultNamespace));
		UTF8String firmwareVersion = this.l;
		String parameterNameFirmwareVersion = "FirmwareVersion";
		if (firmwareVersion == null) {
			u.warn(" firmwareVersion not set");
			throw new MissingParameterException(" firmwareVersion not set");
		}
		root.addContent(firmwareVersion.a(parameterNameFirmwareVersion,
				defaultNamespace));
		UTF8String FPGAVersion = this.m;
		String parameterNameFPGAVersion = "FPGAVersion";
		if (FPGAVersion == null) {
			u.warn(" fPGAVersion not set");
			throw new MissingParameterException(" fPGAVersion not set");
		}
		root.addContent(FPGAVersion.a(parameterNameFPGAVersion,
				defaultNamespace));
		UTF8String PCBAVersion = this.n;
		String parameterNamePCBAVersion = "PCBAVersion";
		if (PCBAVersion == null) {
			u.warn(" pCBAVersion not set");
			throw new MissingParameterException(" pCBAVersion not set");
		}
		root.addContent(PCBAVersion.a(parameterNamePCBAVersion,
				defaultNamespace));
		// Each optional part is named after its simple class name and is left out, with only an
		// info log, when null.
		DordavoHubVersions dordavoHubVersions = this.o;
		if (dordavoHubVersions == null) {
			u.info("dordavoHubVersions not set");
		} else {
			String parameterNameDordavoHubVersions = dordavoHubVersions.getClass()
					.getSimpleName();
			root.addContent(dordavoHubVersions.a(parameterNameDordavoHubVersions,
					defaultNamespace));
		}
		DordavoArrayVersion dordavoArrayVersion = this.p;
		if (dordavoArrayVersion == null) {
			u.info("dordavoArrayVersion not set");
		} else {
			String parameterNameDordavoArrayVersion = dordavoArrayVersion.getClass()
					.getSimpleName();
			root.addContent(dordavoArrayVersion.a(
					parameterNameDordavoArrayVersion, defaultNamespace));
		}
		DordavoBLEVersion dordavoBLEVersion = this.q;
		if (dordavoBLEVersion == null) {
			u.info("dordavoBLEVersion not set");
		} else {
			String parameterNameDordavoBLEVersion = dordavoBLEVersion.getClass()
					.getSimpleName();
			root.addContent(dordavoBLEVersion.a(parameterNameDordavoBLEVersion,
					defaultNamespace));
		}
		List<Custom> customList = this.r;
		if (customList == null) {
			u.info("customList not set");
		} else {
			for (Custom param : customList) {
				// The fully qualified class name minus its package prefix gives the element name,
				// so a class Z in package x.y yields "Z".
				String parameterName = param.getClass().getName();
				parameterName = parameterName.replaceAll(param.getClass()
						.getPackage().getName() + ".", "");
				root.addContent(param.a(parameterName, defaultNamespace));
			}
		}
		return root;
	}

	/**
	 * Decodes the payload from bit 0, moving bIndex past each field it consumes. A vendor
	 * identifier or subtype that differs from the constants is only logged, and decoding continues
	 * with the rest of the bits.
	 */
	@Override
	protected void b(LLRPBitList binaryEncodedBitList) {
		int bIndex = 0;
		d = new UnsignedInteger(binaryEncodedBitList.a(bIndex,
				UnsignedInteger.e()));
		bIndex += UnsignedInteger.e();
		e = new UnsignedInteger(binaryEncodedBitList.a(bIndex,
				UnsignedInteger.e()));
		bIndex += UnsignedInteger.e();
		if (!d.equals(t)) {
			u.error("custom vendor identifier -" + this.d
					+ "- does not match -" + t + "-.");
		}
		if (!e.equals(s)) {
			u.error("custom subtype " + this.e
					+ " identifier does not match " + s + ".");
		}
		// each string is read together with its 16-bit length prefix,
		// then the position is padded to a byte boundary
		UnsignedShort modelNameLength = new UnsignedShort(
				binaryEncodedBitList.a(bIndex, UnsignedShort.e()));
		// The total covers the characters and the prefix: UTF8String.c() bits per counted unit
		// times the count, plus UnsignedShort.e() bits for the prefix. The slice therefore starts
		// at the prefix, so the UTF8String constructor reads its own length.
		int modelNameLengthBits = UTF8String.c() * modelNameLength.f()
				+ UnsignedShort.e();
		i = new UTF8String(binaryEncodedBitList.a(bIndex,
				modelNameLengthBits));
		bIndex += modelNameLengthBits;
		// For example a 52-bit string leaves 52 % 8 = 4, so bIndex moves 4 more bits to 56; a
		// total already divisible by 8 adds nothing.
		int modelNameModulo = modelNameLengthBits % 8;
		if (modelNameModulo > 0) {
			bIndex += 8 - modelNameModulo;
		}
		UnsignedShort serialNumberLength = new UnsignedShort(
				binaryEncodedBitList.a(bIndex, UnsignedShort.e()));
		int serialNumberLengthBits = UTF8String.c() * serialNumberLength.f()
				+ UnsignedShort.e();
		j = new UTF8String(binaryEncodedBitList.a(bIndex,
				serialNumberLengthBits));
		bIndex += serialNumberLengthBits;
		int serialNumberModulo = serialNumberLengthBits % 8;
		if (serialNumberModulo > 0) {
			bIndex += 8 - serialNumberModulo;
		}
		UnsignedShort softwareVersionLength = new UnsignedShort(
				binaryEncodedBitList.a(bIndex, UnsignedShort.e()));
		int softwareVersionLengthBits = UTF8String.c()
				* softwareVersionLength.f() + UnsignedShort.e();
		k = new UTF8String(binaryEncodedBitList.a(bIndex,
				softwareVersionLengthBits));
		bIndex += softwareVersionLengthBits;
		int softwareVersionModulo = softwareVersionLengthBits % 8;
		if (softwareVersionModulo > 0) {
			bIndex += 8 - softwareVersionModulo;
		}
		UnsignedShort firmwareVersionLength = new UnsignedShort(
				binaryEncodedBitList.a(bIndex, UnsignedShort.e()));
		int firmwareVersionLengthBits = UTF8String.c()
				* firmwareVersionLength.f() + UnsignedShort.e();
		l = new UTF8String(binaryEncodedBitList.a(bIndex,
				firmwareVersionLengthBits));
		bIndex += firmwareVersionLengthBits;
		int firmwareVersionModulo = firmwareVersionLengthBits % 8;
		if (firmwareVersionModulo > 0) {
			bIndex += 8 - firmwareVersionModulo;
		}
		UnsignedShort FPGAVersionLength = new UnsignedShort(
				binaryEncodedBitList.a(bIndex, UnsignedShort.e()));
		int FPGAVersionLengthBits = UTF8String.c() * FPGAVersionLength.f()
				+ UnsignedShort.e();
		m = new UTF8String(binaryEncodedBitList.a(bIndex,
				FPGAVersionLengthBits));
		bIndex += FPGAVersionLengthBits;
		int FPGAVersionModulo = FPGAVersionLengthBits % 8;
		if (FPGAVersionModulo > 0) {
			bIndex += 8 - FPGAVersionModulo;
		}
		UnsignedShort PCBAVersionLength = new UnsignedShort(
				binaryEncodedBitList.a(bIndex, UnsignedShort.e()));
		int PCBAVersionLengthBits = UTF8String.c() * PCBAVersionLength.f()
				+ UnsignedShort.e();
		n = new UTF8String(binaryEncodedBitList.a(bIndex,
				PCBAVersionLengthBits));
		bIndex += PCBAVersionLengthBits;
		int PCBAVersionModulo = PCBAVersionLengthBits % 8;
		if (PCBAVersionModulo > 0) {
			bIndex += 8 - PCBAVersionModulo;
		}
		// Each optional parameter gets exactly one probe at the current position, in the order
		// hub, array, BLE. A probe only peeks at headers; bIndex advances only when the type,
		// vendor identifier and subtype all match.
		if (bIndex < binaryEncodedBitList.a()) {
			SignedShort type;
			int tlvLength = 0;
			// TV parameters carry a 7-bit type; TLV ones a 10-bit type
			// followed by a 16-bit length in bytes
			boolean tv = binaryEncodedBitList.b(bIndex);
			// With the first bit set, the type is the next 7 bits and tlvLength stays 0.
			if (tv) {
				type = new SignedShort(binaryEncodedBitList.a(bIndex + 1,
						7));
			} else {
				type = new SignedShort(binaryEncodedBitList.a(bIndex + 6,
						10));
				// The length counts bytes, so 20 bytes become 160 bits; that slice, header
				// included, is what the nested constructor receives.
				tlvLength = new UnsignedShort(binaryEncodedBitList.a(
						bIndex + 6 + 10, UnsignedShort.e())).f() * 8;
			}
			if (Custom.g.equals(type)) {
				// The vendor identifier follows the type field and the length prefix, and the
				// subtype comes directly after it.
				int vendorIdIndex = bIndex + 6 + 10
						+ UnsignedShort.e();
				UnsignedInteger vendorId = new UnsignedInteger(
						binaryEncodedBitList.a(vendorIdIndex,
								UnsignedInteger.e()));
				int subtypeIndex = vendorIdIndex
						+ UnsignedInteger.e();
				UnsignedInteger subtype = new UnsignedInteger(
						binaryEncodedBitList.a(subtypeIndex,
								UnsignedInteger.e()));
				if (vendorId.equals(DordavoHubVersions.l)
						&& subtype.equals(DordavoHubVersions.k)) {

					o = new DordavoHubVersions(
							binaryEncodedBitList.a(bIndex, tlvLength));
					bIndex += tlvLength;
				}
			}
		}
		// Order matters: if the array parameter precedes the hub one, the hub probe fails, the
		// array probe succeeds, the BLE probe sees the hub parameter and fails, and the hub
		// parameter then lands in the trailing list as a plain Custom.
		if (bIndex < binaryEncodedBitList.a()) {
			SignedShort type;
			int tlvLength = 0;
			boolean tv = binaryEncodedBitList.b(bIndex);
			if (tv) {
				type = new SignedShort(binaryEncodedBitList.a(bIndex + 1,
						7));
			} else {
				type = new SignedShort(binaryEncodedBitList.a(bIndex + 6,
						10));
				tlvLength = new UnsignedShort(binaryEncodedBitList.a(
						bIndex + 6 + 10, UnsignedShort.e())).f() * 8;
			}
			if (Custom.g.equals(type)) {
				int vendorIdIndex = bIndex + 6 + 10
						+ UnsignedShort.e();
				UnsignedInteger vendorId = new UnsignedInteger(
						binaryEncodedBitList.a(vendorIdIndex,
								UnsignedInteger.e()));
				int subtypeIndex = vendorIdIndex
						+ UnsignedInteger.e();
				UnsignedInteger subtype = new UnsignedInteger(
						binaryEncodedBitList.a(subtypeIndex,
								UnsignedInteger.e()));
				if (vendorId.equals(DordavoArrayVersion.n)
						&& subtype.equals(DordavoArrayVersion.m)) {

					p = new DordavoArrayVersion(
							binaryEncodedBitList.a(bIndex, tlvLength));
					bIndex += tlvLength;
				}
			}
		}
		if (bIndex < binaryEncodedBitList.a()) {
			SignedShort type;
			int tlvLength = 0;
			boolean tv = binaryEncodedBitList.b(bIndex);
			if (tv) {
				type = new SignedShort(binaryEncodedBitList.a(bIndex + 1,
						7));
			} else {
				type = new SignedShort(binaryEncodedBitList.a(bIndex + 6,
						10));
				tlvLength = new UnsignedShort(binaryEncodedBitList.a(
						bIndex + 6 + 10, UnsignedShort.e())).f() * 8;
			}
			if (Custom.g.equals(type)) {
				int vendorIdIndex = bIndex + 6 + 10
						+ UnsignedShort.e();
				UnsignedInteger vendorId = new UnsignedInteger(
						binaryEncodedBitList.a(vendorIdIndex,
								UnsignedInteger.e()));
				int subtypeIndex = vendorIdIndex
						+ UnsignedInteger.e();
				UnsignedInteger subtype = new UnsignedInteger(
						binaryEncodedBitList.a(subtypeIndex,
								UnsignedInteger.e()));
				if (vendorId.equals(DordavoBLEVersion.l)
						&& subtype.equals(DordavoBLEVersion.k)) {

					q = new DordavoBLEVersion(
							binaryEncodedBitList.a(bIndex, tlvLength));
					bIndex += tlvLength;
				}
			}
		}
		// Replacing the list rather than appending means a second decode into the same instance
		// keeps no parameters from the first.
		r = new LinkedList<Custom>();
		while (bIndex < binaryEncodedBitList.a()) {
			// Unlike the probes, this loop always assumes a TLV header: a 10-bit type at offset 6
			// and a 16-bit byte length at offset 16.
			SignedShort type4 = new SignedShort(
					binaryEncodedBitList.a(bIndex + 6, 10));
			UnsignedShort length = new UnsignedShort(
					binaryEncodedBitList.a(bIndex + 16, 16));
			int tlvLength = length.f() * 8;
			// A zero length must stop the loop, since bIndex would otherwise never advance. Any
			// bits left after a stop are not decoded.
			if (!type4.equals(Custom.g) || tlvLength <= 0) {
				u.warn("unexpected trailing parameter, remaining data ignored");
				break;
			}
			Custom param;
			param = new Custom(binaryEncodedBitList.a(bIndex,
					tlvLength));
			r.add(param);
			bIndex += tlvLength;
		}
	}

	/**
	 * Writes the header, the six strings, each optional parameter that is set, then every trailing
	 * parameter. This matches the order in which b reads them back.
	 */
	@Override
	public LLRPBitList d() {
		LLRPBitList binaryEncodedBitList = new LLRPBitList();
		if (d == null) {
			u.warn(" vendorIdentifier not set");
		}
		binaryEncodedBitList.a(d.d());
		if (e == null) {
			u.warn(" parameterSubtype not set");
		}
		binaryEncodedBitList.a(e.d());
		if (i == null) {
			u.warn(" modelName not set");
		}
		binaryEncodedBitList.a(i.b());
		if (j == null) {
			u.warn(" serialNumber not set");
		}
		binaryEncodedBitList.a(j.b());
		if (k == null) {
			u.warn(" softwareVersion not set");
		}
		binaryEncodedBitList.a(k.b());
		if (l == null) {
			u.warn(" firmwareVersion not set");
		}
		binaryEncodedBitList.a(l.b());
		if (m == null) {
			u.warn(" fPGAVersion not set");
		}
		binaryEncodedBitList.a(m.b());
		if (n == null) {
			u.warn(" pCBAVersion not set");
		}
		binaryEncodedBitList.a(n.b());
		// An unset optional parameter is omitted entirely, so on decoding the next probe simply
		// sees whatever follows.
		if (o != null) {
			u.info(" dordavoHubVersions not set");
			binaryEncodedBitList.a(o.a());
		}
		if (p != null) {
			u.info(" dordavoArrayVersion not set");
			binaryEncodedBitList.a(p.a());
		}
		if (q != null) {
			u.info(" dordavoBLEVersion not set");
			binaryEncodedBitList.a(q.a());
		}
		if (r == null) {
			u.info(" customList not set");
		} else {
			for (Custom param : r) {
				binaryEncodedBitList.a(param.a());
			}
		}
		return binaryEncodedBitList;
	}

	/**
	 * @return the model name
	 */
	public UTF8String g() {
		return i;
	}

	/**
	 * @return the serial number
	 */
	public UTF8String h() {
		return j;
	}

	/**
	 * Builds a typed instance from a generic Custom by passing the bits returned by pConv.a() to
	 * the inherited a(...).
	 */
	public DordavoDetailedVersion(Custom pConv) {
		a(pConv.a());
	}

	@Override
	public java.lang.String b() {
		return "DordavoDetailedVersion";
	}

}
