/*
 * Runs HTTP content instructions against a local HTTP server, started before each test on port 0
 * and stopped after. Tests check results through the server's last recorded request, which exposes
 * uri, method, body and headers. Each test gets a new ExecutionContext, closed afterwards. The
 * last test exercises robots.txt rule matching on an instruction without sending any request.
 */
package com.welvotia.util.contentinstruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.welvotia.util.exception.DBRTException;
import com.welvotia.util.http.LocalHttpServer;

import java.util.Arrays;
import java.util.Collections;

import org.json.simple.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ContentInstructionTest {

    private LocalHttpServer server;
    /**
     * JUnit creates a new test instance per method, so each test starts with a fresh context.
     */
    private ExecutionContext ctx = new ExecutionContext();

    @Before
    public void startServer() throws Exception {
        // '/echo' replies with the body of the request just recorded. '/form' serves a hidden
        // __VIEWSTATE input on GET and echoes the posted body otherwise.
        server = new LocalHttpServer(0).answer("/page", 200, "text/html", "hello")
                .handle("/echo", exchange -> LocalHttpServer.reply(exchange, 200, "text/plain", "got " + server.last().body))
                .handle("/form", exchange -> LocalHttpServer.reply(exchange, 200, "text/html",
                        exchange.getRequestMethod().equals("GET")
                                ? "<form><input type=\"hidden\" name=\"__VIEWSTATE\" id=\"__VIEWSTATE\" value=\"abc\" /></form>"
                                : "posted " + server.last().body));
        // Requesting '/r3' takes three hops, '/r3' to '/r2' to '/r1' to '/page'.
        server.redirect("/r1", "/page").redirect("/r3", "/r2").redirect("/r2", "/r1");
    }

    @After
    public void stopServer() {
        ctx.close();
        server.stop();
    }

    /**
     * Arguments alternate name, value, name, value; an odd count runs past the end of the array.
     */
    private static HTTPParameters params(String... nameValues) {
        HTTPParameters params = new HTTPParameters();
        for (int i = 0; i < nameValues.length; i += 2) {
            params.add(nameValues[i], nameValues[i + 1]);
        }
        return params;
    }

    @Test
    public void getsAndFollowsRedirects() {
        assertEquals("hello", new HTTPGET(server.url("/page"), params("q", "a b")).execute(ctx));
        // The space in 'a b' goes out form-encoded as '+' in the query string.
        assertEquals("/page?q=a+b", server.last().uri);
        // Null parameters are accepted, and all three redirect hops are followed.
        assertEquals("hello", new HTTPGET(server.url("/r3"), null).execute(ctx));
        // a redirected POST is followed as a GET
        assertEquals("hello", new HTTPPOST(server.url("/r1"), params("a", "1")).execute(ctx));
        assertEquals("GET", server.last().method);
        // NOOPInstruction returns null.
        assertNull(new NOOPInstruction().execute(ctx));
    }

    @Test
    public void postsFormsJsonAndHiddenInputs() {
        // Parameters go out in the order added, and a null value is sent as empty, 'b='.
        assertEquals("got a=1&b=", new HTTPPOST(server.url("/echo"), params("a", "1", "b", null)).execute(ctx));

        JSONObject json = new JSONObject();
        json.put("k", "v");
        assertEquals("got {\"k\":\"v\"}", new JsonHTTPPost(server.url("/echo"), json).execute(ctx));
        assertTrue(server.last().headers.getFirst("Content-Type").startsWith("application/json"));

        // The form page is fetched first and its hidden __VIEWSTATE value is sent after the
        // caller's parameters.
        DotNetHTTPPost dotNet = new DotNetHTTPPost(server.url("/form"), params("user", "u"));
        assertEquals("posted user=u&__VIEWSTATE=abc", dotNet.execute(ctx));
        // A second run gives the same body, so the scraped field is not added twice.
        assertEquals("posted user=u&__VIEWSTATE=abc", dotNet.execute(ctx));
    }

    @Test
    public void refusedConnectionFailsTheInstruction() {
        // The URL is taken before the server stops, so the request meets a refused connection.
        String url = server.url("/page");
        server.stop();
        // A refused connection is raised as DBRTException, not returned as null.
        assertThrows(DBRTException.class, () -> new HTTPGET(url, null).execute(ctx));
    }

    @Test
    public void robotsRulesApplyToTheirOwnAgent() {
        // The third argument lists disallowed path prefixes for the named agent.
        RobotsTxtRule mozilla = new RobotsTxtRule("Mozilla/5", null, Arrays.asList("/moz/"));
        RobotsTxtRule goby = new RobotsTxtRule("GobyBot", null, Arrays.asList("/private/"));
        RobotsTxtRule all = new RobotsTxtRule("*", null, Collections.singletonList("/"));
        HTTPInstruction insn = new HTTPGET("http://h/x", null);

        // Agent names match without regard to case: 'GOBYBOT' selects the GobyBot rule.
        assertSame(goby, insn.getApplicableRulesForCrawlBot("GOBYBOT", Arrays.asList(mozilla, goby)));
        // With no matching agent and no '*' rule, no rule applies.
        assertNull(insn.getApplicableRulesForCrawlBot("OtherBot", Arrays.asList(mozilla, goby)));
        // The '*' rule serves as the fallback for an unmatched agent.
        assertSame(all, insn.getApplicableRulesForCrawlBot("OtherBot", Arrays.asList(mozilla, all)));
        assertFalse(insn.isUrlAllowed("http://h/private/a", goby));
        assertTrue(insn.isUrlAllowed("http://h/public/a", goby));
        // A '/' disallow blocks every path on the host.
        assertFalse(insn.isUrlAllowed("http://h/a", all));
    }
}
