package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.Preference;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.MonitorEPCActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.SettingsFragment;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Monitor EPC from the settings screen and keep a scanned tag as the heartbeat tag, on a Scanfob UHF over SPP. */
@RunWith(RobolectricTestRunner.class)
public class MonitorEpcTest {
	TagScreens t;

	@After
	public void tearDown() {
		t.close();
	}

	@Test
	public void showsScansAndKeepsHeartbeatTag() throws Exception {
		t = new TagScreens("Scanfob-UHF-1234");
		SettingsFragment settings = (SettingsFragment) t.openSettings().getFragmentManager().findFragmentById(R.id.content);
		Preference monitor = settings.findPreference(SettingsFragment.showMonitorScanKey);
		// Goes through the preference's own click listener, which starts the monitor screen for a
		// result; started() below builds that screen from the queued intent.
		monitor.getOnPreferenceClickListener().onPreferenceClick(monitor);
		ActivityController<MonitorEPCActivity> screen = t.started(MonitorEPCActivity.class);
		TagScreens.idle();
		// ISO-8859-1 gives one byte per character, so the reader sends exactly this line, CR LF
		// included.
		t.reader.send("E2001234567890ABCDEF\r\n".getBytes(StandardCharsets.ISO_8859_1));
		TagScreens.idle();
		// the scan goes to the screen, not to the host
		String shown = ((TextView) screen.get().findViewById(R.id.scan_data_field)).getText().toString();
		assertTrue(shown, shown.contains("Scan data: E2001234567890ABCDEF"));
		screen.get().findViewById(R.id.button_save_tag).performClick();
		// Finishing before returnResult lets the screen's result code and intent be read and
		// handed back to the settings screen.
		screen.get().finish();
		t.returnResult(screen.get());
		// The monitor screen is taken down fully before the settings screen's resend is checked.
		screen.pause().stop().destroy();
		assertEquals("E2001234567890ABCDEF", monitor.getSummary());
		// back on the settings screen, the settings are sent to the reader again (get mode first)
		assertTrue(t.answer("$:0600000100\r\n").startsWith("$:06000E\r\n"));
	}
}
