package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.WriteUserDataActivity;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Write user data from the settings screen, and read it through the SDM, on a Scanfob UHF over SPP. */
@RunWith(RobolectricTestRunner.class)
public class UserDataTest {
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	@Test
	public void writesAndReadsUserData() throws Exception {
		t = new TagScreens("Scanfob-UHF-1234");
		// The null stands for the clicked view.
		t.openSettings().onWriteUserData(null);
		ActivityController<WriteUserDataActivity> screen = t.started(WriteUserDataActivity.class);
		((EditText) screen.get().findViewById(R.id.edit_user_data)).setText("AB");
		((EditText) screen.get().findViewById(R.id.edit_user_data_offset)).setText("2");
		screen.get().findViewById(R.id.btn_write_user_data).performClick();
		t.returnResult(screen.get());
		// write user data (0x14, 0x15), user bank 3, offset 2, one word: "AB"
		assertEquals("$:120014150302014142\r\n", t.answer("$:0600000000\r\n"));
		assertEquals("User Data written OK", TagScreens.lastToast());

		// Registered before the read is requested, so its response is not missed.
		List<String> read = t.hostEvents(iSdmCallbacks.SDM_MESSAGE_READTAG_RESPONSE);
		assertEquals(0, t.sdm.readUserData(TagScreens.ADDRESS, 0, 4, ""));
		// The reply ends in 4142, which reaches the host as "AB"; startsWith because more frames
		// may follow.
		assertTrue(t.answer("$:0A0000004142\r\n").startsWith("$:0E001315030002\r\n"));
		// "0:AB" is state 0 and value AB.
		assertEquals("[0:AB]", read.toString());
	}
}
