package com.garrobex.serialdevicemanager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceFragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import com.garrobex.serialdevicemanager.devicemanager.SdmTestHost;
import com.garrobex.loggerlib.LoggerSinglton;
import com.garrobex.serialdevicemanager.devicemanager.DexStatus;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.iSdmCallbacks;
import com.garrobex.standins.llrp.LlrpReaderStandIn;

import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

/**
 * Shared setup of the LLRP tests: the LlrpReaderStandIn on the loopback address at the LLRP port
 * (the reader code connects to 5084), and a host that initialises the SDM as RootActivity does and
 * records the scans that reach its onReceiveData and the connection states it is told.
 */
class LlrpRig implements iSdmCallbacks {
	static final String IP = InetAddress.getLoopbackAddress().getHostAddress();
	/**
	 * The SDM's callbacks write these while waitFor reads them, and copy-on-write lists let both
	 * run at once.
	 */
	final List<String> scans = new CopyOnWriteArrayList<>();
	final List<Integer> states = new CopyOnWriteArrayList<>();
	/**
	 * Every screen opened is kept here, and close() destroys them all.
	 */
	final List<ActivityController<?>> screens = new ArrayList<>();
	LlrpReaderStandIn reader;

	LlrpRig() throws Exception {
		reader = standIn();
		System.setProperty("robolectric.bindRealServices", "true");
		RootActivity.isCreated = true;
		// The SDM connects LLRP readers, too, only while Bluetooth is on.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// The log is appended to, so one file holds every test's run.
		LoggerSinglton.getInstance().open("target/llrp-tests.log", true);
		SdmSingleton.getInstance().init(RuntimeEnvironment.getApplication(), this, "");
		// This lets the work that init posts to the main looper run.
		idle(200);
	}

	/** Another test run on this machine may hold the port for a while. */
	static LlrpReaderStandIn standIn() throws Exception {
		// This makes up to 61 bind attempts one second apart, about a minute, and then throws the
		// BindException.
		for (int i = 0; ; i++) {
			try {
				return new LlrpReaderStandIn(5084);
			} catch (BindException e) {
				if (i == 60)
					throw e;
				Thread.sleep(1000);
			}
		}
	}

	void addTag(String epc, int antenna, double rssi) {
		// RSSI is the only value these tests set for the last three fields.
		reader.addTag(new LlrpReaderStandIn.TagInput(epc, antenna, rssi, 0, null));
	}

	/** The discovery screen's LLRP dialog: the IP typed in, the types chosen, then Connect or Scan. */
	void addLlrpReader(String ip, int type, int octaneType, int button) {
		DeviceListActivity screen = open(DeviceListActivity.class, null).get();
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.add_llrp_sdm));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_llrp_address)).setText(ip);
		((Spinner) dialog.findViewById(R.id.sp_llrp_type)).setSelection(type);
		((Spinner) dialog.findViewById(R.id.sp_octane_type)).setSelection(octaneType);
		dialog.getButton(button).performClick();
	}

	/** Starts a screen, which close() destroys: its receivers stay with LocalBroadcastManager else. */
	<T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller;
	}

	/** The device manager, as the host opens it, and the reader row's settings button: the screen it opens. */
	<T extends Activity> ActivityController<T> openSettings(Class<T> screen) {
		SdmSingleton.getInstance().showDeviceManager();
		// showDeviceManager only starts an intent, so the screen is built from that intent.
		DeviceManagerActivity manager = open(DeviceManagerActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).get();
		ListView list = manager.findViewById(R.id.lv_active_devices);
		// Row 0 is the reader just added, the only active device.
		list.getAdapter().getView(0, null, list).findViewById(R.id.btnSettings).performClick();
		return next(manager, screen);
	}

	/** The screen that this one started last, which must be of that class. */
	<T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return open(screen, intent);
	}

	/** The Octane settings' report button. */
	static void clickReport(OctaneLlrpSettingsActivity settings) {
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content);
		// The preference's row is built from the fragment's list, so its button can be clicked.
		View row = fragment.findPreference("pref_llrp_location").getView(null, fragment.getView().findViewById(android.R.id.list));
		row.findViewById(R.id.llrp_settings_button).performClick();
	}

	/** SdmHandler.deinit ends the LLRP part (SioLLRP.deinit), then fails in the BLE part here. */
	void close() throws IOException {
		// Screens are destroyed before deinit, so their receivers are gone first.
		for (ActivityController<?> screen : screens)
			screen.destroy();
		SdmTestHost.end(() -> {
			try {
				SdmSingleton.getInstance().deinit();
			} catch (NullPointerException e) {
				// Clearing the singleton lets the next test's init start from scratch.
				SdmSingleton.clear();
			}
		});
		RootActivity.isCreated = false;
		idle(50);
		reader.close();
	}

	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper until the condition holds, at most 10 s. */
	static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
		// Each round advances the looper 10 ms and sleeps 20 ms of real time for the socket
		// threads, so 500 rounds are about 10 s.
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			idle(10);
			Thread.sleep(20);
		}
		// The condition is checked once more, so a condition met in the last round still returns
		// true.
		return condition.getAsBoolean();
	}

	@Override
	public void onReceiveData(String address, int type, int result, int command, Object data) {
		// String.valueOf turns null data into "null" instead of failing.
		scans.add(String.valueOf(data));
	}

	@Override
	public void onConnectionStatus(String address, int state) {
		states.add(state);
	}

	@Override
	public void onDexDataResult(String address, DexStatus status, String message, byte[] binaryData) {
	}
}
