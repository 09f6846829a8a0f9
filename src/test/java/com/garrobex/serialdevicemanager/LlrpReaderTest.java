package com.garrobex.serialdevicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;


import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class LlrpReaderTest {
	static final String STRONG = "E2801160600002054E2C1B01", WEAK = "300833B2DDD9014000000001";
	LlrpRig rig;

	@Before
	public void setUp() throws Exception {
		rig = new LlrpRig();
	}

	@After
	public void tearDown() throws Exception {
		rig.close();
	}

	/** The discovery screen's LLRP dialog: the IP typed in, the type chosen, Connect or Scan. */
	static void addLlrpReader(String ip, int type, int button) {
		DeviceListActivity screen = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.add_llrp_sdm));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_llrp_address)).setText(ip);
		((Spinner) dialog.findViewById(R.id.sp_llrp_type)).setSelection(type);
		dialog.getButton(button).performClick();
	}

	/**
	 * An Octane (xArray) reader added by its IP connects and its tags reach the host with their
	 * antenna. The threshold screen, its threshold on antenna 1 raised to -70 dBm, then lists only
	 * the strong tag once the reader is disconnected and connected again.
	 */
	@Test
	public void readerAddedByIpReportsTagsAboveThreshold() throws Exception {
		rig.addTag(STRONG, 1, -50);
		rig.addTag(WEAK, 1, -80);
		addLlrpReader(LlrpRig.IP, 1, AlertDialog.BUTTON_POSITIVE);
		assertTrue(LlrpRig.waitFor(() -> rig.scans.size() == 2));
		assertEquals("[" + STRONG + ", " + WEAK + "]", rig.scans.toString());

		ThresholdLlrpRSSI screen = Robolectric.buildActivity(ThresholdLlrpRSSI.class,
				new Intent().putExtra("address", LlrpRig.IP).putExtra("llrptype", 1)).setup().get();
		((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(30);
		SdmSingleton.getInstance().disconnect(LlrpRig.IP);
		assertTrue(LlrpRig.waitFor(() -> DeviceListSingleton.getInstance().getDevice(LlrpRig.IP).getDeviceState() == 0));
		SdmSingleton.getInstance().ConnectLLRP(LlrpRig.IP, "LLRP");
		assertTrue(LlrpRig.waitFor(() -> Collections.frequency(rig.reader.received(), "START_ROSPEC") == 2));
		LlrpRig.idle(500);
		assertEquals(2, rig.scans.size());
		assertEquals("[" + STRONG + "]", screen.tagList.toString());
	}
}
