/*
 * Stores a small binary file in a new 'jars' row through BlobHandler and reads it back by file
 * name into another file. The bytes must match exactly, and no open file handle may be left on the
 * input.
 */
package com.welvotia.util.database;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.File;
import java.nio.file.Files;

import javax.sql.rowset.CachedRowSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BlobHandlerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void storedFileReadsBackByteForByte() throws Exception {
		// Zero and 0xff bytes would be changed by any text conversion on the way through.
		byte[] bytes = {0, 1, 2, (byte) 0xff, 'P', 'K'};
		File in = tmp.newFile("in.jar");
		Files.write(in.toPath(), bytes);
		// Old rows with this name are removed so the lookup by name finds only the new one.
		DBAccess.update("delete from jars where jar_file_name = 'blob-test.jar'");
		CachedRowSet crs = DBAccess.updateWithReturn("insert into jars (jar_file_name) values ('blob-test.jar') returning jar_id", null);
		crs.next();

		BlobHandler.updateBlobFileToDB("jars", "jar_bytes", "jar_id", crs.getInt(1), in.getPath());
		// Each entry under /proc/self/fd links to a file this process has open; comparing
		// canonical files shows whether the input is still held open after the store.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			assertNotEquals(in.getCanonicalFile(), fd.getCanonicalFile());
		}
		File out = new File(tmp.getRoot(), "out.jar");
		// The read goes by file name rather than by the id used to store it.
		BlobHandler.readBlobAndWriteToFile(out.getPath(), "blob-test.jar");

		assertArrayEquals(bytes, Files.readAllBytes(out.toPath()));
	}
}
