package com.garrobex.serialdevicemanager.devicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Test helper (not a test): starts the SDM's host, RootActivity, which initialises the SDM as the
 * program does; gives what reached the host's onReceiveData, and the stand-ins' input file.
 */
public class SdmTestHost {
	public final ActivityController<RootActivity> root;

	public SdmTestHost() {
		System.setProperty("robolectric.bindRealServices", "true");
		root = Robolectric.buildActivity(RootActivity.class).setup();
		idleUntil(() -> false, 50);
	}

	public SdmHandler sdm() {
		return root.get().sdmHandler;
	}

	/** The host's event lines, oldest first. */
	public ArrayList<String> events() {
		ArrayList<String> copy = new ArrayList<>(root.get().events);
		java.util.Collections.reverse(copy);
		return copy;
	}

	/** True once an event line of the host holds text (within about 5 s). */
	public boolean received(String text) {
		return idleUntil(() -> events().stream().anyMatch(e -> e.contains(text)), 500);
	}

	public static boolean idleUntil(BooleanSupplier done, int turns) {
		for (int i = 0; i < turns; i++) {
			if (done.getAsBoolean())
				return true;
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(10);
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
		System.setProperty("sdm.reader.input", f.getAbsolutePath());
		return f;
	}

	/** Forgets the SDM (its deinit is not run: LIBHandler.deinit fails when BLE was never bound). */
	public void close() {
		SdmSingleton.clear();
	}
}
