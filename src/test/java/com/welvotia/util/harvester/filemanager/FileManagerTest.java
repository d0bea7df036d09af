/*
 * Tests how FileManager lays out and finds per-plan CSV and metadata files. Before each test,
 * PropertyManager points the uploaded and finished directories into a fresh temporary folder, so
 * full paths can be compared exactly. Files sit under the plan id, then a bucket taken from the
 * step id, and are named planId_stepId with .csv or .metadata. A true flag on later calls selects
 * the finished tree, and false selects the uploaded tree.
 */
package com.welvotia.util.harvester.filemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.welvotia.util.PropertyManager;
import com.welvotia.util.containers.Pair;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileManagerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void setDirectories() {
        PropertyManager.setProperty("dir.csv.uploaded", new File(tmp.getRoot(), "uploaded").getPath());
        PropertyManager.setProperty("dir.csv.finished", new File(tmp.getRoot(), "finished").getPath());
    }

    @Test
    public void storesPlanStepFilesInTheirBucketAndFindsThem() throws Exception {
        Pair<File, File> fresh = FileManager.generateNewFileHandlers(7, 12345);
        // Fresh handles always go under the uploaded tree. Step 12345 is expected in bucket 300,
        // while step 42 lands in bucket 2 further down.
        assertEquals(new File(tmp.getRoot(), "uploaded/7/300/7_12345.csv"), fresh.getFirst());
        assertEquals(new File(tmp.getRoot(), "uploaded/7/300/7_12345.metadata"), fresh.getSecond());

        File csv = tmp.newFile("7_42.csv");
        File metadata = tmp.newFile("7_42.metadata");
        Files.write(csv.toPath(), "a,b".getBytes());
        // Storing moves the source file: afterwards the original is gone and its content sits at
        // the bucketed path.
        assertTrue(FileManager.storeCSV(csv, 7, 42, true));
        assertTrue(FileManager.storeMetadata(metadata, 7, 42, true));
        assertFalse(csv.exists());

        Pair<File, File> found = FileManager.getCSVAndMetadata(7, 42, true);
        assertEquals(new File(tmp.getRoot(), "finished/7/2/7_42.csv"), found.getFirst());
        assertEquals("a,b", new String(Files.readAllBytes(found.getFirst().toPath())));
        // Storing a file that already sits at its own destination returns false.
        assertFalse(FileManager.storeCSV(found.getFirst(), 7, 42, true));

        try {
            // With false the lookup searches the uploaded tree, where nothing was stored, and the
            // FileNotFoundException message ends with the CSV file name.
            FileManager.getCSVAndMetadata(7, 42, false);
            fail();
        } catch (FileNotFoundException expected) {
            assertTrue(expected.getMessage().endsWith("7_42.csv"));
        }
    }
}
