package com.garrobex.serialdevicemanager.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garrobex.serialdevicemanager.devicemanager.SioDevice;
import com.garrobex.standins.SppScannerStandIn;

import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReaderCommandsTest {
	ReaderHost host = new ReaderHost();

	@After
	public void tearDown() {
		host.stop();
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
		assertTrue(sent.matches("(?s).*\u001bSDT\\d{14}\r.*"));
	}
}
