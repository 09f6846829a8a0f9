package com.garrobex.scanners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.garrobex.loggerlib.Logger;
import com.garrobex.scanners.nf4.CardCommands;
import com.garrobex.serialdevicemanager.devicemanager.SdmTestHost;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Frames of three reader families, driven through ScannerHandler as BluetoothService drives it
 * (configured with the device's settings, bytes attached and parsed, packets and posted data
 * taken as the host gets them), with the frames built by each scanner class's own protocol code.
 */
@RunWith(RobolectricTestRunner.class)
public class ScannerFramesTest {
	static final String ADDR = "00:11:22:33:44:55";
	Reader reader;
	SdmTestHost host;

	@After
	public void tearDown() {
		reader.handler.releaseResource();
		if (host != null)
			host.stop();
	}

	@Test
	public void barcodeScannerPostsWhatLiesBetweenItsPrefixAndSuffix() {
		ScannerParams params = new ScannerParams();
		params.iStartByte = Scanner.START_BYTE_STX;
		params.iActionByte = Scanner.ACTION_BYTE_CR;
		reader = new Reader("BC-7", params);
		reader.receive(("\u0002ABC-123\r\u0002XYZ").getBytes(StandardCharsets.ISO_8859_1));
		reader.receive("789\r".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(Arrays.asList("ABC-123", "XYZ789"), reader.posted);

		// a frame without the prefix is dropped and the user is told
		reader.receive("NOPREFIX\r".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(2, reader.posted.size());
		assertTrue(reader.messages.contains(123));
	}

	/** Bytes before the prefix that hold the suffix are dropped, and the barcode after the prefix is posted. */
	@Test
	public void barcodeScannerLooksForTheSuffixAfterThePrefix() {
		ScannerParams params = new ScannerParams();
		params.iStartByte = Scanner.START_BYTE_STX;
		params.iActionByte = Scanner.ACTION_BYTE_CR;
		reader = new Reader("BC-7", params);
		reader.receive("9\r\u0002ABC\r".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(Arrays.asList("ABC"), reader.posted);
	}

	@Test
	public void uhfReaderPostsEpcInTheChosenFormatAndByteOrder() {
		ScannerParams params = new ScannerParams();
		params.epc_posting_format = "HEX";
		params.byteOrderPost = Constants.DATA_POSTING_BYTE_ORDER[1];
		reader = new Reader("idChamp U5106", params);
		// the reader acknowledges each setup command it gets (status 0)
		while (!reader.sent.isEmpty()) {
			byte[] command = reader.sent.remove(0);
			reader.receive(CFRu5103Scanner.applyCRC16(new byte[] {0x05, 0x00, command[2], 0x00, 0x00, 0x00}));
		}
		// inventory answer: one tag, EPC of 12 bytes
		byte[] epc = {(byte) 0xE2, 0x00, 0x11, 0x22, 0x33, 0x44, 0x55, 0x66, 0x77, (byte) 0x88, (byte) 0x99, (byte) 0xAA};
		byte[] frame = new byte[20];
		System.arraycopy(new byte[] {0x13, 0x00, 0x01, 0x01, 0x01, 0x0C}, 0, frame, 0, 6);
		System.arraycopy(epc, 0, frame, 6, epc.length);
		reader.receive(CFRu5103Scanner.applyCRC16(frame));
		assertEquals(Arrays.asList("AA99887766554433221100E2"), reader.posted);
	}

	/** An inventory answer longer than 127 bytes (ten tags, length byte 0x88) posts every EPC. */
	@Test
	public void uhfReaderPostsEveryEpcOfALongInventoryAnswer() {
		ScannerParams params = new ScannerParams();
		params.epc_posting_format = "HEX";
		params.byteOrderPost = Constants.DATA_POSTING_BYTE_ORDER[0];
		reader = new Reader("idChamp U5106", params);
		while (!reader.sent.isEmpty()) {
			byte[] command = reader.sent.remove(0);
			reader.receive(CFRu5103Scanner.applyCRC16(new byte[] {0x05, 0x00, command[2], 0x00, 0x00, 0x00}));
		}
		// ten tags with an EPC of 12 bytes: 5 + 10 * 13 + 2 CRC bytes
		byte[] frame = new byte[137];
		System.arraycopy(new byte[] {(byte) 0x88, 0x00, 0x01, 0x01, 0x0A}, 0, frame, 0, 5);
		List<String> expected = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			frame[5 + i * 13] = 0x0C;
			frame[6 + i * 13] = (byte) 0xE2;
			frame[17 + i * 13] = (byte) i;
			expected.add(String.format("E2%020X%02X", 0, i));
		}
		reader.receive(CFRu5103Scanner.applyCRC16(frame));
		assertEquals(expected, reader.posted);
	}

	@Test
	public void nf4PostsTheTagIdInTheChosenFormat() throws InterruptedException {
		// the NF4's tag type settings come from the SDM's NF4 profiles: the SDM runs
		host = SdmTestHost.start();
		ScannerParams params = new ScannerParams();
		params.epc_posting_format = "DEC";
		params.byteOrderPost = Constants.DATA_POSTING_BYTE_ORDER[0];
		reader = new Reader("NF4-1234", params);
		assertEquals(new String(CardCommands.prepairSetTagTypes(RuntimeEnvironment.getApplication())), text(reader.sent.remove(0)));
		reader.receive("00\r".getBytes(StandardCharsets.ISO_8859_1));
		reader.handler.sendStartTrigger();
		for (int i = 0; i < 100 && reader.sent.isEmpty(); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		assertEquals(new String(CardCommands.searchTag()), text(reader.sent.remove(0)));
		// found, EM4102 (0x40), 40 bits, 5 bytes of ID
		reader.receive("0001402805010203040A\r".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(Arrays.asList(String.valueOf(0x010203040AL)), reader.posted);
	}

	/** An NF4 tag ID cut to its first bits counts them from the ID's first hex digit, leading zeros included. */
	@Test
	public void nf4CutsTheTagIdToItsFirstBits() throws InterruptedException {
		host = SdmTestHost.start();
		ScannerParams params = new ScannerParams();
		params.epc_posting_format = "DEC";
		params.byteOrderPost = Constants.DATA_POSTING_BYTE_ORDER[0];
		params.id_bit_count = 8;
		params.id_bit_count_side = true;
		reader = new Reader("NF4-1234", params);
		reader.sent.clear();
		reader.receive("00\r".getBytes(StandardCharsets.ISO_8859_1));
		reader.handler.sendStartTrigger();
		for (int i = 0; i < 100 && reader.sent.isEmpty(); i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		// EM4102 ID 01 02 03 04 0A: its first 8 bits are 0x01
		reader.receive("0001402805010203040A\r".getBytes(StandardCharsets.ISO_8859_1));
		assertEquals(Arrays.asList("1"), reader.posted);
	}

	/** An FS900 frame of a type no handler reads is skipped, and the frames after it are read. */
	@Test
	public void fs900SkipsAFrameOfUnknownTypeAndPostsTheTagAfterIt() {
		ScannerParams params = new ScannerParams();
		params.epc_posting_format = "HEX";
		params.tag_type = Constants.TAG_TYPE_LIST[0];
		reader = new Reader("FS901_1", params);
		reader.sent.clear();
		reader.handler.StartRfidSearchTag(params);
		assertEquals((byte) 0xC0, reader.sent.remove(0)[0]);
		reader.receive(fs900Crc(new byte[] {(byte) 0xC3, 0x02, 0x00, 0x00}));
		reader.receive(fs900Crc(new byte[] {(byte) 0xC0, 0x03, 0x00, 0x00, 0x00}));
		// tag frame: length byte 26, EPC of 12 bytes at 4 to 15
		byte[] tag = new byte[28];
		tag[0] = 0x01;
		tag[1] = 26;
		tag[4] = (byte) 0xE2;
		tag[15] = 0x2A;
		reader.receive(fs900Crc(tag));
		assertEquals(Arrays.asList("E2000000000000000000002A"), reader.posted);
	}

	/** IDBlue's answer to the status request its setup starts with ends the setup and gives the firmware. */
	@Test
	public void idBlueSetupEndsWithTheStatusAnswer() {
		reader = new Reader("IDBlue_01", new ScannerParams());
		assertEquals(0x23, reader.sent.remove(0)[0]);
		// status answer: code, 5 bytes of payload (firmware 01 02 03 at 5 to 7), XOR checksum
		byte[] answer = {0x23, 0x00, 0x05, 0x00, 0x00, 0x01, 0x02, 0x03, 0x00};
		for (int i = 0; i < 8; i++)
			answer[8] ^= answer[i];
		reader.receive(answer);
		assertTrue(reader.messages.contains(111));
		assertTrue(reader.messages.contains(156));
	}

	/** A GPS receiver without a fix (empty latitude and longitude) still has its position sent. */
	@Test
	public void gpsSendsThePositionOfASentenceWithoutAFix() {
		reader = new Reader("GPS-1", new ScannerParams());
		reader.receive("$GPRMC,123519.000,V,,,,,0.00,0.00,230394,,,N\r\n".getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(reader.messages.contains(168));
	}

	/** An FS900 frame: the CRC of all but its last two bytes put there, high byte first. */
	static byte[] fs900Crc(byte[] frame) {
		int crc = FS900Scanner.calculateChecksum(frame, frame.length - 2);
		frame[frame.length - 2] = (byte) (crc >> 8);
		frame[frame.length - 1] = (byte) crc;
		return frame;
	}

	static String text(byte[] b) {
		return new String(b, StandardCharsets.ISO_8859_1);
	}

	/** The scanner side of BluetoothService: what the scanner sends to the device and posts. */
	static class Reader implements ScannerCallbacks {
		final List<byte[]> sent = new ArrayList<>();
		final List<String> posted = new ArrayList<>();
		final List<Integer> messages = new ArrayList<>();
		final ScannerHandler handler;

		Reader(String name, ScannerParams params) {
			handler = new ScannerHandler(ADDR, name, "", this, 1, new Logger(), RuntimeEnvironment.getApplication(), -1);
			handler.setGenuine(false);
			handler.StartConfig(params);
		}

		void receive(byte[] data) {
			ByteArrayBuffer buffer = new ByteArrayBuffer(data.length);
			buffer.append(data, 0, data.length);
			handler.attach(buffer);
			while (handler.parse()) {
				ByteArrayBuffer packet = handler.getDataArray();
				if (packet != null && packet.length() > 0) {
					posted.add(new String(packet.toByteArray(), StandardCharsets.UTF_8));
					packet.clear();
				}
			}
		}

		@Override
		public void MgapPushVariable(String key, String value, String format) {
		}

		@Override
		public void SendMessage(String addr, int what, int arg1, Object obj) {
			messages.add(what);
			if (what == 103)
				sent.add(((byte[]) obj).clone());
			else if (what == 115)
				posted.add(new String((byte[]) obj, StandardCharsets.ISO_8859_1));
		}
	}
}
