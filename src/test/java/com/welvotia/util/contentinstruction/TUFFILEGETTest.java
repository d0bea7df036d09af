/*
 * Builds a tree of gzip files, base, then folder, then subfolder, then '.tuf.gz' files, with set
 * modification times. TUFFILEGET on the base picks the newest folder, then the newest file within
 * it, and returns one line per call. An optional regex chooses the file by name instead, and a
 * missing base fails with DBRTException.
 */
package com.welvotia.util.contentinstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.welvotia.util.exception.DBRTException;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TUFFILEGETTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void gzip(File file, String text, long modified) throws Exception {
        file.getParentFile().mkdirs();
        try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(file))) {
            gz.write(text.getBytes(StandardCharsets.UTF_8));
        }
        // The time is set after the stream is closed, since writing and closing the file would
        // otherwise update it again.
        file.setLastModified(modified);
    }

    @Test
    public void readsNewestFileTwoFoldersDownLineByLine() throws Exception {
        // TUFFILEGET writes its decompressed copies here
        new File("/mnt/tuf_expansion/").mkdirs();
        File base = tmp.getRoot();
        gzip(new File(base, "old/x/a.tuf.gz"), "old\n", 1000000L);
        gzip(new File(base, "new/x/b.tuf.gz"), "b1\nb2\n", 3000000L);
        gzip(new File(base, "new/x/c.tuf.gz"), "c1\n", 2000000L);
        // Folder times are set after their files are written, because adding files changes a
        // folder's time.
        new File(base, "new/x").setLastModified(3000000L);
        new File(base, "new").setLastModified(3000000L);
        new File(base, "old").setLastModified(1000000L);

        TUFFILEGET newest = new TUFFILEGET(base.getPath(), true);
        // Lines come back without their newline, one per call.
        assertEquals("b1", newest.execute(null));
        assertEquals("b2", newest.execute(null));
        assertNull(newest.execute(null));
        // b.tuf.gz, at 3000000, is newer than c.tuf.gz, at 2000000, so it is the file chosen.
        assertEquals("b.tuf.gz", newest.getFilename());

        // The regex picks c.tuf.gz even though it is older than b.tuf.gz.
        assertEquals("c1", new TUFFILEGET(base.getPath(), true, "^c\\.").execute(null));
        assertThrows(DBRTException.class, () -> new TUFFILEGET(new File(base, "none").getPath(), true).execute(null));
    }
}
