package org.weldalia.ltk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;

import org.junit.Test;
import org.weldalia.ltk.exceptions.InvalidLLRPMessageException;
import org.weldalia.ltk.generated.LLRPMessageFactory;
import org.weldalia.ltk.generated.custom.parameters.DordavoPeakRSSI;
import org.weldalia.ltk.generated.messages.RO_ACCESS_REPORT;
import org.weldalia.ltk.generated.parameters.AntennaID;
import org.weldalia.ltk.generated.parameters.EPC_96;
import org.weldalia.ltk.generated.parameters.TagReportData;
import org.weldalia.ltk.types.Integer96_HEX;
import org.weldalia.ltk.types.SignedShort;
import org.weldalia.ltk.types.UnsignedInteger;
import org.weldalia.ltk.types.UnsignedShort;

/**
 * Round-trips one RO_ACCESS_REPORT through the LLRP binary codec and checks that bad framing is
 * refused.
 */
public class LtkCodecTest {
	private static final String EPC = "300833B2DDD9014000000001";

	private static byte[] bytes(int... values) {
		byte[] out = new byte[values.length];
		for (int i = 0; i < values.length; i++) {
			out[i] = (byte) values[i];
		}
		return out;
	}

	/**
	 * Message ID 7 and one TagReportData with EPC, antenna 2 and peak RSSI -6550; the expected
	 * octets below follow from these values.
	 */
	private static RO_ACCESS_REPORT report() {
		EPC_96 epc = new EPC_96();
		epc.a(new Integer96_HEX(EPC));
		AntennaID antenna = new AntennaID();
		antenna.a(new UnsignedShort(2));
		DordavoPeakRSSI rssi = new DordavoPeakRSSI();
		rssi.a(new SignedShort(-6550));
		TagReportData data = new TagReportData();
		data.a(epc);
		data.a(antenna);
		data.a(rssi);
		RO_ACCESS_REPORT report = new RO_ACCESS_REPORT();
		report.a(new UnsignedInteger(7));
		report.a(data);
		return report;
	}

	/**
	 * Header 3+3+10 bits, length, ID; a TLV TagReportData holding a TV EPC_96, a TV AntennaID
	 * and the vendor's Custom peak RSSI, which decodes back into its own class.
	 */
	@Test
	public void reportEncodesToStandardBytesAndDecodesBack() throws Exception {
		// 0x043D is version 1, type 61. Length 0x2C = 44 = 10 header + 34 TagReportData (0x00F0).
		// 0x8D = TV bit + type 13, 0x81 = type 1. Custom 0x03FF, length 14 = 4 header + 4 vendor +
		// 4 subtype + 2 value; -6550 is 0xE66A.
		byte[] expected = bytes(0x04, 0x3D, 0, 0, 0, 0x2C, 0, 0, 0, 7,
				0x00, 0xF0, 0x00, 0x22,
				0x8D, 0x30, 0x08, 0x33, 0xB2, 0xDD, 0xD9, 0x01, 0x40, 0, 0, 0, 0x01,
				0x81, 0x00, 0x02,
				0x03, 0xFF, 0x00, 0x0E, 0, 0, 0x65, 0x1A, 0, 0, 0x07, 0xED, 0xE6, 0x6A);
		byte[] encoded = report().encodeBinary();
		assertArrayEquals(expected, encoded);

		RO_ACCESS_REPORT decoded = (RO_ACCESS_REPORT) LLRPMessageFactory.createLLRPMessage(encoded);
		assertEquals(7, decoded.d().f());
		TagReportData data = decoded.j().get(0);
		assertEquals(EPC, ((EPC_96) data.k()).e().toString());
		assertEquals(2, data.h().e().b());
		assertTrue(data.j().get(0) instanceof DordavoPeakRSSI);
		assertEquals(-6550, ((DordavoPeakRSSI) data.j().get(0)).g().f());
	}

	@Test
	public void truncatedOrWrongLengthMessageIsRefused() {
		byte[] encoded = report().encodeBinary();
		// Three messages that do not match the 44-octet length field: 3 octets short, only 6
		// (under the 10-octet header), and 2 extra.
		byte[][] bad = {Arrays.copyOf(encoded, encoded.length - 3), Arrays.copyOf(encoded, 6), Arrays.copyOf(encoded, encoded.length + 2)};
		for (byte[] message : bad) {
			try {
				LLRPMessageFactory.createLLRPMessage(message);
				fail("accepted " + message.length + " octets");
			} catch (InvalidLLRPMessageException expected) {
			}
		}
		// a parameter whose length overruns the message body
		encoded[13] = 0x40;
		// Octet 13 is the low byte of TagReportData's length: 0x0040 = 64 overruns the 34 octets
		// left after the header, while the message length still matches.
		try {
			LLRPMessageFactory.createLLRPMessage(encoded);
			fail("accepted an overrunning parameter");
		} catch (InvalidLLRPMessageException expected) {
		}
	}
}
