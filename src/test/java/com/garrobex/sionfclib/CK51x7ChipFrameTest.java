package com.garrobex.sionfclib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garrobex.sioutils.RS4ContactlessConfig;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The RS4 reader's UART frames as the chip builds and reads them: 7E, address 00, CCID-style
 * message, CRC-16/X-25 high byte first, 7E, with 7D/7E escaped in between.
 */
@RunWith(RobolectricTestRunner.class)
public class CK51x7ChipFrameTest {

	/** PC/SC contactless ATR: standard 03 (ISO 14443 A), card name 00 03 (MIFARE Ultralight). */
	static final byte[] ATR_ULTRALIGHT = bytes(0x3B, 0x8F, 0x80, 0x01, 0x80, 0x4F, 0x0C, 0xA0, 0x00, 0x00,
			0x03, 0x06, 0x03, 0x00, 0x03, 0x00, 0x00, 0x00, 0x00, 0x68);
	static final byte[] SW_OK = bytes(0x90, 0x00);

	static class Host implements BasicChipInterface {
		final List<byte[]> sent = new ArrayList<>();
		final List<String> csns = new ArrayList<>();
		final List<String> jobs = new ArrayList<>();
		BasicTag discovered;

		public void newCSN(String csn) { csns.add(csn); }
		public void newPACS(byte[] pacs) { }
		public void contactlessConfigRead(RS4ContactlessConfig cc) { }
		public void sendData(byte[] buffer) { sent.add(buffer); }
		public void messageCardArrived() { }
		public void messageCardRemoved() { }
		public void messageCardDiscovered(BasicTag tag) { discovered = tag; }
		public void jobDone(int job, int status) { jobs.add(job + "=" + status); }
		public void showMessage(String msg) { }
		public Context getContext() { return RuntimeEnvironment.getApplication(); }
		byte[] last() { return sent.get(sent.size() - 1); }
	}

	final Host host = new Host();
	final Sio_CK51x7Chip chip = new Sio_CK51x7Chip(host);

	static byte[] bytes(int... v) {
		byte[] b = new byte[v.length];
		for (int i = 0; i < v.length; i++) b[i] = (byte) v[i];
		return b;
	}

	static byte[] concat(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) out.write(p, 0, p.length);
		return out.toByteArray();
	}

	/** CRC-16/X-25: reflected polynomial 0x1021 (0x8408), initial FFFF, final XOR FFFF. */
	static int crcX25(byte[] data) {
		int crc = 0xFFFF;
		for (byte b : data) {
			crc ^= b & 0xFF;
			for (int k = 0; k < 8; k++) crc = (crc & 1) != 0 ? (crc >>> 1) ^ 0x8408 : crc >>> 1;
		}
		return ~crc & 0xFFFF;
	}

	/** 7E, escaped (address 00, message, CRC high, CRC low), 7E. */
	static byte[] frame(byte[] message) {
		byte[] body = concat(new byte[] { 0 }, message);
		int crc = crcX25(body);
		body = concat(body, bytes(crc >> 8, crc));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x7E);
		for (byte b : body) {
			if (b == 0x7D || b == 0x7E) {
				out.write(0x7D);
				out.write(b ^ 0x20);
			} else out.write(b);
		}
		out.write(0x7E);
		return out.toByteArray();
	}

	/** Message: type, little-endian length, slot 00, sequence (the command id), 00, 00 00, data. */
	static byte[] message(int type, int seq, byte[] data) {
		return concat(bytes(type, data.length, 0, 0, 0, 0, seq, 0, 0, 0), data);
	}

	/** Reader's data block (0x80) answering command seq. */
	static byte[] answer(int seq, byte[]... apdu) {
		return frame(message(0x80, seq, concat(apdu)));
	}

	void insertUltralight() {
		insert(ATR_ULTRALIGHT);
		assertEquals(3, host.discovered.getCurrentOffset());
	}

	void insert(byte[] atr) {
		chip.processIncomingData(frame(bytes(0x50, 0x03)));			// slot change: card present
		assertArrayEquals(frame(message(0x6F, 5, new byte[0])), host.last());
		chip.processIncomingData(answer(5, atr, SW_OK));
		assertArrayEquals(frame(message(0x62, 1, new byte[0])), host.last());	// card power on
		chip.processIncomingData(answer(1));
	}

	/** "RS4 tag!" goes out in two 4-byte update-binary commands from block first on, and the write job ends well. */
	void writesRs4Tag(int first) {
		assertArrayEquals(frame(message(0x6F, 9, bytes(0xFF, 0xD6, 0x00, first, 0x04, 'R', 'S', '4', ' '))), host.last());
		chip.processIncomingData(answer(9, SW_OK));
		assertArrayEquals(frame(message(0x6F, 9, bytes(0xFF, 0xD6, 0x00, first + 1, 0x04, 't', 'a', 'g', '!'))), host.last());
		chip.processIncomingData(answer(9, SW_OK));
		assertEquals("[129=1]", host.jobs.toString());
	}

	@Test
	public void csnAndUserDataReadThroughReaderFrames() {
		assertEquals(0x906E, crcX25("123456789".getBytes(StandardCharsets.US_ASCII)));
		insertUltralight();

		chip.sendState108();
		assertArrayEquals(frame(message(0x6F, 4, bytes(0xFF, 0xCA, 0x00, 0x00, 0x00))), host.last());
		chip.processIncomingData(answer(4, bytes(0x04, 0xA1, 0xB2, 0xC3, 0xD4, 0xE5, 0xF6), SW_OK));
		assertEquals("[F6E5D4C3B2A104]", host.csns.toString());

		// 24 bytes = pages up to 6: tag info pages 2 to 5 first, then user pages 4 and 5
		chip.setCardType(24);
		assertArrayEquals(frame(message(0x6F, 8, bytes(0xFF, 0xB0, 0x00, 0x02, 0x04))), host.last());
		chip.processIncomingData(answer(8, bytes(0x04, 0xA1, 0x00, 0x00), SW_OK));	// lock bytes 00 00
		chip.processIncomingData(answer(8, bytes(0x00, 0x00, 0x00, 0x00), SW_OK));	// blank page 3
		chip.processIncomingData(answer(8, bytes('R', 'S', '4', ' '), SW_OK));
		chip.processIncomingData(answer(8, bytes('t', 'a', 'g', '!'), SW_OK));
		assertArrayEquals(frame(message(0x6F, 8, bytes(0xFF, 0xB0, 0x00, 0x04, 0x04))), host.last());
		chip.processIncomingData(answer(8, bytes('R', 'S', '4', ' '), SW_OK));
		chip.processIncomingData(answer(8, bytes('t', 'a', 'g', '!'), SW_OK));

		assertEquals("[108=1, 102=1]", host.jobs.toString());
		assertEquals("5253342074616721", chip.getTag().getBufferHex());
	}

	@Test
	public void badCrcIsDroppedAndShortDataEndsTheJob() {
		insertUltralight();
		chip.sendState108();
		byte[] good = answer(4, bytes(0x04, 0xA1, 0xB2, 0xC3), SW_OK);

		byte[] badCrc = good.clone();
		badCrc[badCrc.length - 2] ^= 0x01;
		assertEquals(0, chip.processIncomingData(badCrc).length);
		// a frame without its closing flag is handed back for the next call
		byte[] head = Arrays.copyOf(good, 9);
		assertArrayEquals(head, chip.processIncomingData(head));
		assertTrue(host.csns.isEmpty() && host.jobs.isEmpty());

		// the data length claims more bytes than the frame holds: no data, no status word
		byte[] longer = message(0x80, 4, concat(bytes(0x04, 0xA1, 0xB2, 0xC3), SW_OK));
		longer[1] = 0x20;
		chip.processIncomingData(frame(longer));
		assertTrue(host.csns.isEmpty());
		assertEquals("[108=0]", host.jobs.toString());
	}

	/** Text written to an Ultralight fills its user pages from page 4, leaving page 3 (one-time programmable) as it is. */
	@Test
	public void ultralightTextIsWrittenFromTheFirstUserPage() {
		insertUltralight();
		chip.setBlockText(4, "RS4 tag!");
		for (int page = 2; page < 6; page++)	// tag info pages 2 to 5: lock bytes 00 00, blank
			chip.processIncomingData(answer(8, bytes(0x04, 0xA1, 0x00, 0x00), SW_OK));
		writesRs4Tag(4);
	}

	/** Text written to an ISO 15693 tag from block 2 takes as many blocks from there as it needs. */
	@Test
	public void iso15693TextIsWrittenFromItsStartBlock() {
		byte[] atr = ATR_ULTRALIGHT.clone();
		atr[12] = 0x0B;	// standard: ISO 15693
		insert(atr);
		chip.setBlockText(2, "RS4 tag!");
		writesRs4Tag(2);
	}

	/** An NDEF read that has reached the start marker but not yet its length bytes is not full. */
	@Test
	public void ndefMessageIsNotFullBeforeItsLength() {
		BasicTag tag = new TagMifareUltralight(chip);
		assertFalse(tag.isNdefDataFull(bytes(0xFE, 0x00, 0x00, 0x03)));
		assertFalse(tag.isNdefDataFull(bytes(0xFE, 0x00, 0x03, 0xFF)));
	}
}
