package com.garrobex.serialdevicemanager.devicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.garrobex.serialdevicemanager.bluetoothspp.BluetoothService;
import com.garrobex.serialdevicemanager.bluetoothspp.DeviceHandler;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper (not a test): starts the SDM as the program does, through its launcher and host
 * RootActivity (the services really bound); gives what the host has listed, and the vendor
 * stand-ins' input file.
 */
public class SdmTestHost {
	public final ActivityController<RootActivity> root;
	public final SdmHandler sdm;

	public SdmTestHost() {
		// Must be set before the activity is built, so the host's services are bound for real.
		System.setProperty("robolectric.bindRealServices", "true");
		root = Robolectric.buildActivity(RootActivity.class).setup();
		sdm = root.get().sdmHandler;
		// 50 turns let the start-up messages run.
		idleUntil(() -> false, 50);
	}

	/** With Bluetooth on, until the SDM's start has finished. */
	public static SdmTestHost start() {
		// Bluetooth is on before the host starts, because start() waits for the device handler to
		// finish its init.
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SdmTestHost host = new SdmTestHost();
		idle(() -> host.sdm.deviceHandler.isInit());
		return host;
	}

	/** The host's event lines (newest first). */
	public ArrayList<String> events() {
		// A copy, so callers can iterate while the host adds lines.
		return new ArrayList<>(root.get().events);
	}

	/** True once an event line of the host holds text (within about 5 s). */
	public boolean received(String text) {
		// 500 turns of about 10 ms each.
		return idleUntil(() -> events().stream().anyMatch(e -> e.contains(text)), 500);
	}

	public void stop() {
		end(() -> root.pause().stop().destroy());
	}

	/** Forgets the SDM without running its deinit. */
	public void close() {
		end(SdmSingleton::clear);
	}

	/**
	 * Runs the test's end of the SDM, then destroys the SDM's BluetoothService: Android destroys it
	 * when its last client unbinds, Robolectric keeps it, and its readers' response timers would
	 * fire into later tests.
	 */
	public static void end(Runnable stop) {
		Object service = null;
		try {
			// The service is read before stop runs, because stop may destroy or forget the SDM
			// that holds it.
			DeviceHandler handler = SdmSingleton.getInstance().deviceHandler;
			if (handler != null) {
				Field field = DeviceHandler.class.getDeclaredField("mBtService");
				field.setAccessible(true);
				service = field.get(handler);
			}
		} catch (ReflectiveOperationException e) {
			// A renamed field fails the test here instead of leaking a live service into later
			// tests.
			throw new AssertionError(e);
		}
		stop.run();
		if (service != null)
			((BluetoothService) service).onDestroy();
	}

	/** Runs the main looper until the condition holds (or about 6 s pass). */
	public static void idle(BooleanSupplier done) {
		idleUntil(done, 400);
	}

	/**
	 * Each turn advances the main looper 10 ms and sleeps 5 ms so background threads can run. The
	 * condition is checked once more after the last turn. An interrupt returns false.
	 */
	public static boolean idleUntil(BooleanSupplier done, int turns) {
		for (int i = 0; i < turns; i++) {
			if (done.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return done.getAsBoolean();
	}

	/** Writes the vendor stand-ins' input file and points "sdm.reader.input" at it. */
	public static File input(String... lines) throws Exception {
		File f = File.createTempFile("sdm-reader", ".txt");
		f.deleteOnExit();
		Files.write(f.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
		// A system property lasts for the whole JVM, so later tests see this file until the
		// property is changed.
		System.setProperty("sdm.reader.input", f.getAbsolutePath());
		return f;
	}
}
