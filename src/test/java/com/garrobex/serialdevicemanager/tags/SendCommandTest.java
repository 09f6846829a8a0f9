package com.garrobex.serialdevicemanager.tags;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.garrobex.serialdevicemanager.BuildInReaderSettingsActivity;
import com.garrobex.serialdevicemanager.DeviceManagerActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.SendCommandActivity;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;

/**
 * Send a command from the built-in reader settings screen (where the program offers it), on the
 * PDT-90P's UHF module (vendor SDK stand-in): the command's bytes are written to the tag in view.
 */
@RunWith(RobolectricTestRunner.class)
public class SendCommandTest {
	@After
	public void tearDown() {
		// System properties are JVM-wide; clearing them keeps this test's reader file and service
		// binding from reaching later tests.
		System.clearProperty("robolectric.bindRealServices");
		System.clearProperty("sdm.reader.input");
	}

	@Test
	public void sendsTheCommandToTheBuiltInReader() throws Exception {
		// The model is set before any screen is built, since the built-in reader settings are
		// offered per model.
		ShadowBuild.setModel("PDT-90P");
		// The file holds one line, the EPC of the tag in view; the module reads and rewrites it,
		// and the test reads it back. It is deleted at JVM exit, not at test end.
		File field = File.createTempFile("sdm-reader", ".txt");
		field.deleteOnExit();
		Files.write(field.toPath(), "E2000017221101441890ABCD\n".getBytes(StandardCharsets.UTF_8));
		System.setProperty("sdm.reader.input", field.getAbsolutePath());
		// Set before RootActivity is built, as TagScreens also does.
		System.setProperty("robolectric.bindRealServices", "true");
		ActivityController<RootActivity> host = Robolectric.buildActivity(RootActivity.class).setup();
		TagScreens.idle();

		// the device manager opens the UHF module's settings
		ActivityController<DeviceManagerActivity> dm = Robolectric.buildActivity(DeviceManagerActivity.class,
				shadowOf(host.get()).getNextStartedActivity()).setup();
		shadowOf(dm.get()).clickMenuItem(R.id.built_in_reader_settings_sdm);
		((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
		ShadowActivity.IntentForResult open = shadowOf(dm.get()).getNextStartedActivityForResult();
		ActivityController<BuildInReaderSettingsActivity> settings = Robolectric.buildActivity(
				BuildInReaderSettingsActivity.class, open.intent).setup();

		// Called directly; the null stands for the clicked view.
		settings.get().writeCDM(null);
		ShadowActivity.IntentForResult sent = shadowOf(settings.get()).getNextStartedActivityForResult();
		ActivityController<SendCommandActivity> screen = Robolectric.buildActivity(SendCommandActivity.class, sent.intent).setup();
		((EditText) screen.get().findViewById(R.id.edit_command)).setText("AB");
		// "AB" becomes bytes 41 42, which replace the first two EPC bytes E2 00 in the file; the
		// rest of the line stays.
		screen.get().findViewById(R.id.button_send_command).performClick();
		// Robolectric delivers no result between separately built controllers, so the send
		// screen's code and intent are passed by hand.
		shadowOf(settings.get()).receiveResult(sent.intent, shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
		// The write finishes asynchronously: up to 20 idle() calls, about 4 s of looper time,
		// until the toast reads "Success".
		for (int i = 0; i < 20 && !TagScreens.lastToast().equals("Success"); i++)
			TagScreens.idle();
		assertEquals("Success", TagScreens.lastToast());
		// the module wrote the command's bytes ("AB") at the start of the EPC of the tag in view
		assertEquals("41420017221101441890ABCD", new String(Files.readAllBytes(field.toPath()), StandardCharsets.UTF_8).trim());
	}
}
