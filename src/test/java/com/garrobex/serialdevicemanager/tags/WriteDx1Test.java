package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.preference.ListPreference;
import android.widget.EditText;

import com.garrobex.scanners.Constants;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.SettingsFragment;
import com.garrobex.serialdevicemanager.WriteForDX1FDXHDXActivity;

import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Write an FDX-B/HDX animal ID from the settings screen's row, on an idChamp DX1 over BLE. */
@RunWith(RobolectricTestRunner.class)
public class WriteDx1Test {
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	@Test
	public void writesAnimalId() throws Exception {
		Map<String, String> replies = new HashMap<>();
		// The key is country code 999 followed by national ID 12345 padded to 12 digits: 999 +
		// 000000012345, 15 digits.
		replies.put("999000000012345", "OK\r");
		t = new TagScreens("idChamp DX1-0042", replies);
		// Registered before the write, so its response is not missed.
		List<String> results = t.hostEvents(iSdmCallbacks.SDM_MESSAGE_WRITETAG_RESPONSE);
		t.openSettings();
		// the DX1 shows its write row for this tag type
		((ListPreference) t.pref(SettingsFragment.scanfobModeKey)).setValue(Constants.DX1_TAG_TYPE[2]);
		// Idling lets the settings screen act on the new tag type before its row is clicked.
		TagScreens.idle();
		t.clickRow("pref_write_ndx");
		ActivityController<WriteForDX1FDXHDXActivity> screen = t.started(WriteForDX1FDXHDXActivity.class);
		((EditText) screen.get().findViewById(R.id.edit_country_code)).setText("999");
		((EditText) screen.get().findViewById(R.id.edit_national_id)).setText("12345");
		screen.get().findViewById(R.id.btn_write_ndx).performClick();
		t.returnResult(screen.get());
		// Up to 50 idle() calls, about 10 s of looper time.
		for (int i = 0; i < 50 && results.isEmpty(); i++)
			TagScreens.idle();
		// the reader got the 15-digit ID line (its table answers only that line) and its reply is the result
		assertEquals("[1:OK]", results.toString());
		// No dialog is left showing once the result has arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
