package com.welvotia.util.contentinstruction;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Specific implementation for .NET website scraping.
 * <ol>
 *      <li>Executes GET request to provided URI
 *      <li>Scrapes any hidden inputs found in response
 *      <li>Adds them as parameters to the POST data
 *      <li>Executes POST with data to final URI
 * </ol>
 *
 */
public class DotNetHTTPPost extends HTTPInstruction {

    /**
     * Shared by every instance; used only to log URI parse failures before falling back.
     */
    private static Logger log = LogManager.getLogger(DotNetHTTPPost.class);

    private String cookiePolicy = CookiePolicy.BROWSER_COMPATIBILITY;

    private String postUrl;

    /** Matches hidden form inputs; group 1 is the name, group 3 the value. */
    static final Pattern PATTERN = Pattern.compile("<input\\s+type=\"hidden\"\\s+name=\"(.*?)\"(?:\\s+id=\"(.*?)\")?\\s+value=\"(.*?)\"\\s+/>");

    /**
     *
     * @param uri
     * @param hparams
     */
    public DotNetHTTPPost(String uri, HTTPParameters hparams) {
        // The same URL serves both the GET that collects hidden inputs and the POST that submits
        // them.
        this(uri, uri, hparams);
    }

    /**
     *
     * @param getUrl
     * @param postUrl
     * @param hparams
     */
    public DotNetHTTPPost(String getUrl, String postUrl, HTTPParameters hparams) {
        // Defaults to treating the URLs as already escaped, matching the other HTTP instructions.
        this(getUrl, postUrl, hparams, true);
    }

    /**
     *
     * @param getUrl
     * @param postUrl
     * @param hparams
     * @param isEncoded
     */
    public DotNetHTTPPost(String getUrl, String postUrl, HTTPParameters hparams, Boolean isEncoded){
        super(getUrl, hparams, isEncoded);
        this.postUrl = postUrl;
    }

    /**
     *
     * @param uri
     * @param hparams
     * @param cookie
     */
    public DotNetHTTPPost(String uri, HTTPParameters hparams, String cookie){
        this(uri, hparams);
        // Overrides the default compatibility policy; applied to the shared client on each
        // execute.
        this.cookiePolicy = cookie;
    }

    /**
     *
     * @param getUrl
     * @param postUrl
     * @param hparams
     * @param isEncoded
     * @param cookie
     */
    public DotNetHTTPPost(String getUrl, String postUrl, HTTPParameters hparams, Boolean isEncoded, String cookie){
        this(getUrl, postUrl, hparams, isEncoded);
        this.cookiePolicy = cookie;
    }

    /** {@inheritDoc} */
    @Override
    public String execute(ExecutionContext ctx) {
        // Set on the shared client before any request, so it also governs later instructions using
        // the same context.
        ctx.setCookiePolicy(cookiePolicy);

        GetMethod gm = new GetMethod();

        try {
            // If the URL cannot be parsed as given, the plain string constructor is tried so the
            // request still goes out.
            gm.setURI(new URI(url, isEncoded));
        } catch (Exception e) {
            log.warn("", e);
            gm = new GetMethod(url);
        }

        // Up to two redirects are followed; a null or empty body leaves the scraped parameter list
        // unchanged.
        String body = executeMethod(gm, ctx.httpclient, 2);

        // Only inputs written exactly as type, name, optional id, value, self-closing match; other
        // attribute orders are not picked up.
        Matcher m = PATTERN.matcher(body);
        // Scraped fields go to a copy of the caller's parameters, so each execute posts only the
        // fields of its own GET.
        HTTPParameters postParams = new HTTPParameters();
        for (NameValuePair p : params.toArray()) {
            postParams.add(p.getName(), p.getValue());
        }
        while (m.find()) {
            String name = m.group(1);
            String value = m.group(3);
            postParams.add(name, value);
        }

        PostMethod pm = new PostMethod();

        try {
            pm.setURI(new URI(postUrl, isEncoded));
        } catch (Exception e) {
            log.warn("", e);
            pm = new PostMethod(postUrl);
        }
        // The POST carries both the configured parameters and every hidden field found in the GET
        // response.
        pm.setRequestBody(postParams.toArray());
        return executeMethod(pm, ctx.httpclient, 2);
    }

    /**
     * @return the postUrl
     */
    public String getPostUrl() {
        return postUrl;
    }

    /**
     * @param postUrl
     *          the postUrl to set
     */
    public void setPostUrl(String postUrl) {
        this.postUrl = postUrl;
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "insn: POST(.net) " + url + " (" + params.toString() + ")";
    }
}
