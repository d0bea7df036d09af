package com.welvotia.util.contentinstruction;

import static org.junit.Assert.assertEquals;

import com.welvotia.util.http.LocalHttpServer;

import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

/**
 * RobotsTxtParser fetches http://host/robots.txt on port 80: this test binds it, so it runs as root.
 */
public class RobotsTxtParserTest {

    @Test
    public void keepsRulesForAllGobyBotAndMozilla() throws Exception {
        LocalHttpServer server = new LocalHttpServer(80).answer("/robots.txt", 200, "text/plain",
                "# rules\nUser-agent: *\nDisallow: /private\nDisallow:\nCrawl-delay: 2.5\n\n"
                        + "User-agent: GobyBot\r\nDisallow: /goby/\r\nAllow: /goby/ok.html\r\n\n"
                        + "User-agent: Mozilla/5\nDisallow: /moz.html\n\nUser-agent: OtherBot\nDisallow: /\n");
        try {
            RobotsTxt robots = RobotsTxtParser.getRobotsTxt("http://127.0.0.1/any/page");
            Map<String, RobotsTxtRule> rules = new TreeMap<>();
            for (RobotsTxtRule rule : robots.getRules()) {
                rules.put(rule.getUserAgent(), rule);
            }
            assertEquals("[*, GobyBot, Mozilla/5]", rules.keySet().toString());
            assertEquals("[/private/]", rules.get("*").getDisallows().toString());
            assertEquals("[/goby/ok.html]", rules.get("GobyBot").getAllows().toString());
            assertEquals("[/moz.html]", rules.get("Mozilla/5").getDisallows().toString());
            assertEquals(Long.valueOf(2000), robots.getCrawlDelay());
        } finally {
            server.stop();
        }
    }
}
