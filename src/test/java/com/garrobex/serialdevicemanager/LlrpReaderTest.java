package com.garrobex.serialdevicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.llrp.LocationData;
import com.garrobex.standins.llrp.LlrpReaderStandIn;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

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

	/**
	 * A plain LLRP reader added by its IP connects and its tags reach the host. Its settings button
	 * opens the threshold screen, which, its threshold on antenna 1 raised to -70 dBm, then lists only
	 * the strong tag once the reader is disconnected and connected again.
	 */
	@Test
	public void readerAddedByIpReportsTagsAboveThreshold() throws Exception {
		rig.addTag(WEAK, 1, -80);
		rig.addTag(STRONG, 1, -50);
		rig.addLlrpReader(LlrpRig.IP, 0, 0, AlertDialog.BUTTON_POSITIVE);
		assertTrue(LlrpRig.waitFor(() -> rig.scans.size() == 2));
		assertEquals("[" + WEAK + ", " + STRONG + "]", rig.scans.toString());

		ThresholdLlrpRSSI screen = rig.openSettings(ThresholdLlrpRSSI.class).get();
		((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(30);
		SdmSingleton.getInstance().disconnect(LlrpRig.IP);
		assertTrue(LlrpRig.waitFor(() -> DeviceListSingleton.getInstance().getDevice(LlrpRig.IP).getDeviceState() == 0));
		SdmSingleton.getInstance().ConnectLLRP(LlrpRig.IP, "LLRP");
		// The weak tag is reported first, so it has been dropped once the strong one is listed.
		assertTrue(LlrpRig.waitFor(() -> screen.tagList.size() > 0));
		assertEquals(2, rig.scans.size());
		assertEquals("[" + STRONG + "]", screen.tagList.toString());

		// its reading then falls below the threshold: it is dropped, and the screen lists nothing
		LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent("llrp_tag_data_event")
				.putExtra("address", LlrpRig.IP).putExtra("epc", STRONG).putExtra("rssi", -90).putExtra("antenna", 1));
		LlrpRig.idle(10);
		assertEquals(0, ((ListView) screen.findViewById(R.id.lvThresholdData)).getAdapter().getCount());
	}

	/** A plain LLRP reader (no SDK extensions) inventories through JavaLtk; its tags reach the host. */
	@Test
	public void plainLlrpReaderInventories() throws Exception {
		rig.addTag(STRONG, 2, -60);
		rig.addLlrpReader(LlrpRig.IP, 0, 0, AlertDialog.BUTTON_POSITIVE);
		assertTrue(LlrpRig.waitFor(() -> rig.scans.size() == 1));
		assertEquals("[" + STRONG + "]", rig.scans.toString());
		assertEquals("[DELETE_ROSPEC, ADD_ROSPEC, ENABLE_ROSPEC, START_ROSPEC]", rig.reader.received().toString());
		// configured and reporting, it is connected: the host's last state and the device manager's
		assertEquals(3, (int) rig.states.get(rig.states.size() - 1));
		ListView active = rig.open(DeviceManagerActivity.class, null).get().findViewById(R.id.lv_active_devices);
		assertTrue(SppScannerTest.texts(active.getAdapter().getView(0, null, active), new ArrayList<>()).contains("Connected"));
	}

	/**
	 * With no reader at the address typed in, the host is told the connection failed (state 1);
	 * the failed reader is dropped, so it connects once a reader answers there.
	 */
	@Test
	public void noReaderAtAddressFailsThenConnects() throws Exception {
		rig.reader.close();
		rig.addLlrpReader(LlrpRig.IP, 0, 0, AlertDialog.BUTTON_POSITIVE);
		assertTrue(LlrpRig.waitFor(() -> rig.states.contains(1)));
		rig.reader = LlrpRig.standIn();
		rig.addTag(STRONG, 1, -50);
		SdmSingleton.getInstance().ConnectLLRP(LlrpRig.IP, "LLRP");
		assertTrue(LlrpRig.waitFor(() -> rig.scans.size() == 1));
	}

	/** A subnet scan from the loopback address finds the reader there, and it is connected. */
	@Test
	public void subnetScanFindsReader() throws Exception {
		rig.addTag(WEAK, 1, -80);
		rig.addLlrpReader(LlrpRig.IP, 0, 0, AlertDialog.BUTTON_NEUTRAL);
		assertTrue(LlrpRig.waitFor(() -> rig.scans.size() == 1));
		assertEquals(5, DeviceListSingleton.getInstance().getDevice(LlrpRig.IP).getDeviceType());
	}

	/** A subnet scan from a mistyped address does not start; the screen says so in a toast. */
	@Test
	public void subnetScanFromMistypedAddressDoesNotStart() throws Exception {
		rig.addLlrpReader("127.0.0.x", 0, 0, AlertDialog.BUTTON_NEUTRAL);
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_info_message);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.llrp_scan_not_started_sdm), toast.getText().toString());
	}

	/**
	 * The xArray reader's settings button opens its Octane settings; settings edited there reach the
	 * reader (it is configured and started again), and its location reports then reach the location
	 * map opened from that screen's report button.
	 */
	@Test
	public void octaneSettingsReachReaderAndLocationsTheMap() throws Exception {
		rig.reader.setModel(2001007);
		rig.reader.addTag(new LlrpReaderStandIn.TagInput(STRONG, 1, 120, -45));
		rig.addLlrpReader(LlrpRig.IP, 1, 1, AlertDialog.BUTTON_POSITIVE);
		assertTrue(LlrpRig.waitFor(() -> rig.scans.size() == 1));

		ActivityController<OctaneLlrpSettingsActivity> settings = rig.openSettings(OctaneLlrpSettingsActivity.class);
		OctaneLlrpSettingsFragment fragment = (OctaneLlrpSettingsFragment) settings.get().getFragmentManager().findFragmentById(R.id.content);
		fragment.heightCmPref.setText("300");
		LlrpRig.clickReport(settings.get());
		LlrpLocationActivity map = rig.next(settings.get(), LlrpLocationActivity.class).get();
		settings.pause();
		assertTrue(LlrpRig.waitFor(() -> SioLLRP.getInstance().getLocationList().size() == 1));
		assertEquals(300, DeviceListSingleton.getInstance().getDevice(LlrpRig.IP).getLlrpReaderParams().octaneParams.iHeightCm);
		assertEquals(2, Collections.frequency(rig.reader.received(), "ADD_ROSPEC"));
		LocationData location = SioLLRP.getInstance().getLocationList().get(0);
		assertEquals(STRONG + " 120 -45", location.epc_data + " " + location.x + " " + location.y);
		assertEquals("Tags: 1", map.tagsCountText.getText().toString());
	}

	/**
	 * The direction report screen, opened from the Octane settings of an xArray in direction mode,
	 * lists its direction reports once the reader is connected again.
	 */
	@Test
	public void directionReportsReachTheirScreen() throws Exception {
		rig.reader.setModel(2001007);
		rig.reader.addTag(new LlrpReaderStandIn.TagInput(STRONG, 2, 0, 0));
		rig.addLlrpReader(LlrpRig.IP, 1, 0, AlertDialog.BUTTON_POSITIVE);
		assertTrue(LlrpRig.waitFor(() -> rig.scans.size() == 1));
		ActivityController<OctaneLlrpSettingsActivity> settings = rig.openSettings(OctaneLlrpSettingsActivity.class);
		LlrpRig.clickReport(settings.get());
		DirectionReportActivity screen = rig.next(settings.get(), DirectionReportActivity.class).get();
		SdmSingleton.getInstance().disconnect(LlrpRig.IP);
		assertTrue(LlrpRig.waitFor(() -> DeviceListSingleton.getInstance().getDevice(LlrpRig.IP).getDeviceState() == 0));
		SdmSingleton.getInstance().ConnectLLRP(LlrpRig.IP, "LLRP");
		assertTrue(LlrpRig.waitFor(() -> screen.rows.size() == 1));
		assertTrue(screen.rows.get(0), screen.rows.get(0).startsWith(STRONG + "\nEntry: sector 2 "));
	}
}
