package com.garrobex.serialdevicemanager.reader;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.garrobex.serialdevicemanager.devicemanager.SdmTestHost;
import com.garrobex.serialdevicemanager.devicemanager.DeviceListSingleton;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;

import com.garrobex.standins.SppScannerStandIn;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.Function;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared setup of this package's tests: the SDM host started, a reader connected, the looper run. */
class ReaderHost {
	ActivityController<RootActivity> root;
	SdmHandler sdm;

	ReaderHost start() throws InterruptedException {
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		root = Robolectric.buildActivity(RootActivity.class).setup();
		sdm = SdmSingleton.getInstance();
		SdmHandler.gLogger.open("target/reader-tests.log", true);
		idle(50);
		return this;
	}

	/** Connects the device through the SDM and runs the looper until it is connected (setup may go on). */
	SioDevice connect(String address, String name) throws InterruptedException {
		return connect(address, name, 0);
	}

	/** type 0: found from the name; 1 SPP, 2 BLE. */
	SioDevice connect(String address, String name, int type) throws InterruptedException {
		sdm.connect(address, name, type);
		for (int i = 0; i < 300; i++) {
			idle(1);
			SioDevice dev = DeviceListSingleton.getInstance().getDevice(address);
			if (dev != null && dev.getDeviceState() == SioDevice.STATE_CONNECTED)
				return dev;
		}
		return DeviceListSingleton.getInstance().getDevice(address);
	}

	SioDevice device(String address) {
		return DeviceListSingleton.getInstance().getDevice(address);
	}

	/** Opens a screen the way the SDM starts it (the intent it sent), returning the started activity. */
	<T extends Activity> T open(Class<T> screen) throws InterruptedException {
		Intent next;
		while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null)
			if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName()))
				break;
		T activity = Robolectric.buildActivity(screen, next).setup().get();
		idle(20);
		return activity;
	}

	/**
	 * Runs the looper while the Scanfob-style SPP scanner answers each ESC ... CR command the program
	 * sends: with replies.apply(command text), or ACK alone when that gives null.
	 */
	static void answer(SppScannerStandIn scanner, Function<String, String> replies, int rounds) throws Exception {
		int done = 0;
		for (int i = 0; i < rounds; i++) {
			idle(1);
			String sent = new String(scanner.written(), StandardCharsets.ISO_8859_1);
			int end;
			while ((end = sent.indexOf('\r', done)) >= 0) {
				String cmd = sent.substring(done, end).replace("\u001b", "");
				done = end + 1;
				String reply = replies.apply(cmd);
				scanner.send(((reply != null ? reply : "") + "\u0006").getBytes(StandardCharsets.ISO_8859_1));
			}
		}
	}

	static void idle(int rounds) throws InterruptedException {
		for (int i = 0; i < rounds; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Thread.sleep(5);
		}
	}

	void stop() {
		SdmTestHost.end(() -> root.pause().stop().destroy());
		System.clearProperty("robolectric.bindRealServices");
	}
}
