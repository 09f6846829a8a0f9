package com.garrobex.rs3nfcSetup;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrobex.standins.TruConnectBleDevice;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Launcher (not a test): starts RS3 NFC Setup's MainActivity with the BLE stand-in reader
 * (TruConnectBleDevice) advertising and answering as an RS3 reader, runs the main looper, prints
 * the screen's texts and saves target/screens/rs3nfcSetup_main.png.
 * -Drs3.reader=FILE: the reader's answers (default src/test/resources/rs3nfcSetup/rs3_reader.txt,
 * lines "command TAB reply"); -Drs3.name: its advertised name; -Drs3.address: its address.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class Rs3NfcSetupLauncher {

	@Test
	public void run() throws Exception {
		// Cleared in the finally block so it does not outlast the run.
		System.setProperty("robolectric.bindRealServices", "true");
		File input = new File(System.getProperty("rs3.reader", "src/test/resources/rs3nfcSetup/rs3_reader.txt"));
		Map<String, String> replies = new HashMap<>();
		for (String line : Files.readAllLines(input.toPath(), StandardCharsets.UTF_8)) {
			int tab = line.indexOf('\t');
			// Lines starting with # are skipped, as are lines without a tab or with the tab first.
			if (!line.startsWith("#") && tab > 0) {
				// A literal \r\n in the file becomes CR LF, the line ending the replies carry.
				replies.put(line.substring(0, tab), line.substring(tab + 1).replace("\\r\\n", "\r\n"));
			}
		}
		new TruConnectBleDevice(System.getProperty("rs3.address", "00:11:22:AA:BB:CC"),
				System.getProperty("rs3.name", "idChamp RS3-LE"), replies).advertise();

		try (ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup()) {
			// 300 steps of 10 ms give 3 seconds of looper time. The short sleeps let the BLE
			// threads keep up.
			for (int i = 0; i < 300; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
				Thread.sleep(2);
			}
			View decor = controller.get().getWindow().getDecorView();
			System.out.println("=== RS3 NFC Setup screen ===");
			printTexts(decor);
			System.out.println("=== known readers ===");
			for (DeviceInfo d : DevicesLab.getInstance(controller.get()).getDevices()) {
				System.out.println(d);
			}
			// Uses the decor view's size after layout. The qualifiers fix it at 360x640 dp at
			// mdpi.
			Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
			File out = new File("target/screens/rs3nfcSetup_main.png");
			out.getParentFile().mkdirs();
			try (FileOutputStream fos = new FileOutputStream(out)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			}
			System.out.println("screen saved: " + out.getAbsolutePath());
		} finally {
			System.clearProperty("robolectric.bindRealServices");
		}
	}

	private static void printTexts(View v) {
		// Invisible views are skipped along with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				printTexts(((ViewGroup) v).getChildAt(i));
			}
		}
	}
}
