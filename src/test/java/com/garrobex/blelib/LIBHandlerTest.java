package com.garrobex.blelib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.os.Looper;

import com.garrobex.blelib.truconnect.Converters;
import com.garrobex.blelib.truconnect.TruconnectParser;
import com.garrobex.standins.TruConnectBleDevice;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LIBHandlerTest {

	static final String ADDRESS = "0A:1B:2C:3D:4E:5F";
	static final String NAME = "idChamp RS3-LE";
	static final String TRU_NAME = "RS3.0123456.00112233445566778899AABBCCDDEEFF";
	static final String TX = ConstBleLib.TruConnDev.CHARACTERISTIC_TRUCONNECT_PER_TX_UUID;
	static final String MODE = ConstBleLib.TruConnDev.CHARACTERISTIC_TRUCONNECT_MODE_UUID;

	@After
	public void tearDown() {
		// Other tests in the same process must not bind the real manifest service.
		System.clearProperty("robolectric.bindRealServices");
	}

	@Test
	public void scanConnectReadNameThenStreamDataReachesCallbacks() {
		// the BLEService declared in the manifest is bound as on a device
		System.setProperty("robolectric.bindRealServices", "true");
		Map<String, String> replies = new HashMap<>();
		replies.put("get us v", TRU_NAME);
		TruConnectBleDevice reader = new TruConnectBleDevice(ADDRESS, NAME, replies);
		reader.advertise();

		LIBHandler handler = BLEHandlerSingleton.getInstance();
		Client client = new Client();
		handler.SetCallbacks(client);
		handler.SetCallbacksScanner(client);
		assertEquals(0, handler.init(RuntimeEnvironment.getApplication()));
		idle();
		handler.stopBLEScan(); // LIBHandler is process-wide: no scan left from an earlier user
		assertTrue(handler.startBLEScan());
		idle();
		BluetoothDevice found = null;
		for (BluetoothDevice d : client.found)
			if (NAME.equals(d.getName()))
				found = d;
		assertEquals(ADDRESS, found.getAddress());
		assertTrue(handler.stopBLEScan());

		assertEquals(0, handler.connect(found.getAddress(), false));
		idle();
		// The list holds every status reported while connecting, so only the last one is checked.
		assertEquals(Integer.valueOf(3), client.states.get(client.states.size() - 1));
		assertEquals(0, handler.setNotify(ADDRESS, TX, true));
		assertEquals(0, handler.setNotify(ADDRESS, MODE, true));
		idle();

		assertEquals(0, handler.getTruBleName(ADDRESS));
		idle();
		assertEquals(TRU_NAME, client.truName);
		assertEquals(Integer.valueOf(LIBHandler.BLENAME_FINISHED), client.nameSteps.get(client.nameSteps.size() - 1));
		assertEquals(ConstBleLib.TruConnDev.STREAM_MODE, reader.getMode());

		// These are 26 bytes, more than one 20-byte notification, so they arrive as 20 + 6 and
		// must be joined in order.
		byte[] scan = "04A2B3C4D5E6F7A8B9C0D1E2\r\n".getBytes(StandardCharsets.US_ASCII);
		reader.input(scan);
		idle();
		assertArrayEquals(scan, client.data.toByteArray());

		// read again, the device now leaves "get us v" unanswered: the read fails once its time is up
		replies.put("get us v", null);
		client.nameSteps.clear();
		assertEquals(0, handler.getTruBleName(ADDRESS));
		idle();
		// This advances the clock past the read's time limit, so the pending read gives up.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
		assertEquals(Arrays.asList(LIBHandler.BLENAME_FAILED, LIBHandler.BLENAME_FINISHED),
				client.nameSteps.subList(client.nameSteps.size() - 2, client.nameSteps.size()));
		handler.deinit();
		idle();
	}

	@Test
	public void parserWaitsForTheWholeReplyAndSkipsTheEcho() {
		TruconnectParser parser = new TruconnectParser();
		// Without the closing line end the reply is incomplete, so nothing is returned yet.
		assertNull(parser.parseResponse(4, "get us v\r\nR000016\r\nRS3.12"));
		// The echoed command line is skipped; the header R000016 is code 0 and 16 bytes, that is
		// the 14-character name plus CRLF.
		String[] reply = parser.parseResponse(4, "get us v\r\nR000016\r\nRS3.12345.ABCD\r\n> ");
		assertEquals("RS3.12345.ABCD", reply[0]);
		assertEquals(TruconnectParser.CODE_STRING[0], reply[1]);
		// The header's code 3 selects the error case, and the text that follows comes back in slot
		// 1.
		assertEquals("Unknown command", parser.parseResponse(2, "> R300017\r\nUnknown command\r\n")[1]);
	}

	@Test
	public void bleNameGivesDeviceNameAndSerial() {
		assertEquals("idChamp RS3-LE", Converters.ConvertBLEname(TRU_NAME));
		assertEquals("0123456", Converters.getSNfromBLEname(TRU_NAME));
		// A name without the RS3 prefix, or without a second dot-separated field, yields empty
		// strings rather than an exception.
		assertEquals("", Converters.ConvertBLEname("XYZ.1.2"));
		assertEquals("", Converters.getSNfromBLEname("RS3"));
	}

	static void idle() {
		// One idle pass can post further work, such as a relayed GATT callback that triggers the
		// next write, so the looper is drained repeatedly.
		for (int i = 0; i < 20; i++)
			shadowOf(Looper.getMainLooper()).idle();
	}

	static class Client implements LIBCallbacks, LIBCallbacksScanner {
		final List<BluetoothDevice> found = new ArrayList<>();
		final List<Integer> states = new ArrayList<>();
		final List<Integer> nameSteps = new ArrayList<>();
		final ByteArrayOutputStream data = new ByteArrayOutputStream();
		String truName;

		@Override public void onFoundBLEDevice(BluetoothDevice device, int rssi, BLEDeviceList deviceList) { found.add(device); }
		@Override public void onFoundBLEDevice(ScanResult result, BLEDeviceList deviceList) { }
		@Override public void onScanFinished() { }
		@Override public void onErrorScanner(String error) { }
		@Override public void RegistredInService() { }
		@Override public void onBLEServiceConnected() { }
		@Override public void onBLEServiceDisConnected() { }
		@Override public void onCharacteristics(String deviceName, ArrayList<ServiceCharacteristic> characteristics) { }
		@Override public void onDataRead(String deviceName, String uuid, byte[] bytes) {
			// MODE notifications also reach onDataRead, so only TX bytes count as stream data.
			if (TX.equals(uuid))
				data.write(bytes, 0, bytes.length);
		}
		@Override public void onDataWrite(String deviceName, String uuid) { }
		@Override public void onConnectionStatus(String deviceName, String address, int status) { states.add(status); }
		@Override public void onError(String deviceName, int error, String info) { }
		@Override public void onTruBleName(String port, int status, String info) {
			nameSteps.add(status);
			// Only the received step carries the name; failed and finished steps leave truName
			// unchanged.
			if (status == LIBHandler.BLENAME_RECEIVED)
				truName = info;
		}
		@Override public void onNotification(String deviceName, int status, ArrayList<DeviceSerializable> list) { }
		@Override public void onResultOfCommand(String bleName, int status, BLECommand result) { }
	}
}
