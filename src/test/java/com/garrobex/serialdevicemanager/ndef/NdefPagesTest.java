package com.garrobex.serialdevicemanager.ndef;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.nfc.NdefRecord;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.garrobex.scanners.Scanner;
import com.garrobex.scanners.utils.NDEFMessageTLVCreator;
import com.garrobex.scanners.utils.NDEFMessageTVLParser;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.WriteNDEFActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmTestHost;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The NDEF pages of the write-NDEF screen give the NFC Forum bytes (NDEF record inside the type 2
 * tag TLV block) and the scanners' user-data parser reads them back.
 */
@RunWith(RobolectricTestRunner.class)
public class NdefPagesTest {
	SdmTestHost host;

	@Before
	public void setUp() throws Exception {
		host = SdmTestHost.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void textAndUrlPagesWriteNfcForumBytesThatParseBack() throws Exception {
		// Text record: header MB|ME|SR|TNF well-known (D1), type length 1, payload length 8, type
		// 'T', status byte (UTF-8, language length 2), "en", "Hello"; TLV 03 len .. FE around it.
		byte[] text = {0x03, 0x0C, (byte) 0xD1, 0x01, 0x08, 'T', 0x02, 'e', 'n', 'H', 'e', 'l', 'l', 'o', (byte) 0xFE};
		// Lengths: payload 8 = status + "en" + 5 letters, and the TLV length 0x0C = 12 = 3 header
		// bytes + type + payload.
		assertArrayEquals(text, write(0, "Hello"));
		// URI record: type 'U', payload = prefix code 02 ("https://www.") and the rest of the URL.
		byte[] url = {0x03, 0x10, (byte) 0xD1, 0x01, 0x0C, 'U', 0x02, 'e', 'x', 'a', 'm', 'p', 'l', 'e', '.', 'c', 'o', 'm', (byte) 0xFE};
		// Payload 12 = the prefix byte + 11 characters of "example.com". The TLV length 0x10 = 16.
		assertArrayEquals(url, write(1, "https://www.example.com"));

		// On a tag the TLV block follows a NULL TLV and is padded with zeros.
		NdefRecord textRecord = Scanner.getNdefRecordsFromUserData(userData(text));
		assertEquals(NdefRecord.TNF_WELL_KNOWN, textRecord.getTnf());
		assertArrayEquals(NdefRecord.RTD_TEXT, textRecord.getType());
		// Offset 3 skips the status byte and "en".
		assertEquals("Hello", new String(textRecord.getPayload(), 3, 5, StandardCharsets.UTF_8));
		assertEquals("https://www.example.com", Scanner.getNdefRecordsFromUserData(userData(url)).toUri().toString());
	}

	/** Text in any script typed on the text page is in the record as UTF-8, after the status byte and "en". */
	@Test
	public void textPageWritesNonLatinTextAsUtf8() throws Exception {
		String value = "Grüße Привет";
		byte[] payload = Scanner.getNdefRecordsFromUserData(userData(write(0, value))).getPayload();
		// Non-Latin letters take several UTF-8 bytes each; only the 3 leading bytes are skipped.
		assertEquals(value, new String(payload, 3, payload.length - 3, StandardCharsets.UTF_8));
	}

	@Test
	public void longMessageTakesThreeByteTlvLengthAndCutDataHoldsNone() {
		byte[] message = new byte[300];
		Arrays.fill(message, (byte) 0x41);
		byte[] tlv = NDEFMessageTLVCreator.createNDEFMessageWithTLVStructure(message);
		// 300 is above the one-byte limit, so the length is 0xFF followed by 0x012C = 300,
		// big-endian.
		assertArrayEquals(new byte[] {0x03, (byte) 0xFF, 0x01, 0x2C}, Arrays.copyOf(tlv, 4));
		assertEquals((byte) 0xFE, tlv[tlv.length - 1]);
		assertArrayEquals(message, NDEFMessageTVLParser.getNDEFMessageFromTLVStructure(tlv));
		// A message cut at 200 bytes gives null, not part of the message.
		assertNull(NDEFMessageTVLParser.getNDEFMessageFromTLVStructure(Arrays.copyOf(tlv, 200)));
		// A terminator before the NDEF TLV ends the search.
		assertNull(NDEFMessageTVLParser.getNDEFMessageFromTLVStructure(new byte[] {(byte) 0xFE, 0x03, 0x01, 0x00}));
		// Two zero bytes are no readable record, so the result is null.
		assertNull(Scanner.getNdefRecordsFromUserData(new byte[] {0x03, 0x02, 0x00, 0x00, (byte) 0xFE}));
	}

	/** Chooses the page on the screen, types the value and presses Write: the bytes handed back. */
	byte[] write(int page, String value) throws InterruptedException {
		// Page 0 is text and page 1 is URL.
		WriteNDEFActivity screen = Robolectric.buildActivity(WriteNDEFActivity.class).setup().get();
		((Spinner) screen.findViewById(R.id.spn_ndef_type)).setSelection(page);
		// Waits for the chosen page to put its field in the container.
		SdmTestHost.idle(() -> editText(screen.findViewById(R.id.ndef_page_container)) != null);
		editText(screen.findViewById(R.id.ndef_page_container)).setText(value);
		screen.findViewById(R.id.btn_write_ndef).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent().getByteArrayExtra("ndefData");
	}

	static byte[] userData(byte[] tlv) {
		// TLV blocks longer than 63 bytes do not fit at offset 1 and throw.
		byte[] data = new byte[64];
		System.arraycopy(tlv, 0, data, 1, tlv.length);
		return data;
	}

	static EditText editText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = editText(((ViewGroup) v).getChildAt(i));
				if (e != null)
					return e;
			}
		return null;
	}
}
