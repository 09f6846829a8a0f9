package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.serialdevicemanager.LockTagActivity;
import com.garrobex.serialdevicemanager.R;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Lock a tag from the settings screen, on a Scanfob UHF over SPP. */
@RunWith(RobolectricTestRunner.class)
public class LockTagTest {
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	@Test
	public void locksTheNextTagRead() throws Exception {
		t = new TagScreens("Scanfob-UHF-1234");
		// The click handler is called directly with a null view.
		t.openSettings().onLockTagPrefClick(null);
		ActivityController<LockTagActivity> screen = t.started(LockTagActivity.class);
		screen.get().findViewById(R.id.button_lock_tag).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		t.returnResult(screen.get());
		// constant read, to find the tag to lock
		assertEquals("$:12000E010001000404\r\n", t.answer("$:0600000000\r\n"));
		// The reader reports the tag found by the read, with its EPC.
		t.reader.send("$:1400110000E2001234567890ABCDEF\r\n".getBytes(StandardCharsets.ISO_8859_1));
		// the lock command (0x15, 0x08) for that tag with the EPC bank payload
		assertTrue(t.answer("$:0600000000\r\n").contains("$:2400150800E2001234567890ABCDEF0C03FF\r\n"));
		assertEquals("LOCK TAG OK", TagScreens.lastToast());
	}
}
