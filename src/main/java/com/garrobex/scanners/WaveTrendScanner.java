/*
 * Decodes fixed 38-byte WaveTrend tag reports from a buffered byte stream. parsePacket finds the
 * five-byte start marker in the buffer and waits until 38 bytes from the marker have arrived. It
 * then hands that slice to parseData and keeps any trailing bytes in m_strSavedData for the next
 * call. parseData checks two checksums. When both match, it turns the TAC, CSC and tag ID fields
 * into decimal strings and stores them in m_strTrueData and m_baTrueData.
 */
package com.garrobex.scanners;

import org.apache.http.util.ByteArrayBuffer;
import java.math.BigInteger;
import java.nio.charset.Charset;

public class WaveTrendScanner extends Scanner {

	static final int PACKET_LENGTH = 38;

	private static final byte PROTOCOL_BEGIN[] = { 85, 32, 80, 1, 2 };

	/**
	 * Built from PROTOCOL_BEGIN by each constructor, and it must be set before parsePacket
	 * searches for it.
	 */
	private static String STR_PROTOCOL_BEGIN;

	String m_strResponse = "";

	WaveTrendScanner(final String device_name, final String device_addr,
			final ScannerCallbacks cb, int scan_num) {
		super(device_name, device_addr, cb, scan_num);
		m_iScannerType = SCANNER_WAVETREND;
		m_iStartByte = START_BYTE_NONE;
		m_iActionByte = ACTION_BYTE_CR;

		ScannerHandler.gLogger.putt("WaveTrend scanner object created\n");
		STR_PROTOCOL_BEGIN = new String(PROTOCOL_BEGIN);
	}

	/**
	 * Copies length bytes starting at offs from the buffer's current contents; the caller keeps
	 * offs + length within the buffer.
	 */
	private byte[] subarray(ByteArrayBuffer ba, int offs, int length) {
		byte[] res = new byte[length];
		int idx = 0;
		byte[] source = ba.toByteArray();

		while (idx < length)
			res[idx] = source[idx++ + offs];

		return res;
	}

	/**
	 * Adds bytes 8 and 9 and then bytes 13 through length-1, keeping Java's remainder mod 256
	 * after each step; parseData passes 26, so bytes 13..25 are summed and the result, cast to
	 * byte, is compared with byte 28.
	 */
	short CalcChecksum1(byte[] packet, int length) {
		short flag = (short) (((short) packet[8] + (short) packet[9]) % 256);

		for (int i = 13; i < length; i++)
			flag = (short) ((flag + (short) packet[i]) % 256);

		return flag;
	}

	/**
	 * XORs bytes 1 through length-1; parseData passes data.length - 1, so for 38 bytes it covers
	 * bytes 1..36 and leaves out the checksum at byte 37.
	 */
	short CalcChecksum2(byte[] packet, int length) {
		short flag = 0;

		for (int i = 1; i < length; i++)
			flag ^= packet[i];

		return flag;
	}

	public void parseData(byte[] data) {
		ScannerHandler.gLogger.putt("parseData\n");
		if (isCurGenuine)
			ScannerHandler.gLogger.putHex(data);
		byte flag1 = (byte) this.CalcChecksum1(data, 26);
		if (flag1 == data[28]) {
			flag1 = (byte) this.CalcChecksum2(data, data.length - 1);

			if (flag1 == data[37]) {
				ScannerHandler.gLogger.putt(
						"Detected TagID: <%02X><%02X><%02X><%02X>\n", data[21],
						data[22], data[23], data[24]);
				ScannerHandler.gLogger.putt(
						"Detected CSC: <%02X><%02X><%02X>\n", data[18],
						data[19], data[20]);
				ScannerHandler.gLogger.putt(
						"Detected TAC: <%02X><%02X><%02X><%02X>\n", data[14],
						data[15], data[16], data[17]);

				byte tac[] = new byte[4];
				byte tag_id[] = new byte[4];
				byte csc[] = new byte[3];

				System.arraycopy(data, 14, tac, 0, 4);
				System.arraycopy(data, 21, tag_id, 0, 4);
				System.arraycopy(data, 18, csc, 0, 3);

				// BigInteger reads each array as big-endian two's complement, so tag ID bytes 00
				// 00 01 02 become "258", and a field whose first byte has its top bit set comes
				// out negative.
				BigInteger bi_tac = new BigInteger(tac);
				BigInteger bi_tag_id = new BigInteger(tag_id);
				BigInteger bi_csc = new BigInteger(csc);

				String sTagID = bi_tag_id.toString();
				String sCsc = bi_csc.toString();
				String sTac = bi_tac.toString();
				m_strTrueData = new String(sTagID + "," + sCsc + ","
						+ sTac);
                m_baTrueData.clear();
                appendBytes(m_baTrueData, m_strTrueData);
				if( !isCurGenuine )
					ScannerHandler.gLogger.putt("result value: %s\n", "Unlicensed SDM.");
				else
					ScannerHandler.gLogger.putt("result value: %s\n", m_strTrueData);
			} else {
				ScannerHandler.gLogger.putt("Checksum2 is wrong: %d must be %d\n",
						flag1, data[37]);
			}
		} else {
			ScannerHandler.gLogger.putt("Checksum1 is wrong: %d must be %d\n", flag1,
					data[28]);
		}
	}

	protected boolean parsePacket(final ByteArrayBuffer packet) {
		ScannerHandler.gLogger.putt("WaveTrendScanner.parsePacket\n");
		String packet_w_prefix = new String(packet.toByteArray(), Charset.forName("ISO-8859-1"));
		ScannerHandler.gLogger.putt("packet: (%d-%d)\n", packet_w_prefix.length(), packet.length());

		if( isCurGenuine )
			ScannerHandler.gLogger.putHex(packet.toByteArray());
		// The marker is found by string search over the buffer decoded as ISO-8859-1, one char per
		// byte, so start is also the byte index.
		int start = packet_w_prefix.indexOf(STR_PROTOCOL_BEGIN);
		// A short buffer with no marker yet may still be filling, so it is kept; a buffer of 38 or
		// more bytes with no marker is discarded below.
		if (packet.length() < PACKET_LENGTH && start == -1) {
			ScannerHandler.gLogger.putt("packet is not full\n");
			return false;
		}
		if ((start == -1)) {
			packet.clear();
			ScannerHandler.gLogger.putt("packet begin not found\n");
			return false;
		}

		ScannerHandler.gLogger.putt("packet begin found at %d\n", start);

		// Index just past the packet: with the marker at 5 in a 50-byte buffer this is 43, so
		// bytes 5..42 are parsed and the 7 bytes 43..49 are saved.
		int leftover = start + PACKET_LENGTH;
		if (leftover > packet.length()) {
			ScannerHandler.gLogger.putt("packet is not full\n");
			return false;
		}

		ScannerHandler.gLogger.putt("packet end %d\n", leftover);

		parseData((leftover < packet.length()) ?
				subarray(packet, start, PACKET_LENGTH) :
				subarray(packet, start, packet.length() - start));

		m_strSavedData.clear();
		if(packet.length() > leftover) {
			byte[] dataLeftover = subarray(packet, leftover, packet.length() - leftover);
			m_strSavedData.append(dataLeftover, 0, dataLeftover.length);
		}
		ScannerHandler.gLogger.putt("new saved packet length %d\n", m_strSavedData.length());

		return true;
	}

	public void startConfig() {
		ScannerHandler.gLogger.putt("WaveTrendScanner.startConfig\n");
		super.startConfig();
		finishMode();
	}
}
