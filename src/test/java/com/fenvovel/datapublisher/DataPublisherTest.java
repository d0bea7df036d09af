/*
 * Runs DataPublisher against a local DataServiceStub that picks its own port, stores into a
 * temporary folder, caps partitions at 1 MB and knows one application, app1 with secret1. The
 * tests then read the files the stub wrote under each change set directory.
 */
package com.fenvovel.datapublisher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenvovel.datapublisher.datatype.DataFile;
import com.fenvovel.datapublisher.datatype.DataLayer;
import com.fenvovel.datapublisher.datatype.ServiceStatus;
import com.fenvovel.datapublisher.datatype.SpaceData;
import com.fenvovel.datapublisher.utility.ApplicationSignatureGenerator;

import dataservice.DataServiceStub;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Properties;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DataPublisherTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private DataServiceStub service;
    private DataPublisher publisher;
    private File storage;

    @Before
    public void startService() throws Exception {
        storage = tmp.newFolder("storage");
        Properties settings = new Properties();
        // Port 0 lets the stub choose a free port, which getEndpoint reports after start.
        settings.setProperty("port", "0");
        settings.setProperty("storage.dir", storage.getPath());
        // This 1 MB cap is what the oversize case below goes over.
        settings.setProperty("max.partition.size.mb", "1");
        settings.setProperty("app.app1", "secret1");
        service = new DataServiceStub(settings);
        service.start();
        // Created only after start, because the endpoint is known only then.
        publisher = new DataPublisher(service.getEndpoint());
    }

    @After
    public void stopService() {
        service.stop();
    }

    private DataFile dataFile(String name, String content) throws Exception {
        File file = tmp.newFile(name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return new DataFile(file, "poi/food");
    }

    private SpaceData space(String id, String metaInfo, DataFile... files) {
        // Every test space is a POI layer space with the window 1000 to 2000.
        return new SpaceData(DataLayer.POI, id, 1000L, 2000L, files, 10, metaInfo);
    }

    private String signature() throws Exception {
        return ApplicationSignatureGenerator.generate("app1", "secret1");
    }

    @Test
    public void publishesOneSpaceWithMetaFile() throws Exception {
        // Two data files plus meta info, published with the meta file enabled.
        SpaceData data = space("s1", "meta-v1", dataFile("a.csv", "1,2,3"), dataFile("b.csv", "4,5,6"));

        ServiceStatus status = publisher.publish("app1", signature(), data, true);

        assertEquals(200, status.getStatusCode());
        // The first change set of a fresh stub is stored as "cs1".
        File changeSet = new File(storage, "cs1");
        List<String> manifest = Files.readAllLines(new File(changeSet, "COMPLETE").toPath());
        // Three manifest lines: the two data files followed by the meta file, which comes last.
        assertEquals(3, manifest.size());
        // Each manifest line ends with the file's MD5 and its meta flag, here "false" for a data
        // file.
        assertTrue(manifest.get(0).endsWith(DigestUtils.md5Hex("1,2,3") + " false"));
        assertTrue(manifest.get(2).endsWith(" true"));
        // The first token of the meta line is the key under which the meta file is stored.
        String metaKey = manifest.get(2).split(" ")[0];
        String meta = new String(Files.readAllBytes(new File(changeSet, metaKey).toPath()), StandardCharsets.UTF_8);
        assertTrue(meta.contains("\"meta_info\":\"meta-v1\""));
        assertTrue(meta.contains("\"original_file_name\":\"b.csv\""));
        // The meta file's JSON escapes the slash as "\/", which is why the expected text carries
        // it.
        assertTrue(meta.contains("\"original_file_category_hierarchy\":\"poi\\/food\""));
    }

    @Test
    public void publishesSeveralSpaces() throws Exception {
        SpaceData[] spaces = { space("s1", null, dataFile("a.csv", "a")), space("s2", null, dataFile("b.csv", "b")) };

        ServiceStatus status = publisher.publish("app1", signature(), spaces, false);

        assertEquals(200, status.getStatusCode());
        // Each space got its own change set, each with a one-line manifest because the meta file
        // is off.
        assertEquals(1, Files.readAllLines(new File(storage, "cs1/COMPLETE").toPath()).size());
        // The second space's change set is read from "cs3".
        assertEquals(1, Files.readAllLines(new File(storage, "cs3/COMPLETE").toPath()).size());
        // An empty array of spaces still gives 200.
        assertEquals(200, publisher.publish("app1", signature(), new SpaceData[0], false).getStatusCode());
    }

    @Test
    public void refusesMissingFileOversizeFileAndWrongSecret() throws Exception {
        SpaceData missing = space("s1", null, new DataFile(new File(tmp.getRoot(), "none.csv")));
        ServiceStatus status = publisher.publish("app1", signature(), missing);
        assertEquals(500, status.getStatusCode());
        // A missing local file fails validation with 500 and this fixed message.
        assertEquals("Local data files validation failed.", status.getStatusMessage());

        // One byte over 1 MB, that is 1048577 characters of 'x', so the file breaks the stub's 1
        // MB partition limit.
        SpaceData big = space("s1", null, dataFile("big.csv", new String(new char[1024 * 1024 + 1]).replace('\0', 'x')));
        assertEquals(501, publisher.publish("app1", signature(), big).getStatusCode());

        SpaceData good = space("s1", null, dataFile("a.csv", "a"));
        status = publisher.publish("app1", ApplicationSignatureGenerator.generate("app1", "wrong"), good);
        assertEquals(401, status.getStatusCode());
        // The refused attempts left no second change set directory behind.
        assertEquals(false, new File(storage, "cs2").exists());
    }
}
