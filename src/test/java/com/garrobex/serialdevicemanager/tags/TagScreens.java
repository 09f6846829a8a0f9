package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.ListView;

import com.garrobex.serialdevicemanager.devicemanager.SdmTestHost;
import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.DeviceSettingsActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;
import com.garrobex.standins.SppScannerStandIn;
import com.garrobex.standins.TruConnectBleDevice;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared setup of the tag screen tests: the SDM host (RootActivity), a stand-in reader of the given
 * name (SPP, or BLE with a reply table) connected through the SDM, and its device settings screen.
 */
class TagScreens {
	/**
	 * The reader's only address; the SDM connects to it and DeviceListSingleton is looked up by
	 * it.
	 */
	static final String ADDRESS = "00:11:22:33:44:55";

	SppScannerStandIn reader;
	TruConnectBleDevice bleReader;
	final SdmHandler sdm;
	ActivityController<RootActivity> host;
	ActivityController<DeviceManagerActivity> manager;
	ActivityController<DeviceSettingsActivity> settings;
	/**
	 * How many characters of written() answer() has already consumed; each call returns only what
	 * came after.
	 */
	int seen = 0;

	TagScreens(String readerName) throws Exception {
		this(readerName, null);
	}

	/** With bleReplies, the reader is a BLE one (TruConnect) answering lines from that table. */
	TagScreens(String readerName, Map<String, String> bleReplies) throws Exception {
		// Set before RootActivity is built; close() clears it.
		System.setProperty("robolectric.bindRealServices", "true");
		// The adapter is enabled before any reader is created or connected.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		if (bleReplies == null) {
			reader = new SppScannerStandIn(ADDRESS, readerName);
		} else {
			Application app = RuntimeEnvironment.getApplication();
			// The BLE path needs these permissions and the LE feature granted before the program
			// scans and connects.
			shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
					Manifest.permission.ACCESS_FINE_LOCATION);
			shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
			bleReader = new TruConnectBleDevice(ADDRESS, readerName, bleReplies);
			// Advertising starts before the SDM connects, so the reader can be found.
			bleReader.advertise();
		}
		host = Robolectric.buildActivity(RootActivity.class).setup();
		idle();
		sdm = SdmSingleton.getInstance();
		// A result of 0 and state 3 are both required below before any test goes on.
		int res = sdm.connect(ADDRESS, readerName, 0);
		// Up to 200 idle() calls, about 40 s of looper time, for the connection to reach state 3.
		for (int i = 0; i < 200 && state() != 3; i++)
			idle();
		// Answers the frames an SPP reader is sent on connect, so seen starts past them and later
		// answer() calls return only the test's own traffic.
		if (reader != null)
			answer("$:0600000100\r\n");
		if (res != 0 || state() != 3)
			throw new AssertionError("reader not connected: " + res + ", state " + state());
	}

	/**
	 * The reader answers each command frame ("$:...\r\n") sent since the last call with the reply,
	 * until the program sends no more; returns what was sent meanwhile.
	 */
	String answer(String reply) throws Exception {
		StringBuilder sent = new StringBuilder();
		for (int round = 0; round < 30; round++) {
			idle();
			String now = written().substring(seen);
			// split with limit -1 keeps the trailing empty piece, so pieces minus one counts CR LF
			// endings: "a\r\nb\r\n" gives 3 pieces, 2 frames.
			int frames = now.split("\r\n", -1).length - 1;
			// No stop in the first three rounds, giving the program time to start sending; 30
			// rounds at most.
			if (frames == 0 && round > 2)
				break;
			// seen also passes an unfinished frame; its CR LF is counted when it arrives, so each
			// frame gets one reply.
			seen += now.length();
			sent.append(now);
			// Every frame gets the same reply, whatever it asked.
			for (int i = 0; i < frames; i++)
				reader.send(reply.getBytes(StandardCharsets.ISO_8859_1));
		}
		return sent.toString();
	}

	int state() {
		// -1 when the address is not listed.
		return DeviceListSingleton.getInstance().getDevice(ADDRESS) == null ? -1
				: DeviceListSingleton.getInstance().getDevice(ADDRESS).getDeviceState();
	}

	String written() throws Exception {
		// ISO-8859-1 maps each byte to one character, so seen counts bytes as well.
		return new String(reader.written(), StandardCharsets.ISO_8859_1);
	}

	/** The host's device manager button, then the reader row's settings button. */
	DeviceSettingsActivity openSettings() {
		host.get().findViewById(R.id.btn_device_manager).performClick();
		manager = Robolectric.buildActivity(DeviceManagerActivity.class, shadowOf(host.get().getApplication()).getNextStartedActivity()).setup();
		ListView list = manager.get().findViewById(R.id.lv_active_devices);
		// Row 0 is the only connected reader; the adapter builds the row so its button can be
		// clicked without a layout pass.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnSettings).performClick();
		settings = Robolectric.buildActivity(DeviceSettingsActivity.class, shadowOf(host.get().getApplication()).getNextStartedActivity()).setup();
		idle();
		return settings.get();
	}

	/** The settings screen's preference of this key. */
	Preference pref(String key) {
		return ((PreferenceFragment) settings.get().getFragmentManager().findFragmentById(R.id.content)).findPreference(key);
	}

	/** Clicks the settings screen's row of this preference key, which must be shown and enabled. */
	void clickRow(String key) {
		// Builds the row with the preference list as parent, as the settings screen shows it.
		View row = pref(key).getView(null, settings.get().getFragmentManager().findFragmentById(R.id.content).getView().findViewById(android.R.id.list));
		// A disabled row would start nothing, and the started() call that follows would fail.
		assertTrue(key, row.isEnabled());
		row.performClick();
	}

	/** The screen the settings screen started (for a result), created from its intent. */
	<T extends Activity> ActivityController<T> started(Class<T> cls) {
		// Peeking leaves the intent queued, so returnResult() can still take it and a refused
		// screen can be built again.
		Intent next = shadowOf(settings.get()).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(cls, next).setup();
	}

	/** Hands the started screen's result back to the settings screen. */
	void returnResult(Activity screen) {
		// Idling first lets the screen finish its own work before its result is read.
		idle();
		Intent next = shadowOf(settings.get()).getNextStartedActivityForResult().intent;
		shadowOf(settings.get()).receiveResult(next, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		idle();
	}

	/** The values of the SDM's device events of this action that reach the host from now on. */
	List<String> hostEvents(String action) {
		List<String> values = new ArrayList<>();
		// Entries come as broadcasts are delivered on the main looper, so callers idle until the
		// list fills.
		LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Each entry is "state:value"; a missing state reads as 0.
				values.add(intent.getIntExtra(iSdmCallbacks.SDM_EXTRA_STATE, 0) + ":" + intent.getStringExtra(iSdmCallbacks.SDM_EXTRA_VALUE));
			}
		}, new IntentFilter(action));
		return values;
	}

	/** The message text of the last SDM toast. */
	static String lastToast() {
		android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
		// An empty string when no toast was shown, so polling loops never compare against null.
		return toast == null ? "" : ((android.widget.TextView) toast.getView().findViewById(com.garrobex.serialdevicemanager.R.id.toast_info_message)).getText().toString();
	}

	static void idle() {
		for (int i = 0; i < 20; i++) {
			// Each round moves the main looper on 10 ms and sleeps 2 ms of real time so the reader
			// threads can run; an interrupt ends it early.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void close() {
		// The device manager screen is destroyed before the SDM is ended.
		if (manager != null)
			manager.destroy();
		SdmTestHost.end(SdmSingleton::clear);
		System.clearProperty("robolectric.bindRealServices");
	}
}
