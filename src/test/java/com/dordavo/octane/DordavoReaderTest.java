package com.dordavo.octane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import com.garrobex.standins.llrp.LlrpReaderStandIn;

public class DordavoReaderTest {
	private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();

	/**
	 * Connect, apply the default settings with antenna and peak RSSI reported, start: the listener
	 * gets the reader's tags; then stop and disconnect.
	 */
	@Test
	public void inventoryDeliversTagsWithAntennaAndPeakRssi() throws Exception {
		try (LlrpReaderStandIn standIn = new LlrpReaderStandIn(0)) {
			standIn.addTag(new LlrpReaderStandIn.TagInput("E2801160600002054E2C1B01", 2, -55.5, 0, null));
			standIn.addTag(new LlrpReaderStandIn.TagInput("300833B2DDD9014000000001", 3, -61.25, 0, null));
			DordavoReader reader = new DordavoReader();
			BlockingQueue<Tag> tags = new LinkedBlockingQueue<Tag>();
			reader.setTagReportListener((r, report) -> tags.addAll(report.getTags()));

			reader.connectToPort(HOST, standIn.getPort());
			Settings settings = reader.getDefaultSettings();
			settings.getReportConfig().setIncludeAntennaPort(true);
			settings.getReportConfig().setIncludePeakRssi(true);
			reader.configure(settings);
			reader.start();

			// Each poll waits up to 5 seconds. Checking the second is enough, since the queue
			// hands it out only after the first.
			Tag first = tags.poll(5, TimeUnit.SECONDS);
			Tag second = tags.poll(5, TimeUnit.SECONDS);
			assertNotNull(second);
			assertEquals("E2801160600002054E2C1B01", first.getTagData().toHexStringNoSpaces());
			assertEquals(2, first.getAntennaPort());
			assertEquals(-55.5, first.getPeakRssi(), 0.001);
			assertEquals("300833B2DDD9014000000001", second.getTagData().toHexStringNoSpaces());
			assertEquals(3, second.getAntennaPort());
			assertEquals(-61.25, second.getPeakRssi(), 0.001);

			reader.stop();
			reader.disconnect();
			assertFalse(reader.isConnected());
			// Stopping or disconnecting must have sent DISABLE_ROSPEC to the reader.
			assertTrue(standIn.received().contains("DISABLE_ROSPEC"));
		}
	}

	@Test
	public void connectWithNoReaderThrows() throws Exception {
		int port;
		// The socket is closed before connecting, so nothing listens on that port.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		DordavoReader reader = new DordavoReader();
		try {
			reader.connectToPort(HOST, port);
			fail("connected to a port with no reader");
		} catch (OctaneSdkException expected) {
			// A failed connect must leave the reader disconnected.
			assertFalse(reader.isConnected());
		}
	}
}
