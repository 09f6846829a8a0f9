package com.garrobex.serialdevicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmError;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.standins.SppScannerStandIn;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Launcher (not a test): starts the SDM's RootActivity (the host), which initialises the SDM and
 * opens the device manager; connects the SPP stand-in scanner (paired, -Dsdm.spp.address,
 * -Dsdm.spp.name) through the SDM, which sends each line of -Dsdm.spp.input as a scan ended by CR;
 * runs the main looper, prints both screens' texts and what the host received, and saves
 * target/screens/sdm_device_manager.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class SdmLauncher {

	@Test
	public void run() throws Exception {
		// Set before the host is built, so the services it binds are bound for real, as in
		// SppRig.startHost.
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		String address = System.getProperty("sdm.spp.address", "00:11:22:AA:BB:CC");
		String name = System.getProperty("sdm.spp.name", "SPP scanner");
		SppScannerStandIn scanner = new SppScannerStandIn(address, name);
		ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
		idle();
		Intent next;
		// Intents without a component are the host's permission requests and are only printed. The
		// loop stops at the first intent naming an activity, or at null. After the loop, next
		// holds the device manager's intent or null.
		while ((next = shadowOf(root.get()).getNextStartedActivity()) != null && next.getComponent() == null)
			System.out.println("the host asks for " + String.join(", ",
					next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")));
		System.out.println("=== SDM host ===");
		printTexts(root.get().getWindow().getDecorView());

		System.out.println("connect " + name + " [" + address + "]: "
				+ SdmError.getErrorString(SdmSingleton.getInstance().connect(address, name, 1)));
		idle();
		scanner.sendBarcodes(Paths.get(System.getProperty("sdm.spp.input", "src/test/resources/sdm/spp_scanner.txt")), "\r");
		idle();
		System.out.println("=== delivered to the host ===");
		ListAdapter events = ((ListView) root.get().findViewById(R.id.lv_sdm_events)).getAdapter();
		// The list holds the newest event first, so counting down prints the oldest first.
		for (int i = events.getCount() - 1; i >= 0; i--)
			System.out.println(events.getItem(i));
		// When the host started no activity, there is no device manager screen to print or save.
		if (next == null)
			return;
		ActivityController<? extends Activity> dm = Robolectric.buildActivity(
				Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
		idle();
		View decor = dm.get().getWindow().getDecorView();
		System.out.println("=== " + next.getComponent().getShortClassName() + " ===");
		printTexts(decor);
		// The decor view has its size only after setup and idle. Its size comes from the
		// qualifiers above, and at mdpi 1 dp is 1 px.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		File out = new File("target/screens/sdm_device_manager.png");
		// Creates target/screens on the first run, so the stream can open the file.
		out.getParentFile().mkdirs();
		try (FileOutputStream fos = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
		}
		System.out.println("screen saved: " + out.getAbsolutePath());
	}

	/**
	 * Runs 200 rounds of 10 ms looper time (2 s in all). The 2 ms real sleep in each round lets
	 * the program's own threads work between rounds.
	 */
	private static void idle() throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(2);
		}
	}

	/**
	 * A view that is not visible is skipped together with all its children. Empty texts are not
	 * printed.
	 */
	private static void printTexts(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println(((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printTexts(((ViewGroup) v).getChildAt(i));
	}
}
