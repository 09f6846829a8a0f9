package com.garrobex.serialdevicemanager.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrobex.serialdevicemanager.DeviceListActivity;
import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.IgnoredDevicesListActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.settings.TriggerSettingsActivitySDM;
import com.garrobex.standins.ShadowSppDevice;
import com.garrobex.standins.SppScannerStandIn;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

/**
 * Every test in this class runs under Robolectric with ShadowSppDevice installed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSppDevice.class)
public class ReaderDevicesTest {
	/**
	 * JUnit builds a new instance for each test, so each test starts its own host and tearDown
	 * stops it.
	 */
	ReaderHost host = new ReaderHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/**
	 * Items are compared as text through String.valueOf, so a null item reads as "null" instead of
	 * throwing.
	 */
	static List<String> items(ListView list) {
		List<String> out = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			out.add(String.valueOf(adapter.getItem(i)));
		return out;
	}

	/** A paired device marked on the ignored devices screen is left out of the add-device discovery. */
	@Test
	public void ignoredDeviceSkippedByDiscovery() throws Exception {
		new SppScannerStandIn("00:11:22:33:44:61", "Scanfob 2002");
		new SppScannerStandIn("00:11:22:33:44:62", "Scanfob 2006");
		host.start();
		DeviceManagerActivity dm = host.open(DeviceManagerActivity.class);
		dm.onOptionsItemSelected(new RoboMenuItem(R.id.ignored_devices_sdm));
		IgnoredDevicesListActivity ignored = host.open(IgnoredDevicesListActivity.class);
		ListView paired = ignored.findViewById(R.id.paired_ignore_devices);
		// pos is -1 if the address is not listed, so the test relies on the paired list already
		// holding it.
		int pos = items(paired).indexOf("00:11:22:33:44:62");
		paired.performItemClick(null, pos, pos);

		dm.onOptionsItemSelected(new RoboMenuItem(R.id.add_device_sdm));
		DeviceListActivity found = host.open(DeviceListActivity.class);
		List<String> listed = items(found.findViewById(R.id.lv_found_devices));
		assertEquals(true, listed.contains("00:11:22:33:44:61"));
		assertEquals(false, listed.contains("00:11:22:33:44:62"));
	}

	/** "Reconnect last" connects again the scanner that was lost; the other, still connected, keeps its own link. */
	@Test
	public void reconnectLastDevice() throws Exception {
		SppScannerStandIn scanner = new SppScannerStandIn("00:11:22:33:44:63", "Scanfob 2002");
		SppScannerStandIn other = new SppScannerStandIn("00:11:22:33:44:64", "Acme Reader");
		host.start();
		DeviceManagerActivity dm = host.open(DeviceManagerActivity.class);
		host.connect("00:11:22:33:44:63", "Scanfob 2002");
		// Type 1 forces SPP for this reader; type 0 would have to work the link out from the name.
		host.connect("00:11:22:33:44:64", "Acme Reader", 1);
		scanner.loseConnection();
		ReaderHost.idle(50);
		SioDevice dev = host.device("00:11:22:33:44:63");
		assertNotEquals(SioDevice.STATE_CONNECTED, dev.getDeviceState());
		// Bytes written to the lost scanner so far, so the check below sees the commands sent
		// after reconnecting.
		int before = scanner.written().length;

		dm.onOptionsItemSelected(new RoboMenuItem(R.id.reconnect_last_sdm));
		// Up to 100 rounds, each 10 ms of looper time plus a 5 ms sleep.
		for (int i = 0; i < 100 && dev.getDeviceState() != SioDevice.STATE_CONNECTED; i++)
			ReaderHost.idle(1);
		assertEquals(SioDevice.STATE_CONNECTED, dev.getDeviceState());
		// More idle time so the commands that follow the connection are written before the count
		// is compared.
		ReaderHost.idle(20);
		assertNotEquals(before, scanner.written().length);
		// the other scanner got none of its commands, and its scan reaches the host as its own
		assertEquals(0, other.written().length);
		// The scan ends in CR; the host shows it as "[address] type N: data", with this reader's
		// own address.
		other.send("4006381333931\r".getBytes(StandardCharsets.ISO_8859_1));
		ListView events = host.root.get().findViewById(R.id.lv_sdm_events);
		String scan = "[00:11:22:33:44:64] type 1: 4006381333931";
		for (int i = 0; i < 100 && !items(events).toString().contains(scan); i++)
			ReaderHost.idle(1);
		assertTrue(items(events).toString().contains(scan));
	}

	/** Trigger settings: the command mode chosen is kept, shown in its summary and back closes the screen. */
	@Test
	public void triggerSettingsKept() throws Exception {
		host.start();
		DeviceManagerActivity dm = host.open(DeviceManagerActivity.class);
		dm.onOptionsItemSelected(new RoboMenuItem(R.id.trigger_settings_sdm));
		TriggerSettingsActivitySDM trigger = host.open(TriggerSettingsActivitySDM.class);
		PreferenceFragment fragment = (PreferenceFragment) trigger.getFragmentManager().findFragmentById(android.R.id.content);
		ListPreference mode = (ListPreference) fragment.findPreference("pref_trigger_command_mode_key_sdm");
		// The default is "Disable", which holds only while the preferences start empty.
		assertEquals("Disable", mode.getValue());
		mode.setValue("Enable");
		assertEquals("Enable", mode.getSummary());
		trigger.onBackPressed();
		assertEquals(true, trigger.isFinishing());

		// Reopening the screen checks that the value was stored and not only shown.
		dm.onOptionsItemSelected(new RoboMenuItem(R.id.trigger_settings_sdm));
		trigger = host.open(TriggerSettingsActivitySDM.class);
		fragment = (PreferenceFragment) trigger.getFragmentManager().findFragmentById(android.R.id.content);
		assertEquals("Enable", ((ListPreference) fragment.findPreference("pref_trigger_command_mode_key_sdm")).getValue());
	}
}
