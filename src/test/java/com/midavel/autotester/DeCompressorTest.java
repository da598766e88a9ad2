/*
 * Checks that DeCompressor.deCompress refuses an archive by throwing an exception with an exact
 * message, and leaves no file behind.
 */
package com.midavel.autotester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DeCompressorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void refusesUnsafeOrUnknownArchives() throws Exception {
		File rar = new File(tmp.getRoot(), "slip.rar");
		Files.copy(getClass().getResourceAsStream("/slip.rar"), rar.toPath());
		try {
			DeCompressor.deCompress(rar.getPath(), tmp.getRoot() + "/out");
			fail("entry ../x.txt was extracted");
		} catch (Exception e) {
			assertEquals("Entry is outside of the target dir: ../x.txt", e.getMessage());
			assertFalse(new File(tmp.getRoot(), "x.txt").exists());
		}
		try {
			// No .7z file is ever created, so the format must be judged from the name before the
			// file is opened.
			DeCompressor.deCompress(tmp.getRoot() + "/S001_a.7z", tmp.getRoot() + "/out");
			fail("a .7z name was accepted");
		} catch (Exception e) {
			assertEquals("Only ZIP or RAR Format Supported.", e.getMessage());
		}
	}

}
