package com.welvotia.util.contentinstruction;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpConnectionManager;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.params.HttpMethodParams;

/**
 * This managed state for any and all contentinstructions to execute under On
 * the welvotia platform every fetch instruction has a specific
 * {@link ExecutionContext} object associated with it.
 *
 *
 */
public class ExecutionContext {
    /**
     * Raises the body-size warning threshold to the maximum int, so large responses read as
     * strings raise no warning.
     */
    private static final int BUFFER_WARN_TRIGGER_LIMIT = Integer.MAX_VALUE; // 2GB

    protected HttpClient httpclient;

    protected String cPolicy = CookiePolicy.BROWSER_COMPATIBILITY;

    /**
     * {@link HttpClient} is thread safe however, we will opt for instance per
     * each execution context.
     */
    public ExecutionContext() {
        // One client per context, so cookies and connections are not shared between contexts.
        httpclient = new HttpClient();
        httpclient.getParams().setParameter(HttpMethodParams.USER_AGENT,
                "Mozilla/5.0 (GobyBot/1.0; Windows; U; Windows NT 5.1; en-US; +http://www.crawler.example/; rv:1.8.0.1) Gecko/20060111 Firefox/1.5.0.1");

        httpclient.getParams().setIntParameter(HttpMethodParams.BUFFER_WARN_TRIGGER_LIMIT,
                BUFFER_WARN_TRIGGER_LIMIT);
    }

    /**
     * @param policy
     *            sets any of the follow cookie policies<br/>
     *
     *            <pre>
     *             <code>
     *              CookiePolicy.COMPATIBILITY       - similar to BROWSER_COMPATIBILITY
     *              CookiePolicy.BROWSER_COMPATIBILITY - compatible with the most modern
     *                                                   widespread browsers
     *              CookiePolicy.NETSCAPE            - compatible with the original
     *                                                 Netscape Cookie draft
     *              CookiePolicy.RFC_2109            - RFC2109 complient policy
     *              CookiePolicy.RFC_2965            - RFC2965 complient policy
     *              CookiePolicy.IGNORE_COOKIES      - this policy causes all cookies to be ignored 
     *            </code>
     *            </pre>
     * @see CookiePolicy
     */
    public void setCookiePolicy(String policy) {
        // Applies to every later request made through this client, not just the next one.
        httpclient.getParams().setCookiePolicy(policy);
    }

    /**
     * Closes the connection and socket descriptors for all client managed
     * connections.
     */
    public void close() {
        HttpConnectionManager cmgr = httpclient.getHttpConnectionManager();
        // Only idle connections are closed; a connection still in use stays open.
        cmgr.closeIdleConnections(1L); // closes connections idle for more than 1ms
    }

    public HttpClient getHttpclient() {
        return httpclient;
    }

}
