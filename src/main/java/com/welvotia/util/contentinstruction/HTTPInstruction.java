package com.welvotia.util.contentinstruction;

import com.welvotia.util.PropertyManager;
import com.welvotia.util.exception.DBRTException;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.apache.commons.httpclient.CircularRedirectException;
import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public abstract class HTTPInstruction extends IContentInstruction {

    /**
     * Redirect status codes handled manually below; 303 is not among them.
     */
    private static final int RESPONSE_301 = 301;

    private static final int RESPONSE_302 = 302;

    private static final int RESPONSE_307 = 307;

    private static final int RESPONSE_200 = 200;

    /** http request defaults */
    private static final int DEFAULT_TIMEOUT = 120000;

    /**
     * Retries also cover requests that were already sent.
     */
    private static final int RETRY_COUNT = 5;

    private static Logger log = LogManager.getLogger(HTTPInstruction.class);

    HTTPParameters params;

    String url;

    String referer;

    Boolean isEncoded;

    Boolean ignoreRobotsTxt = false;

    protected HTTPInstruction() {
    }

    /**
     *
     * @param url
     * @param params
     * @param encoded
     */
    public HTTPInstruction(String url, HTTPParameters params, Boolean encoded) {
        this.url = url;
        this.params = params;
        referer = null;
        isEncoded = encoded;
    }

    /**
     *
     * @param ignoreRobotsTxt
     */
    public void setIgnoreRobotsTxt(Boolean ignoreRobotsTxt) {
        this.ignoreRobotsTxt = ignoreRobotsTxt;
    }

    public void setReferer(String url) {
        this.referer = url;
    }

    /**
     * Returns the body for 200 and for unlisted statuses, null when redirects are exhausted or
     * robots.txt disallows the URL, and an empty string for a circular redirect; a request that
     * cannot be sent throws DBRTException. Redirects are re-issued as GET, so a POST body is
     * not resent.
     */
    public String executeMethod(HttpMethod method, HttpClient client, int nredirects) {
        // Fetch robots.txt and check for crawl delays and disallowed URLs
        RobotsTxt rt = RobotsTxtParser.getRobotsTxt(this.url);
        RobotsTxtRule rule = getApplicableRulesForCrawlBot("GOBYBOT", rt.getRules());

        // A disallowed URL is only requested when the ignoreRobotsTxt flag is set.
        boolean disallowed = !isUrlAllowed(url, rule);
        if (disallowed) {
            if (ignoreRobotsTxt) {
                log.info("HTTPInstruction: " + url
                        + " is disallowed in robots.txt but ignoreRobotsTxt flag is set, so continuing...");
            } else {
                log.warn("Url " + url + " is disallowed in robots.txt");
                return null;
            }
        }

        // Perform a delay if desired.
        Long crawlDelay = rt.getCrawlDelay();
        if (crawlDelay != null) {
            try {
                // The delay is taken as milliseconds and blocks the calling thread; an interrupt
                // keeps the thread's interrupt flag and sends no request.
                Thread.sleep(crawlDelay);
            } catch (InterruptedException e) {
                log.info(e.getMessage());
                Thread.currentThread().interrupt();
                return null;
            }
        }
        String responseBody = "";
        try {
            try {
                // Set retry handler
                client.getParams().setParameter(HttpMethodParams.RETRY_HANDLER,
                        new DefaultHttpMethodRetryHandler(RETRY_COUNT, true));

                client.getParams()
                        .setParameter(HttpMethodParams.SO_TIMEOUT,
                                PropertyManager.getIntPropertyOrDefault("http.timeout", DEFAULT_TIMEOUT));

                if(this.referer != null) {
                    method.setRequestHeader("Referer", this.referer);
                }
                client.executeMethod(method);
                responseBody = method.getResponseBodyAsString();
            } catch(CircularRedirectException e) {
                return "";
            } catch (Exception e) {
                log.info(e.getMessage());
                throw new DBRTException("HTTP request failed: " + url, e);
            }
        } finally {
            // Releases the connection before the status and headers are read; those stay on the
            // method object.
            method.releaseConnection();
        }

        switch (method.getStatusCode()) {
            case RESPONSE_200:
                return responseBody;
            case RESPONSE_301:
            case RESPONSE_302:
            case RESPONSE_307:
                // Zero remaining hops returns null rather than the redirect body.
                if (nredirects == 0) {
                    return null;
                }
                Header locationHeader = method.getResponseHeader("location");
                if (locationHeader == null) {
                    return responseBody;
                } else {
                    try {
                        String redirectLocation = locationHeader.getValue();
                        // Resolves a relative Location against the current request URI.
                        URI newURI = new URI(method.getURI(), redirectLocation, false);
                        GetMethod redirGet = new GetMethod(newURI.toString());
                        return executeMethod(redirGet, client, nredirects - 1);
                    } catch (URIException ue) {
                        throw new DBRTException("malformed HTTP Response: missing URI");
                    }
                }
            default:
                return responseBody;
        }

    }

    /**
     *
     * @param userAgent
     *          the crawl bot's user-agent name.
     * @param rules
     *          the set of rules that apply to the user-agent under test
     * @return a rule that is applicable for the userAgent under test or null
     *         where no rules apply.
     */
    public RobotsTxtRule getApplicableRulesForCrawlBot(String userAgent, List<RobotsTxtRule> rules) {
        if (rules == null) {
            return null;
        }

        for (RobotsTxtRule rule : rules) {
            // A rule applies when it names the given agent or all agents ("*").
            if (!rule.getUserAgent().equalsIgnoreCase(userAgent) && !rule.getUserAgent().equals("*")) {
                continue;
            }
            return rule;
        }

        return null;
    }

    /**
     *
     * @param urlStr
     *          url in string format.
     * @param rule
     *          rule set of the given robot for the given site.
     * @return true {@link URL} is allowed, false otherwise.
     */
    public boolean isUrlAllowed(String urlStr, RobotsTxtRule rule) {
        if (rule == null) {
            return true;
        }

        // The URL is parsed again for every disallow entry; a bad URL gives an empty path, which
        // only the "/" entry blocks.
        for (String disallow : rule.getDisallows()) {
            URL url = null;
            try {
                url = new URL(urlStr);
            } catch (MalformedURLException e) {
                // Ignore.
            }

            String path = "";
            if (url != null) {
                path = url.getPath();
            }
            // A prefix match on the path alone, case-sensitive; the query string is not
            // considered, and an empty entry blocks every URL.
            if (disallow.equalsIgnoreCase("/") || path.startsWith(disallow)) {
                return false;
            }

        }

        return true;
    }
}
