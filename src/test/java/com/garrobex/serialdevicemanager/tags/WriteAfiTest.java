package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.WriteAfiActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Write the AFI (00, a valid one) of the next ISO 15693 tag from the settings screen's row, on an idChamp NF4 over BLE. */
@RunWith(RobolectricTestRunner.class)
public class WriteAfiTest {
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	@Test
	public void writesAfiToTheNextTag() throws Exception {
		Map<String, String> replies = new HashMap<>();
		// The table is keyed by the line the reader receives; each reply ends in CR.
		replies.put("0502FFFFFF07FF070000", "0001\r"); // set tag types
		t = new TagScreens("idChamp NF4-1234", replies);
		t.openSettings();
		t.clickRow("pref_write_afi");
		ActivityController<WriteAfiActivity> screen = t.started(WriteAfiActivity.class);
		((EditText) screen.get().findViewById(R.id.edit_afi)).setText("00");
		screen.get().findViewById(R.id.btn_write_afi).performClick();
		// the reader finds an ISO 15693 tag, then answers the AFI write
		replies.put("050010", "0001824008E004010012345678\r");
		replies.put("0D001227010020", "0001\r");
		// Up to 150 idle() calls, about 30 s of looper time, for the result dialog.
		for (int i = 0; i < 150 && !(ShadowDialog.getLatestDialog() instanceof AlertDialog); i++)
			TagScreens.idle();
		// the reader's table answers only that AFI write line; the screen shows its result
		TextView result = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
		assertEquals(screen.get().getString(R.string.write_afi_successful_sdm), result.getText().toString());
	}
}
