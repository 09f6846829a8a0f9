package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.WriteTagActivity;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Write an EPC from the settings screen's row, on a Scanfob UHF over SPP. */
@RunWith(RobolectricTestRunner.class)
public class WriteEpcTest {
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	@Test
	public void writesEpcToTheNextTagRead() throws Exception {
		t = new TagScreens("Scanfob-UHF-1234");
		t.openSettings();
		t.clickRow("pref_write_epc");
		ActivityController<WriteTagActivity> screen = t.started(WriteTagActivity.class);
		((EditText) screen.get().findViewById(R.id.editTag)).setText("1A2B");
		screen.get().findViewById(R.id.btn_write_tag).performClick();
		t.returnResult(screen.get());
		// constant read until a tag is in view
		assertEquals("$:12000E010001000404\r\n", t.answer("$:0600000000\r\n"));
		// The reader reports a tag in view, EPC E2001234567890ABCDEF.
		t.reader.send("$:1400110000E2001234567890ABCDEF\r\n".getBytes(StandardCharsets.ISO_8859_1));
		// single read, then write ID (0x12, 0x0A) with the EPC padded to 96 bits
		assertTrue(t.answer("$:0600000000\r\n").contains("$:2400120A000000000000000000001A2B0000\r\n"));
		assertEquals("TAG written OK", TagScreens.lastToast());
	}

	/**
	 * ASCII text is written as its character codes ("A" as 41), and DEC text that is not a number is
	 * refused with an alert, the screen handing nothing back to write.
	 */
	@Test
	public void writesAsciiCodesAndRefusesNonDecimal() throws Exception {
		t = new TagScreens("Scanfob-UHF-1234");
		t.openSettings();
		t.clickRow("pref_write_epc");
		WriteTagActivity dec = t.started(WriteTagActivity.class).get();
		((Spinner) dec.findViewById(R.id.spnFormat)).setSelection(2);
		((EditText) dec.findViewById(R.id.editTag)).setText("12x");
		dec.findViewById(R.id.btn_write_tag).performClick();
		// A canceled result hands nothing back, so no write is queued.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(dec).getResultCode());
		TextView alert = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals("Error: Non-HEX chars in value", alert.getText().toString());

		// The refused screen's start was only peeked, so a second screen is built from the same
		// queued intent.
		ActivityController<WriteTagActivity> screen = t.started(WriteTagActivity.class);
		((Spinner) screen.get().findViewById(R.id.spnFormat)).setSelection(1);
		((EditText) screen.get().findViewById(R.id.editTag)).setText("A");
		screen.get().findViewById(R.id.btn_write_tag).performClick();
		t.returnResult(screen.get());
		// Answers the constant read before the tag is reported.
		t.answer("$:0600000000\r\n");
		t.reader.send("$:1400110000E2001234567890ABCDEF\r\n".getBytes(StandardCharsets.ISO_8859_1));
		// "A" is 41, after eleven zero bytes.
		assertTrue(t.answer("$:0600000000\r\n").contains("$:2400120A000000000000000000000041"));
	}
}
