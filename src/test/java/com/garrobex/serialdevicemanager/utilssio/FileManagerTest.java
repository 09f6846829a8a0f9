package com.garrobex.serialdevicemanager.utilssio;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The SDM's file copy reports whether a whole directory tree was copied. */
@RunWith(RobolectricTestRunner.class)
public class FileManagerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void treeCopyReportsAnEntryThatCannotBeRead() throws Exception {
		File source = folder.newFolder("source");
		Files.write(new File(source, "persistent_filter.sql").toPath(), new byte[] {1, 2, 3});
		File copy = new File(folder.getRoot(), "copy");

		assertTrue(FileManager.copyDirectoryOrFile(source.getPath(), copy.getPath(), false));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(copy, "persistent_filter.sql").toPath()));

		// A link to a file that is gone can't be opened for reading.
		Files.createSymbolicLink(new File(source, "user_data.sql").toPath(), new File(folder.getRoot(), "gone").toPath());
		assertFalse(FileManager.copyDirectoryOrFile(source.getPath(), copy.getPath(), false));
	}
}
