/*
 * Checks ReadWrite's appending writer and its two readers in a temporary folder.
 * readFileToStrArray stops at a blank line or a comment line such as "## stop", while
 * readFileToStr returns the whole file. Missing files yield empty results.
 */
package com.welvotia.util.io;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ReadWriteTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void appendsAndReadsUpToABlankOrCommentLine() throws Exception {
		String path = new File(tmp.getRoot(), "f.txt").getPath();
		// Each call appends its text and a newline, so four calls build a four-line file.
		ReadWrite.writeToFile(path, "a");
		ReadWrite.writeToFile(path, "b");
		ReadWrite.writeToFile(path, "## stop");
		ReadWrite.writeToFile(path, "c");

		assertArrayEquals(new String[] {"a", "b"}, ReadWrite.readFileToStrArray(path));
		// Lists this process's open descriptors under Linux's /proc to check that reading left no
		// handle open on the file.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(new File(path).getCanonicalFile(), fd.getCanonicalFile());
		}
		assertEquals("a\nb\n## stop\nc\n", ReadWrite.readFileToStr(path));

		String blank = new File(tmp.getRoot(), "g.txt").getPath();
		// Embedded newlines are written as they are. The whitespace-only middle line counts as
		// blank, so reading ends after x.
		ReadWrite.writeToFile(blank, "x\n  \ny");
		assertArrayEquals(new String[] {"x"}, ReadWrite.readFileToStrArray(blank));
		// A missing file gives an empty array and an empty string instead of an exception.
		assertEquals(0, ReadWrite.readFileToStrArray(new File(tmp.getRoot(), "none").getPath()).length);
		assertEquals("", ReadWrite.readFileToStr(new File(tmp.getRoot(), "none").getPath()));
	}
}
