/*
 * Serves a robots.txt on port 80 whose syntax varies: a comment, empty and bare Disallow lines,
 * CRLF line ends, an OtherBot group and a second '*' group. It checks which groups RobotsTxtParser
 * keeps, how paths and crawl-delay come out, and that results are cached per host. It also checks
 * that HTTPGET skips a disallowed page unless told to ignore robots.txt.
 */
package com.welvotia.util.contentinstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.welvotia.util.http.LocalHttpServer;

import java.util.Map;
import java.util.TreeMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * RobotsTxtParser fetches http://host/robots.txt on port 80: this test binds it, so it runs as root.
 */
public class RobotsTxtParserTest {

    private LocalHttpServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalHttpServer(80).answer("/robots.txt", 200, "text/plain",
                "# rules\nUser-agent: *\nDisallow: /private\nDisallow:\nDisallow\nCrawl-delay: 2.5\n\n"
                        + "User-agent: GobyBot\r\nDisallow: /goby/\r\nDisallow: /private/\r\nAllow: /goby/ok.html\r\n\n"
                        + "User-agent: Mozilla/5\nDisallow: /moz.html\n\nUser-agent: OtherBot\nDisallow: /\n\n"
                        + "User-agent: *\nDisallow: /more\n")
                .answer("/private/page", 200, "text/html", "secret");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void keepsRulesForAllGobyBotAndMozilla() throws Exception {
        // Any path on the host makes the parser fetch that host's robots.txt.
        RobotsTxt robots = RobotsTxtParser.getRobotsTxt("http://127.0.0.1/any/page");
        // A TreeMap keys rules by agent so the expected order is fixed.
        Map<String, RobotsTxtRule> rules = new TreeMap<>();
        for (RobotsTxtRule rule : robots.getRules()) {
            rules.put(rule.getUserAgent(), rule);
        }
        // The OtherBot group is dropped although present, and the two '*' groups yield one '*'
        // entry.
        assertEquals("[*, GobyBot, Mozilla/5]", rules.keySet().toString());
        // Both '*' groups' paths are kept, '/private' and '/more' gain a trailing slash, and the
        // empty and bare Disallow lines add nothing.
        assertEquals("[/private/, /more/]", rules.get("*").getDisallows().toString());
        assertEquals("[/goby/ok.html]", rules.get("GobyBot").getAllows().toString());
        assertEquals("[/moz.html]", rules.get("Mozilla/5").getDisallows().toString());
        // A delay of 2.5 yields 2000, not 2500, so the fraction is lost before the value is scaled
        // to milliseconds.
        assertEquals(Long.valueOf(2000), robots.getCrawlDelay());

        // A second URL on the same host returns the same cached object.
        assertSame(robots, RobotsTxtParser.getRobotsTxt("http://127.0.0.1/other"));
        // A path without a host gives a result whose rules are null rather than an exception.
        assertNull(RobotsTxtParser.getRobotsTxt("/no/host").getRules());
    }

    @Test
    public void instructionsSkipDisallowedUrlsUnlessTold() {
        ExecutionContext ctx = new ExecutionContext();
        HTTPGET get = new HTTPGET("http://127.0.0.1/private/page", null);
        assertNull(get.execute(ctx));
        // The server's request log shows the disallowed page was never requested.
        assertFalse(server.requests.stream().anyMatch(request -> request.uri.equals("/private/page")));
        get.setIgnoreRobotsTxt(true);
        assertEquals("secret", get.execute(ctx));
        ctx.close();
    }
}
