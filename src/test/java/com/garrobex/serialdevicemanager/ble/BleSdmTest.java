package com.garrobex.serialdevicemanager.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.garrobex.serialdevicemanager.DeviceListActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.iSdmHandlerDiscoverBluetooth;
import com.garrobex.standins.TruConnectBleDevice;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * BLE side of the SDM against a TruConnect stand-in of the idChamp RS3-LE family, started from the
 * SDM's host (RootActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class BleSdmTest {

	static final String ADDRESS = "0A:1B:2C:3D:4E:60";
	static final String NAME = ConstantsSdm.BlE_DEVICE_NAME[2]; // idChamp® RS3-LE
	static final String TRU_NAME = "RS3.0123456.00112233445566778899AABBCCDDEEFF";

	ActivityController<RootActivity> root;

	@After
	public void tearDown() {
		try {
			java.nio.file.Files.copy(java.nio.file.Paths.get(ConstantsSdm.LOG_FULLPATH), java.nio.file.Paths.get("/tmp/tble_sdm_log.txt"), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (Exception e) { e.printStackTrace(); }
		if (root != null)
			root.destroy();
		idle(() -> false, 20);
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void scannerFoundByBleScanConnectsAndItsDataReachesTheHost() {
		TruConnectBleDevice reader = start(new HashMap<>());
		System.out.println("LOG " + ConstantsSdm.LOG_FULLPATH);

		Intent discover = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
				.putExtra(DeviceListActivity.reasonExtra, iSdmHandlerDiscoverBluetooth.BLE);
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, discover).setup().get();
		ListView found = list.findViewById(R.id.lv_found_devices);
		idle(() -> found.getAdapter().getCount() > 0, 400);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getChildAt(0), 0, 0);
		idle(() -> false, 300);

		reader.input("E00401001234ABCD\r\n".getBytes(StandardCharsets.US_ASCII));
		idle(() -> false, 200);
		ListView events = root.get().findViewById(R.id.lv_sdm_events);
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < events.getAdapter().getCount(); i++)
			all.append(events.getAdapter().getItem(i)).append('\n');
		System.out.println(all);
		assertTrue(all.toString(), all.toString().contains("E00401001234ABCD"));
	}

	TruConnectBleDevice start(Map<String, String> replies) {
		System.setProperty("robolectric.bindRealServices", "true");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		replies.put("get us v", TRU_NAME);
		TruConnectBleDevice reader = new TruConnectBleDevice(ADDRESS, NAME, replies);
		reader.advertise();
		root = Robolectric.buildActivity(RootActivity.class).setup();
		idle(() -> SdmSingleton.getInstance().getDeviceHandler() != null && SdmSingleton.getInstance().getDeviceHandler().isInit(), 400);
		return reader;
	}

	static void idle(BooleanSupplier done, int steps) {
		for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
