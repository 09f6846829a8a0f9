package com.garrobex.serialdevicemanager.devicemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;

import androidx.appcompat.app.AlertDialog;

import com.brivavio.uhf.UHFService;
import com.garrobex.serialdevicemanager.BuildInReaderSettingsActivity;
import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.PowerSeekBarPreference;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.builtinreaders.BatteryLevelTimerBroadcastReceiver;
import com.garrobex.serialdevicemanager.builtinreaders.BuiltInReaderManager;

import device.scanner.IScannerService;
import device.scanner.ScannerService;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.Consumer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowServiceManager;

/** Built-in readers of rugged handhelds, chosen by Build.MODEL, started by the SDM's init. */
@RunWith(RobolectricTestRunner.class)
public class BuiltInReadersTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private SdmTestHost host;

	@After
	public void tearDown() {
		if (host != null)
			host.close();
		// Cleared so a later test's reader gets no tag input.
		System.clearProperty("sdm.reader.tags");
	}

	@Test
	public void barcodeReaderScansToTheHost() throws Exception {
		ShadowBuild.setModel("Janam XG3");
		// The binder service is registered before the host starts, so the SDM's init finds it.
		ShadowServiceManager.addBinderService("ScannerService", IScannerService.class, new ScannerService(app));
		// The input is set before the host starts, so the reader's first scan reads it.
		SdmTestHost.input("0123456789012");
		host = new SdmTestHost();

		BuiltInReaderManager manager = host.sdm.getBuildInReaderManager();
		// The reader type is also the number that addresses the reader in commands: 8 here and in
		// sendScanCommandBuiltIn.
		assertEquals(8, manager.getBuiltInReaderType(0));
		assertTrue(manager.isBuiltInReady(0));
		assertEquals(0, host.sdm.sendScanCommandBuiltIn(8));
		assertTrue(host.events().toString(), host.received("0123456789012"));
	}

	@Test
	public void broadcastReaderPassesItsScansToTheHost() throws Exception {
		ShadowBuild.setModel("CipherLab RS30");
		// The file is filled only after the host has started, so the scan shows up once it holds a
		// line.
		File input = SdmTestHost.input();
		host = new SdmTestHost();
		assertEquals(1, host.sdm.getBuildInReaderManager().getBuiltInReaderType(0));

		// the trigger reads a barcode once the reader service is active and posts to apps
		Files.write(input.toPath(), "RS30-4711\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(host.events().toString(), host.received("RS30-4711"));
	}

	/**
	 * The SG8108's RFID and barcode engines: tags from "sdm.reader.tags", barcodes from the common
	 * input; a stop while no inventory runs starts none.
	 */
	@Test
	public void handheldWithBothEnginesReadsBarcodesAndTagsFromTheirOwnInputs() throws Exception {
		ShadowBuild.setModel("SG8108");
		// The tag file's path must be set before the host starts. Barcodes come from the common
		// input instead.
		System.setProperty("sdm.reader.tags", SdmTestHost.input("E2000017221101441890ABCD").getPath());
		SdmTestHost.input("SG-4711");
		host = new SdmTestHost();
		// A stop while no inventory runs must not produce the tag.
		assertEquals(0, host.sdm.sendStopScanCommandBuiltIn(11));
		assertFalse(host.events().toString(), host.received("E2000017221101441890ABCD"));
		assertEquals(0, host.sdm.sendConstReadModeBuiltIn(11, true));
		assertTrue(host.events().toString(), host.received("E2000017221101441890ABCD"));
		// Constant read is turned off before the barcode scan, so the two engines are checked
		// apart.
		assertEquals(0, host.sdm.sendConstReadModeBuiltIn(11, false));
		assertEquals(0, host.sdm.sendScanCommandBuiltIn(12));
		assertTrue(host.events().toString(), host.received("SG-4711"));
	}

	@Test
	public void readerWhoseNativeLibraryIsMissingIsLeftOutAtInit() throws Exception {
		ShadowBuild.setModel("AG3");
		host = new SdmTestHost();
		assertEquals(0, host.sdm.getBuildInReaderManager().CountBuildInReaderPresent());
	}

	@Test
	public void uhfAndBarcodeReadersReadConstantlyAndTheUhfOneTakesItsSettingsScreen() throws Exception {
		ShadowBuild.setModel("PDT-90P");
		SdmTestHost.input("E2000017221101441890ABCD");
		host = new SdmTestHost();
		BuiltInReaderManager manager = host.sdm.getBuildInReaderManager();
		assertEquals(5, manager.getBuiltInReaderType(0));
		assertEquals(6, manager.getBuiltInReaderType(1));
		// the UHF module's battery alarm (on by default) goes to the battery check receiver
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
				.peekNextScheduledAlarm();
		assertEquals(BatteryLevelTimerBroadcastReceiver.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// constant read on: inventory rounds until it is turned off
		assertEquals(0, host.sdm.sendConstReadModeBuiltIn(6, true));
		assertTrue(host.events().toString(), host.received("E2000017221101441890ABCD"));
		assertEquals(0, host.sdm.sendConstReadModeBuiltIn(6, false));

		// its barcode engine (bound key service): constant read triggers a scan on a timer
		SdmTestHost.input("4006381333931");
		assertEquals(0, host.sdm.sendConstReadModeBuiltIn(5, true));
		assertTrue(host.events().toString(), host.received("4006381333931"));
		assertEquals(0, host.sdm.sendConstReadModeBuiltIn(5, false));

		// the device manager opens the UHF reader's settings; power and region go to the module
		editSettings(1, fragment -> {
			((PowerSeekBarPreference) fragment.findPreference("pref_buildin_reader_power")).setmCurrentValue(20);
			((ListPreference) fragment.findPreference("pref_region_sdm")).setValue("ETSI");
		});
		assertEquals(20, UHFService.getInstance().getPower());
		assertEquals("ETSI", UHFService.getInstance().getRegion());
	}

	@Test
	public void theChosenTriggerKeyPressedThroughTheAccessibilityServiceReads() throws Exception {
		ShadowBuild.setModel("Juno_T41");
		SdmTestHost.input("E2000017221101441890ABCD");
		host = new SdmTestHost();
		// -1: this model has one reader, so no picker dialog opens.
		editSettings(-1, fragment -> ((ListPreference) fragment.findPreference("pref_trigger_scan_key_sdm")).setValue("F5"));

		SdmAccessibilityService keys = Robolectric.setupService(SdmAccessibilityService.class);
		// F4 is not the chosen key and must start no RFID scan.
		keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F4));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.noneMatch(i -> "com.sdgsystems.android.rfid.RFID_START_SCAN_NOTIFICATION".equals(i.getAction())));
		keys.onKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F5));
		assertTrue(host.events().toString(), host.received("E2000017221101441890ABCD"));
	}

	/**
	 * Opens the built-in reader settings from the device manager's menu (picking the reader when
	 * there are more), edits them and leaves the screen, whose result goes back to the device manager.
	 */
	void editSettings(int pick, Consumer<PreferenceFragment> edit) {
		ActivityController<DeviceManagerActivity> dm = Robolectric.buildActivity(DeviceManagerActivity.class,
				shadowOf(app).getNextStartedActivity()).setup();
		shadowOf(dm.get()).clickMenuItem(R.id.built_in_reader_settings_sdm);
		// A negative pick means no picker dialog is expected.
		if (pick >= 0)
			((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, pick, pick);
		ShadowActivity.IntentForResult open = shadowOf(dm.get()).getNextStartedActivityForResult();
		ActivityController<BuildInReaderSettingsActivity> screen = Robolectric.buildActivity(
				BuildInReaderSettingsActivity.class, open.intent).setup();
		edit.accept((PreferenceFragment) screen.get().getFragmentManager().findFragmentById(R.id.content));
		// Leaving the screen sets its result. receiveResult then hands it to the device manager,
		// since Robolectric does not pass results between separately built activities.
		screen.get().onBackPressed();
		shadowOf(dm.get()).receiveResult(open.intent, shadowOf(screen.get()).getResultCode(),
				shadowOf(screen.get()).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(screen.get()).getResultCode());
	}
}
