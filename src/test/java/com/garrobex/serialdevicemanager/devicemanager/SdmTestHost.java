package com.garrobex.serialdevicemanager.devicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the SDM as the program does: its launcher and host RootActivity (Bluetooth on, the
 * services really bound), and gives what the host has listed.
 */
public class SdmTestHost {
	public ActivityController<RootActivity> root;
	public SdmHandler sdm;

	public static SdmTestHost start() throws InterruptedException {
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		SdmTestHost host = new SdmTestHost();
		host.root = Robolectric.buildActivity(RootActivity.class).setup();
		host.sdm = host.root.get().sdmHandler;
		idle(() -> host.sdm.deviceHandler.isInit());
		return host;
	}

	/** The host's event lines (newest first). */
	public ArrayList<String> events() {
		return new ArrayList<>(root.get().events);
	}

	public void stop() {
		root.pause().stop().destroy();
	}

	/** Runs the main looper until the condition holds (or about 6 s pass). */
	public static void idle(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}
}
