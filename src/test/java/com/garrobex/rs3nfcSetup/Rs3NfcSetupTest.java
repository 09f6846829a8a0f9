package com.garrobex.rs3nfcSetup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.garrobex.blelib.BLEHandlerSingleton;
import com.garrobex.rs3nfcSetup.commands.FacDigitsCommand;
import com.garrobex.rs3nfcSetup.commands.FixedIDFacLength;
import com.garrobex.rs3nfcSetup.fragments.DataFormatPrefFragment;
import com.garrobex.rs3nfcSetup.number_picker.FacDigitsNumberPickerPreference;
import com.garrobex.standins.TruConnectBleDevice;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

@RunWith(RobolectricTestRunner.class)
public class Rs3NfcSetupTest {

	private final List<org.robolectric.android.controller.ActivityController<?>> started = new ArrayList<>();
	/**
	 * Saved when the test instance is created, so restore can undo the crash test's handler.
	 */
	private final Thread.UncaughtExceptionHandler savedUEH = Thread.getDefaultUncaughtExceptionHandler();

	static final String ADDRESS = "00:11:22:AA:BB:CC";
	static final String SERIAL = "A0123456789ABCDEF";
	static final String TRU_NAME = "RS3." + SERIAL + ".00112233445566778899AABBCCDDEEFF";

	@org.junit.Before
	public void bindServices() {
		// the program's BLEService (blelib) is bound as on a device
		System.setProperty("robolectric.bindRealServices", "true");
	}

	@After
	public void restore() {
		// onDestroy lets the program release the BLE service and readers
		for (org.robolectric.android.controller.ActivityController<?> c : started) {
			c.destroy();
		}
		Thread.setDefaultUncaughtExceptionHandler(savedUEH);
		System.clearProperty("robolectric.bindRealServices");
	}

	/** What the stand-in RS3 reader answers: the given replies, and the prompt to other rfid: lines. */
	static class Rs3Replies extends HashMap<String, String> {
		final List<String> asked = new ArrayList<>();

		@Override
		public String get(Object line) {
			// Every line asked is recorded, whether or not it has a reply.
			asked.add((String) line);
			String reply = super.get(line);
			// Unknown rfid: lines get just the prompt so the program is not left waiting. Other
			// unknown lines get null.
			return (reply == null && ((String) line).startsWith("rfid:")) ? "RF IDeas>" : reply;
		}
	}

	static Rs3Replies rs3Reader() {
		Rs3Replies r = new Rs3Replies();
		r.put("get us v", TRU_NAME);
		// This reply starts with an echo of the command, ahead of the version line.
		r.put("rfid:dev.ver", "rfid:dev.ver\r\nVer 1.2.3\r\nRF IDeas>");
		r.put("rfid:dev.part", "RDR-7081AKU\r\nRF IDeas>");
		r.put("rfid:dev.luid?", "1234\r\nRF IDeas>");
		return r;
	}

	/** Starts the program with the stand-in reader advertising, and lets it connect. */
	MainActivity startWithReader(Rs3Replies replies) {
		// The reader advertises before MainActivity starts, so its first scan finds it.
		new TruConnectBleDevice(ADDRESS, "idChamp RS3-LE", replies).advertise();
		MainActivity main = startMain();
		idle();
		return main;
	}

	MainActivity startMain() {
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		started.add(c);
		return c.get();
	}

	private static String status(MainActivity main) {
		return ((android.widget.TextView) main.findViewById(R.id.tvStatus)).getText().toString();
	}

	@Test
	public void readerIsFoundConnectedAndItsIdentityShown() {
		MainActivity main = startWithReader(rs3Reader());
		List<DeviceInfo> devices = DevicesLab.getInstance(main).getDevices();
		assertEquals(1, devices.size());
		String shown = devices.get(0).toString();
		// The shown name gets a "#1" suffix for the first reader.
		assertTrue(shown, shown.contains("Device Name: idChamp RS3-LE #1\nDevice Address: " + ADDRESS));
		assertTrue(shown, shown.contains("Firmware: Ver 1.2.3\nPart Number: RDR-7081AKU\nLUID: 1234"));
	}

	@Test
	public void readerWhoseNameLacksTheCodeIsNotGenuine() {
		MainActivity main = startWithReader(rs3Reader());
		assertEquals("idChamp RS3-LE is not a genuine reader", status(main));
		// The handler's record for this address must also be marked not genuine.
		assertFalse(BLEHandlerSingleton.getInstance().listLoggerRestrict.get(ADDRESS).isGenuine);
		// a serial of the wrong length gives no name, which no reader passes
		assertFalse(LicenseGenerator.isNameGenuine("A01", TRU_NAME));
	}

	@Test
	public void settingsAreNotWrittenToAReaderThatIsNotGenuine() {
		Rs3Replies replies = rs3Reader();
		MainActivity main = startWithReader(replies);
		// Cleared so only lines sent by the write button are checked.
		replies.asked.clear();
		main.findViewById(R.id.btnWrite).performClick();
		idle();
		// none of the rfid: setting lines nor rfid:cfg.write
		for (String line : replies.asked) {
			assertFalse(line, line.startsWith("rfid:"));
		}
		assertEquals("idChamp RS3-LE is not a genuine reader: settings can't be written to it", status(main));
	}

	@Test
	public void editedSettingsGiveTheirRfidLines() {
		MainActivity main = startMain();
		main.findViewById(R.id.btnDataFormat).performClick();
		idle();
		DataFormatPrefFragment screen = (DataFormatPrefFragment) main.getFragmentManager().findFragmentById(R.id.rs3_container);
		((FacDigitsNumberPickerPreference) screen.findPreference("fac_digits_pref")).setValue(3);
		// The picker value must reach the preference that FacDigitsCommand reads.
		assertEquals("rfid:disp.fac.digits=3", new FacDigitsCommand(main).getCommand());
		// a FAC digit count turns fixed length on
		assertEquals("rfid:disp.fix.len.fi=true", new FixedIDFacLength(main).getCommand());
	}

	/** Runs the main looper for a second of its clock (blelib paces BLE writes with it). */
	static void idle() {
		// 100 steps of 10 ms give one second of looper time. The sleeps give BLE threads a chance
		// to run, and an interrupt ends the wait early.
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static SharedPreferences prefs(Activity a) {
		return PreferenceManager.getDefaultSharedPreferences(a);
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Builds the started activity from the very intent the previous one sent.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static EditText findEditText(View v) {
		if (v instanceof EditText) {
			return (EditText) v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				EditText e = findEditText(((ViewGroup) v).getChildAt(i));
				if (e != null) {
					return e;
				}
			}
		}
		return null;
	}

	/** Types into the latest (androidx) dialog and presses its OK button. */
	private static void answerDialog(String text) {
		// These dialogs are androidx ones, so ShadowAlertDialog does not see them.
		androidx.appcompat.app.AlertDialog d = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
		findEditText(d.getWindow().getDecorView()).setText(text);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	private static void waitFinished(Activity a) throws InterruptedException {
		// Waits up to 200 × 25 ms = 5 seconds of real time for the upload thread.
		for (int i = 0; i < 200 && !a.isFinishing(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue("upload finished", a.isFinishing());
	}

	private static List<String> zipEntries(byte[] zip) throws Exception {
		List<String> names = new ArrayList<>();
		try (ZipInputStream in = new ZipInputStream(new ByteArrayInputStream(zip))) {
			for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
				names.add(e.getName());
			}
		}
		return names;
	}

	@Test
	public void hwgFileSavedThenLoadedGivesBackTheSettings() {
		MainActivity main = startMain();
		prefs(main).edit().putInt("fac_digits_pref", 3).putBoolean("send_fac_pref", true)
				.putString("termination_char_delimiter", "'\\x0D'").putString("char_one", "'#'")
				.putInt("card_hold_time_pref", 4).putString("card_type", "0x1A2B").commit();
		main.findViewById(R.id.btnSaveHwg).performClick();
		// The save button must have written this file under the program's folder.
		File hwg = new File(ApplicationRS3.FOLDER_PATH, "RS3_NFC_Setup.HWG");
		assertTrue(hwg.exists());

		// Preferences are cleared so every value checked below must come from the file.
		prefs(main).edit().clear().commit();
		main.findViewById(R.id.btnLoadHwg).performClick();
		AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(picker).getItems();
		// The item is found by name, as the picker may list other files too.
		int index = java.util.Arrays.asList(items).indexOf("RS3_NFC_Setup.HWG");
		shadowOf(picker).clickOnItem(index);

		SharedPreferences p = prefs(main);
		assertEquals(3, p.getInt("fac_digits_pref", 0));
		assertTrue(p.getBoolean("send_fac_pref", false));
		assertEquals("'\\x0D'", p.getString("termination_char_delimiter", ""));
		assertEquals("'#'", p.getString("char_one", ""));
		assertEquals(4, p.getInt("card_hold_time_pref", 0));
		assertEquals("0x1A2B", p.getString("card_type", ""));
	}

	@Test
	public void logIsZippedUploadedToTheServiceAndThenCleared() throws Exception {
		try (LogUploadServerStandIn server = new LogUploadServerStandIn("<methodResponse><value>OK</value></methodResponse>")) {
			MainActivity main = startMain();
			prefs(main).edit().putString("username", "tester").putString("log_upload_url", server.url()).commit();
			main.findViewById(R.id.btnSettings).performClick();
			PrefActivity pref = next(main, PrefActivity.class);

			android.preference.Preference sendLog = pref.findPreference("send_log");
			sendLog.getOnPreferenceClickListener().onPreferenceClick(sendLog);
			answerDialog("secret");

			Intent toUpload = shadowOf(pref).getNextStartedActivity();
			iScanListUploadFileActivity upload = Robolectric.buildActivity(iScanListUploadFileActivity.class, toUpload).setup().get();
			waitFinished(upload);

			Intent result = shadowOf(upload).getResultIntent();
			assertTrue(result.getBooleanExtra("upload_ok", false));
			assertEquals("Log uploaded successfully", result.getStringExtra("msg"));
			// The username travels Base64-encoded in the Isl-username header.
			assertEquals("tester", new String(Base64.decode(server.headers.get("Isl-username"), 0)));
			String logName = new File(MainActivity.gLogger.getFilename()).getName();
			assertTrue(zipEntries(server.body).contains(logName));
			// The zip sent must be deleted once the upload succeeds.
			assertFalse("zip removed after upload", new File(toUpload.getStringExtra("log_name")).exists());

			// The upload result is handed to PrefActivity directly, then the OK in its dialog
			// opens the clear-log screen.
			pref.onActivityResult(PrefActivity.REQUEST_SEND_LOG, Activity.RESULT_OK, result);
			((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			DialogClearLogFile clear = next(pref, DialogClearLogFile.class);
			assertEquals("RS3 NFC Setup", clear.getTitle().toString());
			clear.findViewById(R.id.btn_clear_log_ok).performClick();
			// Confirming the clear must delete the log file.
			assertFalse(new File(MainActivity.gLogger.getFilename()).exists());
		}
	}

	@Test
	public void crashShowsTheCrashScreenWhichZipsTheLogForUpload() {
		final Throwable[] passedOn = new Throwable[1];
		// Installed before MainActivity starts, so the program's own handler wraps it and must
		// pass the crash on.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		MainActivity main = startMain();
		prefs(main).edit().putString("username", "tester").commit();

		RuntimeException crash = new RuntimeException("boom");
		// This calls the handler the program installed, not the one set above.
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
		assertSame(crash, passedOn[0]);

		ForceCloseActivity screen = next(main, ForceCloseActivity.class);
		assertEquals("RS3 NFC Setup", screen.getTitle().toString());
		screen.findViewById(R.id.buttonYes).performClick();
		answerDialog("secret");

		Intent toUpload = shadowOf(screen).getNextStartedActivityForResult().intent;
		String zip = toUpload.getStringExtra("log_name");
		// The crash zip is named Crash_, then the device ID, then an underscore.
		assertTrue(new File(zip).getName().startsWith("Crash_" + MainActivity.getDeviceID() + "_"));
		assertTrue(new File(zip).exists());
	}
}
