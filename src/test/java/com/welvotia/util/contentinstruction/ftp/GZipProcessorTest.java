/*
 * Checks that GZipProcessor recognises a gzip file and decompresses it either beside itself or
 * into a given folder. It also checks that a plain file or a missing path is not reported as gzip,
 * and that decompressing a plain file raises IOException.
 */
package com.welvotia.util.contentinstruction.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GZipProcessorTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void decompressesBesideOrIntoAFolder() throws Exception {
        File gz = tmp.newFile("a.gz");
        try (GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(gz))) {
            out.write("text".getBytes(StandardCharsets.UTF_8));
        }
        assertTrue(GZipProcessor.isGzipped(gz));

        File beside = GZipProcessor.decompress(gz);
        // Decompressing with no folder writes next to the input, named after it with
        // '.decompressed' appended.
        assertEquals(new File(tmp.getRoot(), "a.gz.decompressed"), beside);
        assertEquals("text", new String(Files.readAllBytes(beside.toPath()), StandardCharsets.UTF_8));
        // With a folder given, the content is written into that folder and its file returned.
        File into = GZipProcessor.decompress(gz, tmp.newFolder("out").getPath());
        assertEquals("text", new String(Files.readAllBytes(into.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void refusesAFileThatIsNotGzipped() throws Exception {
        File plain = tmp.newFile("plain.txt");
        Files.write(plain.toPath(), "plain".getBytes(StandardCharsets.UTF_8));
        assertFalse(GZipProcessor.isGzipped(plain));
        // A missing file gives false, not an exception.
        assertFalse(GZipProcessor.isGzipped(new File(tmp.getRoot(), "missing")));
        try {
            GZipProcessor.decompress(plain);
            // Reached only if no IOException was raised.
            fail();
        } catch (IOException expected) {
        }
    }
}
