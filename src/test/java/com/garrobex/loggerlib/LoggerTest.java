package com.garrobex.loggerlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void openedLogHoldsFormattedAndHexLines() throws Exception {
		File file = new File(tmp.getRoot(), "sdm_log.txt");
		// The singleton is shared by everything in the process. Opening it here points it at this
		// test's file.
		Logger logger = LoggerSinglton.getInstance();
		assertTrue(logger.open(file.getPath(), true));
		logger.putt("=== SDM Start log ===\n");
		logger.putt("connect %s type %d\n", "00:11:22:33:44:55", 7);
		logger.putHex(new byte[] { 0x02, (byte) 0xAB, 0x0D });
		logger.close();

		String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
		String[] lines = text.split("\n");
		assertEquals(3, lines.length);
		// Lines from putt may carry a prefix, so only their ends are checked. putHex's line is
		// exact.
		assertTrue(lines[0].endsWith("=== SDM Start log ==="));
		assertTrue(lines[1].endsWith("connect 00:11:22:33:44:55 type 7"));
		assertEquals("02 AB 0D", lines[2]);
	}

	@Test
	public void closedLogWritesNothingAndReopensForAppend() throws Exception {
		File file = new File(tmp.getRoot(), "log.txt");
		Logger logger = new Logger();
		// Writes made before open are dropped.
		logger.putt("dropped %d\n", 1);
		assertFalse(logger.isOpened());
		assertTrue(logger.open(file.getPath(), false));
		// The count limits output to the first two bytes.
		logger.putHex(new byte[] { 1, 2, 3, 4 }, 2);
		logger.close();
		// Passing true appends, so the earlier hex line survives.
		assertTrue(logger.open(file.getPath(), true));
		logger.put("tail\n");
		logger.close();
		assertEquals("01 02\ntail\n", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		// Open returns false when the directory does not exist.
		assertFalse(logger.open(new File(tmp.getRoot(), "no/such/dir/log.txt").getPath(), true));
	}
}
