package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;
import com.garrobex.serialdevicemanager.ndef.CloneIDNDEFActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.robolectric.Shadows.shadowOf;

/** Clone a tag's ID, as an NDEF text record, to the next ISO 15693 tag from the settings screen's row, on an idChamp NF4 over BLE. */
@RunWith(RobolectricTestRunner.class)
public class CloneIdTest {
	/**
	 * Set inside the test, so tearDown closes whatever screens the test opened.
	 */
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	@Test
	public void clonesTheReadIdToTheNextTag() throws Exception {
		Map<String, String> replies = new HashMap<>();
		replies.put("0502FFFFFF07FF070000", "0001\r"); // set tag types
		replies.put("0407646009F401F401", "00\r"); // beep
		t = new TagScreens("idChamp NF4-1234", replies);
		List<String> results = t.hostEvents(iSdmCallbacks.SDM_MESSAGE_WRITETAG_RESPONSE);
		t.openSettings();
		t.clickRow("pref_clone_id");
		ActivityController<CloneIDNDEFActivity> screen = t.started(CloneIDNDEFActivity.class);
		// the tag to clone: its ID goes to the screen
		replies.put("050010", "0001824008E004010012345678\r");
		EditText id = screen.get().findViewById(R.id.edit_clone_id);
		for (int i = 0; i < 50 && id.getText().length() == 0; i++)
			TagScreens.idle();
		assertEquals("16142028064219747960", id.getText().toString()); // its CSN, in decimal
		replies.put("050010", "0000\r"); // tag gone
		screen.get().findViewById(R.id.btn_write_clone_id).performClick();
		TagScreens.idle();
		// The NDEF bytes the screen will write, used to build the reader's expected block writes.
		byte[] ndef = shadowOf(screen.get()).getResultIntent().getByteArrayExtra("ndefData");
		t.returnResult(screen.get());
		// the next tag: capability container in block 0, then the record written from block 0 on
		replies.put("0D050000FF", "000104E1400E01\r");
		replies.put("0D07000004E1400E01", "0001\r");
		// Writes start at block 1, after the capability container, and a last partial block is
		// padded with zeros. A 9-byte record gives blocks 1 to 3, the last with three zero bytes.
		for (int block = 0; block * 4 < ndef.length; block++) {
			StringBuilder line = new StringBuilder(String.format("0D07%02X0004", block + 1));
			for (int i = block * 4; i < block * 4 + 4; i++)
				line.append(String.format("%02X", i < ndef.length ? ndef[i] : 0));
			replies.put(line.toString(), "0001\r");
		}
		// A second tag is only presented after every expected write has a reply.
		replies.put("050010", "0001824008E004010087654321\r");
		for (int i = 0; i < 100 && results.isEmpty(); i++)
			TagScreens.idle();
		// the reader's table answers only those block writes
		assertEquals("[1:Data (NDEF) was written successfully]", results.toString());
	}
}
