package com.garrobex.serialdevicemanager;

import static com.garrobex.serialdevicemanager.SppRig.ADDRESS;
import static com.garrobex.serialdevicemanager.SppRig.await;
import static com.garrobex.serialdevicemanager.SppRig.events;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.devicemanager.SdmTestHost;
import com.garrobex.scanners.ScannerParams;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.standins.ShadowSppDevice;
import com.garrobex.standins.SppScannerStandIn;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The SDM from its host RootActivity with a paired SPP scanner (SppScannerStandIn). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowListeningBluetoothAdapter.class, ShadowSppDevice.class})
public class SppScannerTest {
	static final String READER = "Acme Reader";
	// The bytes the settings test expects on each scanner's link once beep is turned off, ended by
	// CR.
	static final byte[] BEEP_OFF = {0x1B, 0x57, 0x30, 0x0D};

	ActivityController<RootActivity> root;

	@After
	public void tearDown() {
		if (root != null)
			SdmTestHost.end(() -> root.pause().stop().destroy());
		// Cleared so a later test class does not inherit real service binding.
		System.clearProperty("robolectric.bindRealServices");
	}

	static String connection(RootActivity host, int state) {
		// As these tests use the states: 3 is connected, 4 is a lost link and 0 is disconnected.
		return String.format("%s [%s]: %s", host.getString(R.string.connection_sdm), ADDRESS, SioDevice.getStateString(state));
	}

	static List<String> scans(RootActivity host) {
		List<String> scans = new ArrayList<>();
		// Only type 1 scans from ADDRESS are kept, with the prefix cut off. For example "... type
		// 1: AB-12" gives "AB-12". Raw type 3 events are left out.
		String prefix = String.format("%s [%s] type 1: ", host.getString(R.string.scan_sdm), ADDRESS);
		for (String e : events(host))
			if (e.startsWith(prefix))
				scans.add(e.substring(prefix.length()));
		return scans;
	}

	static List<String> texts(View v, List<String> out) {
		if (v instanceof TextView)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				texts(((ViewGroup) v).getChildAt(i), out);
		return out;
	}

	static <T extends android.app.Activity> T startNext(Class<T> expected) {
		Intent next;
		// Expects an activity to have been started: intents without a component (permission
		// requests) are skipped until one names an activity.
		do // past the host's permission requests
			next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (next.getComponent() == null);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	@Test
	public void startShowsTheDevicesOfTheDeviceDatabase() {
		root = SppRig.startHost();
		new SppScannerStandIn(ADDRESS, READER);
		assertEquals(0, SdmSingleton.getInstance().connect(ADDRESS, READER, 1));
		assertTrue(await(() -> events(root.get()).contains(connection(root.get(), 3))));
		// The first host is ended and its started activities cleared, so startNext sees only the
		// second start's device manager.
		root.pause().stop().destroy();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// a new start reads the device database and opens the device manager
		root = SppRig.startHost();
		DeviceManagerActivity dm = startNext(DeviceManagerActivity.class);
		ListView list = dm.findViewById(R.id.lv_active_devices);
		// One row: the reader saved by the first start, read back from the device database.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(texts(row, new ArrayList<>()).contains(READER));
	}

	@Test
	public void scansReachTheHostOnceInTheDeviceFormatAndALostLinkIsReported() throws Exception {
		root = SppRig.startHost();
		RootActivity host = root.get();
		SppScannerStandIn scanner = new SppScannerStandIn(ADDRESS, READER);
		SdmHandler sdm = SdmSingleton.getInstance();
		assertEquals(0, sdm.connect(ADDRESS, READER, 1));
		assertTrue(await(() -> events(host).contains(connection(host, 3))));

		// this reader frames a scan as '$' ... LF
		ScannerParams params = sdm.getScannerSettings(ADDRESS).clone();
		params.iStartByte = '$';
		params.iActionByte = '\n';
		assertEquals(0, sdm.setScannerSettings(ADDRESS, params));
		SppRig.idle();
		// Two framed scans arrive in one write and must come out as two.
		scanner.send("$4006381333931\n$AB-12\n".getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(await(() -> scans(host).size() >= 2));
		// One more idle after the await lets any duplicate delivery arrive before the exact list
		// check.
		SppRig.idle();
		assertEquals(Arrays.asList("4006381333931", "AB-12"), scans(host));

		scanner.loseConnection();
		assertTrue(await(() -> events(host).contains(connection(host, 4))));
	}

	@Test
	public void settingsEditedOnTheScreenAreSavedAndSentToTheScannerAndItsGroup() throws Exception {
		root = SppRig.startHost();
		String name = "Scanfob-2006";
		String address2 = "00:11:22:AA:BB:CD";
		SppScannerStandIn scanner = new SppScannerStandIn(ADDRESS, name);
		SppScannerStandIn scanner2 = new SppScannerStandIn(address2, name);
		SppRig.Acker acker = new SppRig.Acker(scanner);
		SppRig.Acker acker2 = new SppRig.Acker(scanner2);
		DeviceManagerActivity dm = startNext(DeviceManagerActivity.class);
		assertEquals(0, SdmSingleton.getInstance().connect(ADDRESS, name, 1));
		assertEquals(0, SdmSingleton.getInstance().connect(address2, name, 1));
		// each scanner sets itself up: five commands, each answered
		assertTrue(await(() -> {
			acker.run();
			acker2.run();
			return acker.answered >= 5 && acker2.answered >= 5;
		}));
		// Marks the bytes written so far, so later counts see only what the edit sent.
		int before = scanner.written().length;
		int before2 = scanner2.written().length;

		dm.openSettings(ADDRESS);
		DeviceSettingsActivity settings = startNext(DeviceSettingsActivity.class);
		// group settings: both scanners of this type join the group
		assertTrue(shadowOf(settings).clickMenuItem(R.id.globally_settings_sdm));
		AlertDialog group = (AlertDialog) ShadowDialog.getLatestDialog();
		ListView rows = listIn(group.getWindow().getDecorView());
		// Two rows, one per scanner with this name. Clicking each puts both in the group.
		assertEquals(2, rows.getAdapter().getCount());
		for (int i = 0; i < 2; i++)
			rows.getAdapter().getView(i, null, rows).performClick();
		group.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		CheckBoxPreference beep = (CheckBoxPreference) settings.getSettingsFragment().findPreference(SettingsFragment.enableBeepKey);
		assertTrue(beep.isChecked());
		// The change goes through the preference's listener, as a user click would. It is applied
		// only when the listener accepts it or none is set.
		if (beep.getOnPreferenceChangeListener() == null || beep.getOnPreferenceChangeListener().onPreferenceChange(beep, false))
			beep.setChecked(false);
		// Leaving the screen is what sends the edit to the scanners.
		settings.onBackPressed();

		// each scanner gets the edit once, on its own link
		assertTrue(await(() -> {
			acker.run();
			acker2.run();
			return count(since(scanner, before), BEEP_OFF) > 0 && count(since(scanner2, before2), BEEP_OFF) > 0;
		}));
		// 20 more rounds let a second copy of the command arrive before exactly one is asserted.
		SppRig.await(() -> false, 20);
		assertEquals(1, count(since(scanner, before), BEEP_OFF));
		assertEquals(1, count(since(scanner2, before2), BEEP_OFF));
		// the device database holds the edit (the device list is read from it anew)
		SioDevice saved = DeviceListSingleton.getInstance(true).getDevice(ADDRESS);
		assertFalse(saved.getScannerParams().bBeep);
	}

	@Test
	public void aScannerDialingTheWaitingPhoneIsConnectedAndDeliversScans() throws Exception {
		root = SppRig.startHost();
		RootActivity host = root.get();
		SppScannerStandIn scanner = new SppScannerStandIn(ADDRESS, READER);
		// Reset so the wait below sees the socket opened by this test's wait for connection, not
		// one left from an earlier test.
		ShadowListeningBluetoothAdapter.listening = null;
		DeviceManagerActivity dm = startNext(DeviceManagerActivity.class);
		assertTrue(shadowOf(dm).clickMenuItem(R.id.wait_for_connection_sdm));
		assertTrue(await(() -> ShadowListeningBluetoothAdapter.listening != null));

		scanner.connectToPhone(ShadowListeningBluetoothAdapter.listening);
		assertTrue(await(() -> events(host).contains(connection(host, 3))));
		scanner.send("4006381333931\r".getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(await(() -> scans(host).size() >= 1));
		assertEquals(Arrays.asList("4006381333931"), scans(host));
		// the scanner joins the device manager's list under its own name, connected
		ListView active = dm.findViewById(R.id.lv_active_devices);
		List<String> row = texts(active.getAdapter().getView(0, null, active), new ArrayList<>());
		assertTrue(row.toString(), row.contains(READER) && row.contains("Connected"));
	}

	@Test
	public void aSplitScanIsDeliveredWholeRawModePassesTheBytesAndAUserDisconnectIsNoLoss() throws Exception {
		root = SppRig.startHost();
		RootActivity host = root.get();
		SppScannerStandIn scanner = new SppScannerStandIn(ADDRESS, READER);
		SdmHandler sdm = SdmSingleton.getInstance();
		assertEquals(0, sdm.connect(ADDRESS, READER, 1));
		assertTrue(await(() -> events(host).contains(connection(host, 3))));

		scanner.send("4006".getBytes(StandardCharsets.ISO_8859_1));
		// With no terminator sent, the partial scan must not reach the host within these 20
		// rounds.
		SppRig.await(() -> false, 20);
		assertEquals(0, scans(host).size());
		scanner.send("381333931\r".getBytes(StandardCharsets.ISO_8859_1));
		assertTrue(await(() -> scans(host).size() == 1));
		assertEquals("4006381333931", scans(host).get(0));

		// raw mode: the bytes as read, terminator included, as TYPE_RAW_BYTES (shown in hex)
		assertEquals(0, sdm.setRawMode(ADDRESS, true));
		SppRig.idle();
		scanner.send(new byte[] {'A', 'B', 0x0D});
		// The raw bytes 'A', 'B', CR shown in hex give 41 42 0D.
		String raw = String.format("%s [%s] type 3: 41420D", host.getString(R.string.scan_sdm), ADDRESS);
		assertTrue(await(() -> events(host).contains(raw)));

		// the user's disconnect ends as disconnected, not as a lost link
		assertEquals(0, sdm.disconnect(ADDRESS));
		// The last event must be disconnected (0).
		assertTrue(await(() -> events(host).get(events(host).size() - 1).equals(connection(host, 0))));
		assertFalse(events(host).contains(connection(host, 4)));
	}

	@Test
	public void aFailedConnectIsReportedAsFailedNotAsALostLink() throws Exception {
		root = SppRig.startHost();
		RootActivity host = root.get();
		SppScannerStandIn scanner = new SppScannerStandIn(ADDRESS, READER);
		// the scanner does not answer: its SPP socket refuses the connect
		scanner.getDevice().createRfcommSocketToServiceRecord(SppScannerStandIn.SPP_UUID).close();
		// connect still returns 0: the refusal shows up only later, as connection events.
		assertEquals(0, SdmSingleton.getInstance().connect(ADDRESS, READER, 1));
		assertTrue(await(() -> events(host).contains(connection(host, 1))));
		SppRig.await(() -> false, 20);
		// After connecting (1) the final state is disconnected (0), and a lost link (4) must never
		// appear.
		assertEquals(connection(host, 0), events(host).get(events(host).size() - 1));
		assertFalse(events(host).contains(connection(host, 4)));
	}

	static byte[] since(SppScannerStandIn scanner, int from) {
		try {
			byte[] w = scanner.written();
			// from must not exceed the bytes written so far, or copyOfRange throws.
			return Arrays.copyOfRange(w, from, w.length);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}

	static ListView listIn(View v) {
		if (v instanceof ListView)
			return (ListView) v;
		ListView found = null;
		if (v instanceof ViewGroup)
			for (int i = 0; found == null && i < ((ViewGroup) v).getChildCount(); i++)
				found = listIn(((ViewGroup) v).getChildAt(i));
		return found;
	}

	static int count(byte[] data, byte[] part) {
		int n = 0;
		// Overlapping matches count too. Data shorter than part gives 0.
		for (int i = 0; i + part.length <= data.length; i++)
			if (Arrays.equals(Arrays.copyOfRange(data, i, i + part.length), part))
				n++;
		return n;
	}
}
