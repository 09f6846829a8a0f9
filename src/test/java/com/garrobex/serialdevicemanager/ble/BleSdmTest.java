package com.garrobex.serialdevicemanager.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.garrobex.serialdevicemanager.devicemanager.SdmTestHost;
import com.garrobex.serialdevicemanager.DeviceListActivity;
import com.garrobex.serialdevicemanager.R;
import com.garrobex.serialdevicemanager.devicemanager.ConstantsSdm;
import com.garrobex.serialdevicemanager.devicemanager.RootActivity;
import com.garrobex.serialdevicemanager.devicemanager.SdmHandler;
import com.garrobex.serialdevicemanager.devicemanager.SdmSingleton;
import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.serialdevicemanager.devicemanager.iSdmHandlerDiscoverBluetooth;
import com.garrobex.standins.TruConnectBleDevice;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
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
 * The SDM's BLE side, started from its host (RootActivity), against a TruConnect stand-in of the
 * idChamp RS3-LE family (BLE name "RS3.serial.code", UIDs as text lines).
 */
@RunWith(RobolectricTestRunner.class)
public class BleSdmTest {

	static final String NAME = ConstantsSdm.BlE_DEVICE_NAME[2]; // idChamp® RS3-LE
	static final String TRU_NAME = "RS3.0123456.00112233445566778899AABBCCDDEEFF";

	ActivityController<RootActivity> root;
	SdmHandler sdm;
	TruConnectBleDevice reader;
	String mAddress;

	@After
	public void tearDown() {
		if (root != null)
			SdmTestHost.end(() -> root.destroy());
		// Lets work still queued after the host ends run before the property is cleared.
		idle(() -> false, 20);
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void scannerFoundByBleScanConnectsAndItsDataReachesTheHost() {
		start("0A:1B:2C:3D:4E:60", new HashMap<>());
		Intent discover = new Intent(RuntimeEnvironment.getApplication(), DeviceListActivity.class)
				.putExtra(DeviceListActivity.reasonExtra, iSdmHandlerDiscoverBluetooth.BLE);
		ListView found = Robolectric.buildActivity(DeviceListActivity.class, discover).setup().get().findViewById(R.id.lv_found_devices);
		// idle returns nothing, so the assertion after it reports a timeout. 400 steps are 4 s of
		// looper time.
		idle(() -> found.getAdapter().getCount() > 0, 400);
		assertEquals(1, found.getAdapter().getCount());
		found.performItemClick(found.getChildAt(0), 0, 0);
		idle(() -> connected() == 3, 400);
		assertEquals(2, device().getDeviceType());

		reader.input("E00401001234ABCD\r\n".getBytes(StandardCharsets.US_ASCII));
		idle(() -> hostEvents().contains("E00401001234ABCD"), 300);
		assertTrue(hostEvents(), hostEvents().contains("E00401001234ABCD"));
	}

	@Test
	public void commandModeSendsATruConnectCommandAndTheHostGetsItsAnswer() {
		String address = "0A:1B:2C:3D:4E:61";
		Map<String, String> replies = new HashMap<>();
		replies.put("get sy v", "TruConnect-1.5.0.4");
		start(address, replies);
		assertEquals(0, sdm.connectBLE(address));
		assertEquals(4, sdm.setCmdMode(address, 1)); // not connected yet
		idle(() -> connected() == 3, 400);

		assertEquals(0, sdm.sioConnStartCommandMode(address));
		idle(() -> reader.getMode() == 3, 100);
		assertEquals(0, sdm.sioConnGetSystemVersion(address));
		idle(() -> hostEvents().contains("TruConnect-1.5.0.4"), 200);
		assertTrue(hostEvents(), hostEvents().contains("TruConnect-1.5.0.4"));
		assertTrue(reader.getCommands().contains("get sy v"));
		assertEquals(0, sdm.sioConnEndCommandMode(address));
		idle(() -> reader.getMode() == 1, 100);
		assertEquals(1, reader.getMode());
	}

	@Test
	public void hidKeyboardModeIsReadAndWritten() {
		String address = "0A:1B:2C:3D:4E:62";
		Map<String, String> replies = new HashMap<>();
		replies.put("get hi m", "0");
		replies.put("set hi m 2", "Success");
		replies.put("save", "Success");
		connect(address, replies);
		HidResults results = new HidResults();

		assertEquals(0, sdm.readHidMode(address, results));
		idle(() -> results.read.size() > 0, 300);
		assertEquals(Arrays.asList(0), results.read);
		assertEquals(1, reader.getMode());

		assertEquals(0, sdm.writeHidMode(address, iHidModeCallback.HID_MODE_WIN, false, results));
		idle(() -> results.written.size() > 0, 300);
		assertEquals(Arrays.asList(0), results.written);
		List<String> commands = reader.getCommands();
		// The last three commands show the new mode is saved and the module rebooted.
		assertEquals(Arrays.asList("set hi m 2", "save", "reboot"), commands.subList(commands.size() - 3, commands.size()));

		// a module without HID mode answers "Unknown command": the read gives -1, back in stream mode
		replies.remove("get hi m");
		assertEquals(0, sdm.readHidMode(address, results));
		idle(() -> results.read.size() > 1, 300);
		// Results accumulate across reads, so the second read appends -1 after the earlier 0.
		assertEquals(Arrays.asList(0, -1), results.read);
		assertEquals(1, reader.getMode());
	}

	@Test
	public void dx1TagIdLinesReachTheHost() {
		String address = "0A:1B:2C:3D:4E:63", name = "idChamp DX1-0042";
		start(address, name, new HashMap<>());
		assertEquals(0, sdm.connect(address, name, 0));
		idle(() -> connected() == 3, 400);
		reader.input("982000123456789\r".getBytes(StandardCharsets.US_ASCII));
		idle(() -> hostEvents().contains("982000123456789"), 300);
		reader.input("276098765432101\r".getBytes(StandardCharsets.US_ASCII));
		idle(() -> hostEvents().contains("276098765432101"), 300);
		assertTrue(hostEvents(), hostEvents().contains("982000123456789") && hostEvents().contains("276098765432101"));
	}

	void start(String address, Map<String, String> replies) {
		// Puts the TRU_NAME answer into the caller's map, so every device started this way answers
		// "get us v" with it.
		replies.put("get us v", TRU_NAME);
		start(address, NAME, replies);
	}

	void start(String address, String name, Map<String, String> replies) {
		System.setProperty("robolectric.bindRealServices", "true");
		// Permissions are granted before the host starts, so it can scan and connect without
		// asking.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		mAddress = address;
		reader = new TruConnectBleDevice(address, name, replies);
		// Advertises before the host starts, so a BLE scan can find the device.
		reader.advertise();
		root = Robolectric.buildActivity(RootActivity.class).setup();
		sdm = SdmSingleton.getInstance();
		// Waits until the device handler exists and has finished its init, for at most 400 steps.
		idle(() -> sdm.getDeviceHandler() != null && sdm.getDeviceHandler().isInit(), 400);
	}

	void connect(String address, Map<String, String> replies) {
		start(address, replies);
		assertEquals(0, sdm.connectBLE(address));
		idle(() -> connected() == 3, 400);
		assertEquals(3, connected());
	}

	SioDevice device() {
		for (SioDevice d : sdm.getActiveDeviceList())
			if (mAddress.equals(d.getDeviceAddr()))
				return d;
		return null;
	}

	int connected() {
		// -1 when the device is not in the active list.
		return device() == null ? -1 : device().getDeviceState();
	}

	String hostEvents() {
		ListView events = root.get().findViewById(R.id.lv_sdm_events);
		// Items are kept whole, with their time and newest first, so callers only test whether a
		// text is contained.
		StringBuilder all = new StringBuilder();
		for (int i = 0; i < events.getAdapter().getCount(); i++)
			all.append(events.getAdapter().getItem(i)).append('\n');
		return all.toString();
	}

	static class HidResults implements iHidModeCallback {
		final List<Integer> read = new ArrayList<>(), written = new ArrayList<>();

		@Override
		public void onWriteHidModeResult(String deviceAddress, int result) {
			written.add(result);
		}

		@Override
		public void onReadHidModeResult(String deviceAddress, int result) {
			read.add(result);
		}
	}

	/**
	 * Stops as soon as done is true, after at most steps rounds of 10 ms looper time each.
	 */
	static void idle(BooleanSupplier done, int steps) {
		for (int i = 0; i < steps && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try {
				Thread.sleep(2);
			} catch (InterruptedException e) {
				// Restores the interrupt flag. Later sleeps then throw at once, so the remaining
				// rounds run without sleeping.
				Thread.currentThread().interrupt();
			}
		}
	}
}
