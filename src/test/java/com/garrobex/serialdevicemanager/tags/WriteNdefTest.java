package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.WriteNDEFActivity;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Write an NDEF text record to the next ISO 15693 tag from the settings screen, on an idChamp NF4 over BLE; the text is kept in the page's history. */
@RunWith(RobolectricTestRunner.class)
public class WriteNdefTest {
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	static ViewGroup page(ActivityController<WriteNDEFActivity> screen) {
		// The container's first child is the shown page; in it child 0 is the history spinner and
		// child 1 the text field.
		return (ViewGroup) ((ViewGroup) screen.get().findViewById(R.id.ndef_page_container)).getChildAt(0);
	}

	@Test
	public void writesNdefAndKeepsItsHistory() throws Exception {
		Map<String, String> replies = new HashMap<>();
		replies.put("0502FFFFFF07FF070000", "0001\r"); // set tag types
		t = new TagScreens("idChamp NF4-1234", replies);
		List<String> results = t.hostEvents(iSdmCallbacks.SDM_MESSAGE_WRITETAG_RESPONSE);
		t.openSettings().onWriteNDEF(null);
		ActivityController<WriteNDEFActivity> screen = t.started(WriteNDEFActivity.class);
		((EditText) page(screen).getChildAt(1)).setText("Hi");
		screen.get().findViewById(R.id.btn_write_ndef).performClick();
		t.returnResult(screen.get());
		// the reader finds an ISO 15693 tag, reads its capability container (block 0) and writes blocks 0 to 3
		replies.put("050010", "0001824008E004010012345678\r");
		replies.put("0D050000FF", "000104E1400E01\r");
		// Block 0 is written back with the capability container just read.
		replies.put("0D07000004E1400E01", "0001\r");
		// Blocks 1 to 3 hold NDEF TLV 03 of length 09 with one text record (type 54, language
		// "en", "Hi" as 48 69), closed by FE.
		replies.put("0D070100040309D101", "0001\r");
		replies.put("0D0702000405540265", "0001\r");
		replies.put("0D070300046E4869FE", "0001\r");
		// Up to 100 idle() calls, about 20 s of looper time.
		for (int i = 0; i < 100 && results.isEmpty(); i++)
			TagScreens.idle();
		// the reader's table answers only those block writes
		assertEquals("[1:Data (NDEF) was written successfully]", results.toString());

		// the text page offers what was written from its history
		t.settings.get().onWriteNDEF(null);
		// A new screen from the settings screen's next start shows the saved history.
		screen = t.started(WriteNDEFActivity.class);
		assertEquals("Hi", ((Spinner) page(screen).getChildAt(0)).getAdapter().getItem(0));
	}
}
