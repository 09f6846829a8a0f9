package com.garrobex.serialdevicemanager.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.standins.SppScannerStandIn;

import com.garrobex.serialdevicemanager.DeviceSettingsActivity;
import com.garrobex.standins.ITagBleDevice;
import com.garrobex.standins.TruConnectBleDevice;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderCommandsTest {
	/**
	 * JUnit builds a new instance for each test, so each test gets its own host.
	 */
	ReaderHost host = new ReaderHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** BlueSnap BLE RTS: the settings screen's RTS high, low and pulse buttons drive GPIO 3 in command mode. */
	@Test
	public void rtsHighLowPulseFromSettings() throws Exception {
		String addr = "0A:1B:2C:3D:4E:31";
		Map<String, String> replies = new HashMap<>();
		replies.put("get al", "ua f     : 0\r\n#  3 stdio");
		replies.put("gse 3 0", "Success");
		replies.put("gse 3 1", "Success");
		TruConnectBleDevice rts = new TruConnectBleDevice(addr, "BlueSnap BLE RTS", replies);
		rts.advertise();
		host.start();
		host.connect(addr, "BlueSnap BLE RTS", 2);
		ReaderHost.idle(100);
		// Later commands are counted from the position of "get al".
		assertTrue(rts.getCommands().contains("get al"));

		host.sdm.showScannerSettings(addr);
		DeviceSettingsActivity screen = host.open(DeviceSettingsActivity.class);
		screen.onRtsHighClick(null);
		ReaderHost.idle(30);
		screen.onRtsLowClick(null);
		ReaderHost.idle(30);
		screen.onRtsPulseClick(null);
		List<String> cmds = rts.getCommands();
		// Waits up to 400 turns, until four commands follow "get al".
		for (int i = 0; i < 400 && cmds.size() < cmds.indexOf("get al") + 5; i++)
			ReaderHost.idle(1);   // the pulse (1000 ms by default) ends with RTS low
		// RTS high writes GPIO 3 as 0 and RTS low writes it as 1, so the pulse shows up as 0 then
		// 1.
		assertEquals(Arrays.asList("gse 3 0", "gse 3 1", "gse 3 0", "gse 3 1"),
				cmds.subList(cmds.indexOf("get al") + 1, cmds.size()));
	}

	/** iTag: the alarm switch set at setup goes to link loss; search on and off to immediate alert. */
	@Test
	public void iTagCommands() throws Exception {
		String addr = "0A:1B:2C:3D:4E:35";
		ITagBleDevice tag = new ITagBleDevice(addr, "iTag");
		tag.advertise();
		host.start();
		SioDevice dev = host.connect(addr, "iTag", 2);
		// The link-loss write happens at setup. Sending alerts before setup is done could reorder
		// the writes checked below.
		for (int i = 0; i < 100 && !dev.getSetupDone(); i++)
			ReaderHost.idle(1);
		assertEquals(0, host.sdm.sendITagCmd(addr, 1, 1));
		ReaderHost.idle(30);
		assertEquals(0, host.sdm.sendITagCmd(addr, 1, 0));
		ReaderHost.idle(30);
		assertEquals(Arrays.asList("1803:02", "1802:02", "1802:00"), tag.getWritten());
	}

	@Test
	public void setTimeSendsClockToScanfob() throws Exception {
		SppScannerStandIn scanner = new SppScannerStandIn("00:11:22:33:44:55", "Scanfob 2002");
		host.start();
		SioDevice dev = host.connect("00:11:22:33:44:55", "Scanfob 2002");
		int res = host.sdm.sendSetTime("00:11:22:33:44:55");
		ReaderHost.idle(50);
		String sent = new String(scanner.written(), StandardCharsets.ISO_8859_1);
		assertEquals(0, res);
		// The written bytes must hold ESC, "SDT", 14 digits and CR somewhere; "(?s)" lets "." also
		// match the CR.
		assertTrue(sent.matches("(?s).*\u001bSDT\\d{14}\r.*"));
	}
}
