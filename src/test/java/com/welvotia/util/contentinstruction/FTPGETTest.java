/*
 * Starts an embedded Apache FTP server on loopback before each test, with one user whose home is
 * the temporary root, and serves three files under '/data'. FTPGET instances then read them in
 * line chunks, by name regex, through gzip, and between start and end patterns. Before the server
 * starts, matching files are deleted from PropertyManager's harvester work directory, including a
 * '.decompressed' copy. This way each test starts without files left by an earlier run.
 */
package com.welvotia.util.contentinstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welvotia.util.PropertyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.GZIPOutputStream;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FTPGETTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private FtpServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        File data = tmp.newFolder("data");
        Files.write(new File(data, "lines.txt").toPath(), "l1\nl2\nl3\nl4\nl5\n".getBytes(StandardCharsets.UTF_8));
        Files.write(new File(data, "records.txt").toPath(), "junk\n<r>\na\n</r>\n<r>\nb\n</r>\n".getBytes(StandardCharsets.UTF_8));
        // The stream is closed before the server starts, so the gzip trailer is on disk when the
        // file is fetched.
        try (GZIPOutputStream gz = new GZIPOutputStream(new FileOutputStream(new File(data, "feed-7.txt.gz")))) {
            gz.write("zipped\n".getBytes(StandardCharsets.UTF_8));
        }
        for (String name : new String[] {"lines.txt", "records.txt", "feed-7.txt.gz", "feed-7.txt.gz.decompressed"}) {
            new File(PropertyManager.getHarvesterWorkDirectory(), name).delete();
        }

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        // Port 0 lets the system choose a free port; the chosen port is read back after start.
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        BaseUser user = new BaseUser();
        user.setName("user");
        user.setPassword("pass");
        // With the temporary root as home, the '/data/' path used by the helper maps to the 'data'
        // folder.
        user.setHomeDirectory(tmp.getRoot().getPath());
        factory.getUserManager().save(user);
        server = factory.createServer();
        server.start();
        // The cast is needed because the listener is looked up on DefaultFtpServer, not the
        // FtpServer interface.
        port = ((DefaultFtpServer) server).getListener("default").getPort();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private FTPGET get(String name) {
        return new FTPGET("127.0.0.1", port, "user", "pass", false, "/data/", name);
    }

    @Test
    public void readsInChunksOfAtMostTheLineLimit() {
        // The upper-case name still finds 'lines.txt', so file names are matched without regard to
        // case.
        FTPGET get = get("LINES.TXT");
        get.setNumLinesBuffer(2);
        // With a limit of 2, five lines come back as 2, 2 and 1, then null on every later call.
        assertEquals("l1\nl2\n", get.execute(null));
        assertEquals("l3\nl4\n", get.execute(null));
        assertEquals("l5\n", get.execute(null));
        assertNull(get.execute(null));
        assertNull(get.execute(null));
    }

    @Test
    public void readsGzipByRegexAndBuffersBetweenRegexes() {
        FTPGET gzip = get("feed-\\d\\.txt\\.gz");
        gzip.setFilenameIsRegex(true);
        gzip.setGzip(true);
        // Binary transfer keeps the compressed bytes intact; an ASCII-mode transfer may rewrite
        // line endings.
        gzip.setBinaryTransfer(true);
        assertEquals("zipped\n", gzip.execute(null));

        FTPGET records = get("records.txt");
        records.setUseBufferRegex(true);
        records.setBufferStartRegex("<r>");
        records.setBufferEndRegex("</r>");
        // The 'junk' line before the first start pattern is skipped, and each record's lines are
        // joined without newlines.
        assertEquals("<r>a</r>", records.execute(null));
        assertEquals("<r>b</r>", records.execute(null));
        assertNull(records.execute(null));
    }

    @Test
    public void missingFileGivesNull() {
        // A missing file gives null rather than an exception.
        assertNull(get("none.txt").execute(null));
    }

    @Test
    public void failedRetrieveIsFetchedAgainNextTime() {
        // A directory given without its trailing slash yields null. The fetch that follows must
        // still return the whole file.
        assertNull(new FTPGET("127.0.0.1", port, "user", "pass", false, "/data", "lines.txt").execute(null));
        assertEquals("l1\nl2\nl3\nl4\nl5\n", get("lines.txt").execute(null));
    }
}
