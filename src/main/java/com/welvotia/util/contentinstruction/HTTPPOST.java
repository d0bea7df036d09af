package com.welvotia.util.contentinstruction;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Standard HTTP POST implementation
 * 
 *
 */
public class HTTPPOST extends HTTPInstruction {

    private static Logger log = LogManager.getLogger(HTTPPOST.class);

    private String cookiePolicy = CookiePolicy.BROWSER_COMPATIBILITY;

    /**
     * This object can be used as a wrapper to manage HTTP POST operations.
     * 
     * @param uri
     *          - all {@link HttpMethod} implementations share this property.
     * @param hparams
     *          - POST, requires the {@link HTTPParameters} argument to be set
     *          {@link PostMethod}.
     */
    public HTTPPOST(String uri, HTTPParameters hparams, Boolean isEncoded) {
        // Parameters are optional; without them the POST has no body.
        super(uri, hparams, isEncoded);
    }

    /**
     * @param uri
     * @param hparams
     */
    public HTTPPOST(String uri, HTTPParameters hparams) {
        this(uri, hparams, true);
    }

    /**
     * @param uri
     * @param hparams
     * @param cookie
     */
    public HTTPPOST(String uri, HTTPParameters hparams, String cookie) {
        this(uri, hparams, true);
        // Replaces the default compatibility policy for this instruction.
        cookiePolicy = cookie;
    }

    /**
     * @param uri
     * @param hparams
     * @param isEncoded
     * @param cookie
     */
    public HTTPPOST(String uri, HTTPParameters hparams, Boolean isEncoded, String cookie) {
        this(uri, hparams, isEncoded);
        cookiePolicy = cookie;
    }

    /**
     *
     * @param ctx
     * @return entire set of the bytes received form the remotes server.
     */
    @Override
    public String execute(ExecutionContext ctx) {
        PostMethod method = new PostMethod();
        // Applied to the shared client, so later instructions inherit this policy.
        ctx.setCookiePolicy(cookiePolicy);

        try {
            method.setURI(new URI(url, isEncoded));
        } catch (Exception e) {
            log.warn("", e);
            // Falls back to the plain string constructor if the URI cannot be parsed with the
            // encoding flag.
            method = new PostMethod(url);
        }

        if (params != null) {
            // Sent as a form-encoded body in insertion order; duplicates are kept.
            method.setRequestBody(params.toArray());
        }

        // Two redirect hops at most; a redirect is followed as a GET without the body.
        return executeMethod(method, ctx.httpclient, 2);
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        return "insn: POST " + url + " (" + params + ")";
    }
}
