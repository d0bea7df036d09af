/*
 * Checks UrlChecker's verdicts on URLs served by a LocalHttpServer: null means the URL passed, and
 * any other result is a message naming the problem. The paths cover success, missing and
 * unauthorized pages, a server that refuses HEAD, and redirects that are absolute, rooted,
 * relative, looping or aimed at the home page. Image content types are checked too. The static
 * block runs once, before any test, and maps a test host name to loopback so the same server can
 * be reached under that name.
 */
package com.welvotia.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class UrlCheckerTest {

    /**
     * Passed as the third argument. With it, the checks below expect a non-image content type to
     * be reported.
     */
    private static final int IMAGE = 28;

    static {
        // "grubhub" hosts take the checker's other client; this name points at the local server.
        try {
            File hosts = File.createTempFile("hosts", ".txt");
            // When jdk.net.hosts.file is set, the JDK resolves names from that file instead of the
            // system resolver. The property has to be set before the JVM's first name lookup.
            Files.writeString(hosts.toPath(), "127.0.0.1 grubhub.test\n");
            System.setProperty("jdk.net.hosts.file", hosts.getPath());
        } catch (Exception e) {
            // A failure here aborts class initialisation, so every test in the class errors.
            throw new IllegalStateException(e);
        }
    }

    private LocalHttpServer server;
    private UrlChecker checker = new UrlChecker();

    @Before
    public void startServer() throws Exception {
        // /nohead answers HEAD with 404 but GET with 200. Its URL is still expected to pass, so a
        // failed HEAD is not the final verdict.
        server = new LocalHttpServer(0).answer("/ok", 200, "text/html", "page")
                .answer("/logo.png", 200, "image/png", "png")
                .answer("/gone", 404, "text/html", "gone")
                .answer("/secret", 401, "text/html", "no")
                .handle("/nohead", exchange -> LocalHttpServer.reply(exchange,
                        exchange.getRequestMethod().equals("HEAD") ? 404 : 200, "text/html", "body"));
        // Adds redirects to an absolute /ok URL, back to the same page (a loop), to the site root,
        // to the rooted path /ok and to the relative name ok.
        server.redirect("/moved/page", server.url("/ok")).redirect("/loop/page", server.url("/loop/page"))
                .redirect("/home/page", server.url("/")).redirect("/rooted/page", "/ok").redirect("/relative/page", "ok");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void checksSyntaxOnly() {
        // With true, only the syntax is checked, so an unresolvable .invalid host passes while a
        // string without a scheme fails as malformed.
        assertNull(checker.checkUrlException("http://example.invalid/a", true));
        assertTrue(checker.checkUrlException("no-scheme/path", true).startsWith("malformed url exception"));
    }

    @Test
    public void followsStatusCodesAndRedirects() {
        assertNull(checker.checkUrlException(server.url("/ok"), false));
        assertNull(checker.checkUrlException(server.url("/moved/page"), false));
        assertNull(checker.checkUrlException(server.url("/rooted/page"), false));
        assertNull(checker.checkUrlException(server.url("/relative/page"), false));
        assertNull(checker.checkUrlException(server.url("/nohead"), false));
        assertEquals("404 not found", checker.checkUrlException(server.url("/gone"), false));
        assertEquals("401 unauthorized", checker.checkUrlException(server.url("/secret"), false));
        // A redirect back to itself must end with this message rather than being followed forever.
        assertEquals("Redirected too many times", checker.checkUrlException(server.url("/loop/page"), false));
        // A redirect from a page with a path to the bare site root is reported instead of being
        // followed.
        assertEquals("301/302 Original url had full path and redirect url is a homepage",
                checker.checkUrlException(server.url("/home/page"), false));
    }

    @Test
    public void checksImageContentType() {
        assertNull(checker.checkUrlException(server.url("/logo.png"), false, IMAGE, 0));
        assertEquals("Content type is not image", checker.checkUrlException(server.url("/ok"), false, IMAGE, 0));
        assertTrue(UrlChecker.isImageUrl(server.url("/logo.png")));
        assertFalse(UrlChecker.isImageUrl(server.url("/ok")));
        // The static isImageUrl returns false, not an exception, for a string that is not a URL.
        assertFalse(UrlChecker.isImageUrl("not a url"));
    }

    @Test
    public void checksStatusAndImageTypeOnGrubhubHosts() {
        // The same paths reached under the mapped host name are expected to give the same
        // verdicts.
        assertEquals("404 not found", checker.checkUrlException(grubhub("/gone"), false));
        assertNull(checker.checkUrlException(grubhub("/logo.png"), false, IMAGE, 0));
        assertEquals("Content type is not image", checker.checkUrlException(grubhub("/ok"), false, IMAGE, 0));
    }

    /**
     * Swaps the loopback address for the name mapped in the hosts file and keeps the port and
     * path.
     */
    private String grubhub(String path) {
        return server.url(path).replace("127.0.0.1", "grubhub.test");
    }
}
