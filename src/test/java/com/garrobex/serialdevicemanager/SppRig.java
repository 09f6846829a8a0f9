package com.garrobex.serialdevicemanager;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.standins.SppScannerStandIn;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared setup of the SDM tests: the SDM started from its host RootActivity, and what the host shows. */
class SppRig {
	static final String ADDRESS = "00:11:22:AA:BB:CC";

	/** Starts the host (Bluetooth on; the BLE and Bluetooth services really bound) and lets the SDM start. */
	static ActivityController<RootActivity> startHost() {
		// Must be set before the activity is built for the binding to apply.
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// With the BLE feature on, the SDM's BLE side starts along with the SPP side.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		ActivityController<RootActivity> root = Robolectric.buildActivity(RootActivity.class).setup();
		idle();
		return root;
	}

	/** What the host listed (scans, connection states), oldest first, without the time. */
	static List<String> events(RootActivity host) {
		ListAdapter adapter = ((ListView) host.findViewById(R.id.lv_sdm_events)).getAdapter();
		List<String> list = new ArrayList<>();
		for (int i = adapter.getCount() - 1; i >= 0; i--)
			list.add(adapter.getItem(i).toString().replaceFirst("^\\S+ ", ""));
		return list;
	}

	static void idle() {
		// Each call advances the looper clock by 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Runs the main looper while the program's threads work, until done (at most 10 s). */
	static boolean await(BooleanSupplier done) {
		// 500 rounds of about 20 ms of real sleep each come to about 10 s.
		return await(done, 500);
	}

	/** As await, for at most rounds of about 20 ms. */
	static boolean await(BooleanSupplier done, int rounds) {
		for (int i = 0; i < rounds; i++) {
			idle();
			if (done.getAsBoolean())
				return true;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt ends the wait as not done.
				return false;
			}
		}
		return false;
	}

	/** Answers every command the SDM wrote to the scanner (ended by CR) with ACK, as a Scanfob does. */
	static class Acker {
		final SppScannerStandIn scanner;
		int answered = 0;

		Acker(SppScannerStandIn scanner) {
			this.scanner = scanner;
		}

		/**
		 * Call this repeatedly while waiting. CR bytes are counted over everything written so far,
		 * and answered carries over between calls. So each command gets exactly one ACK (0x06), in
		 * order: 5 CRs on the first call and 7 later give 5 ACKs, then 2.
		 */
		void run() {
			try {
				byte[] w = scanner.written();
				int commands = 0;
				for (byte b : w)
					if (b == 0x0D)
						commands++;
				for (; answered < commands; answered++)
					scanner.send(new byte[] {0x06});
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
