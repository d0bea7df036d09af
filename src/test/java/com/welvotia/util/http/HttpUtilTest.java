/*
 * Drives HttpUtil against a LocalHttpServer that is started on a free port before each test and
 * stopped after it. The server answers three fixed paths. The assertions check both what HttpUtil
 * returns and the URI, body and headers of the last request the server recorded. Plain and
 * fire-and-forget GETs, error bodies, form and JSON POSTs, GETs with parameters, SOAP envelopes
 * and service URL building are covered.
 */
package com.welvotia.util.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.thoughtworks.xstream.XStream;

import java.io.ByteArrayOutputStream;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class HttpUtilTest {

    private LocalHttpServer server;

    @Before
    public void startServer() throws Exception {
        server = new LocalHttpServer(0).answer("/text", 200, "text/plain", "line1\nline2\n")
                .answer("/missing", 404, "text/plain", "not here")
                .answer("/soap", 200, "text/xml", "<env><CityResponse>ok</CityResponse></env>");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void getsContentAndErrorBodies() throws Exception {
        // Line breaks are dropped as content is read, so the two-line body comes back as
        // line1line2.
        assertEquals("line1line2", HttpUtil.getContent(server.url("/text")));
        // A 404 answer still returns its body text instead of throwing.
        assertEquals("not here", HttpUtil.getHttpResponse(server.url("/missing")));
        assertEquals("line1line2", HttpUtil.syncHttpGet(server.url("/text")));
        // Nothing should listen on loopback port 1, and the failed connection is expected to yield
        // an empty string.
        assertEquals("", HttpUtil.getHttpResponse("http://127.0.0.1:1/closed"));

        HttpUtil.asyncHttpGet(server.url("/text?async"));
        // asyncHttpGet may return before the server sees the request, so the loop polls for up to
        // 100 × 50 ms, about five seconds.
        for (int i = 0; i < 100 && !server.last().uri.endsWith("async"); i++) {
            Thread.sleep(50);
        }
        assertEquals("/text?async", server.last().uri);
    }

    @Test
    public void postsFormsAndJsonWithHeaders() {
        Map<String, String> form = new LinkedHashMap<>();
        form.put("a", "1 2");
        form.put("b", "&");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The XStream instance writes the response string into out as a string element. The last
        // argument does not appear in the request body.
        HttpUtil.executeRestPostRequest(server.url("/text"), new XStream(), out, "v1", "m", form, "ignored");
        assertEquals("<string>line1line2</string>", out.toString());
        // The LinkedHashMap keeps a before b, and form values are URL-encoded, so the space
        // becomes + and & becomes %26.
        assertEquals("a=1+2&b=%26", server.last().body);

        String answer = HttpUtil.executeRestPostRequestJSON(server.url("/missing"), "v1", "m", new JSONObject().put("k", "v"),
                Collections.singletonMap("X-Token", "t1"));
        assertEquals("not here", answer);
        // The JSON object is posted as the raw body with a JSON content type, and each entry of
        // the header map becomes a request header.
        assertEquals("{\"k\":\"v\"}", server.last().body);
        assertEquals("t1", server.last().headers.getFirst("X-Token"));
        assertTrue(server.last().headers.getFirst("Content-Type").startsWith("application/json"));
    }

    @Test
    public void getsWithParametersAndCallsSoap() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        HttpUtil.executeRestGetRequest(server.url("/text"), new XStream(), out, "v1", "m", Collections.singletonMap("q", "a b"));
        assertEquals("<string>line1line2</string>", out.toString());
        // Query parameters are appended with the same encoding, so the space in "a b" becomes +.
        assertEquals("/text?q=a+b", server.last().uri);

        Map<String, String> params = new LinkedHashMap<>();
        params.put("cityname", "Sunnyvale");
        // A key that carries its own prefix and attribute is used verbatim as the opening tag,
        // while plain keys get the ns prefix. The closing tag keeps only the part before the first
        // space.
        params.put("x:state a=\"1\"", "CA");
        String envelope = HttpUtil.createSoapEnvelope("CitySearch", "xmlns:ns=\"urn:x\"", "ns", params);
        assertTrue(envelope.contains("<ns:CitySearchRequest><ns:cityname>Sunnyvale</ns:cityname><x:state a=\"1\">CA</x:state></ns:CitySearchRequest>"));
        // The SOAP call is expected to return just the named response element cut out of the
        // answer. It sends the action as the SOAPAction header and posts the envelope unchanged.
        assertEquals("<CityResponse>ok</CityResponse>", HttpUtil.executeSoapRequest("v1", envelope, "urn:search", "City", server.url("/soap")));
        assertEquals("urn:search", server.last().headers.getFirst("SOAPAction"));
        assertEquals(envelope, server.last().body);

        params = new LinkedHashMap<>();
        params.put("a", "x y");
        // A null value is written as an empty parameter, b=, not as the text null.
        params.put("b", null);
        assertEquals("http://h/call?a=x+y&b=", HttpUtil.buildServiceCallUrl("http://h", "call", params));
    }
}
