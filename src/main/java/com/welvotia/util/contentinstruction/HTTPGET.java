package com.welvotia.util.contentinstruction;

import org.apache.commons.httpclient.HttpMethod;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.cookie.CookiePolicy;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Standard HTTP GET implementation
 * 
 *
 */
public class HTTPGET extends HTTPInstruction {

  /**
   * Used only when the URI cannot be parsed as given.
   */
  private static Logger log = LogManager.getLogger(HTTPGET.class);

  private String cookiePolicy = CookiePolicy.BROWSER_COMPATIBILITY;

  /**
   * This object can be used as a wrapper to manage HTTP GET operations.
   * 
   * @param uri
   *          - all {@link HttpMethod} implementations share this property
   * @param hparams
   *          - {@link GetMethod} == QueryString, POST&PUT==RequestEntity.
   */
  public HTTPGET(String uri, HTTPParameters hparams, Boolean isEncoded) {
    super(uri, hparams, isEncoded);
  }

  /**
   * @see #HTTPGET(String, HTTPParameters, Boolean)
   * @param uri
   * @param hparams
   */
  public HTTPGET(String uri, HTTPParameters hparams) {
    this(uri, hparams, true);
  }

  /**
   * @see #HTTPGET(String, HTTPParameters)
   * @param uri
   * @param hparams
   * @param cookie
   */
  public HTTPGET(String uri, HTTPParameters hparams, String cookie) {
    this(uri, hparams, true);
    // Calls the encoded-by-default constructor, then replaces the default compatibility policy.
    cookiePolicy = cookie;
  }

  /**
   * @see #HTTPGET(String, HTTPParameters)
   * @param uri
   * @param hparams
   * @param isEncoded
   * @param cookie
   */
  public HTTPGET(String uri, HTTPParameters hparams, Boolean isEncoded, String cookie) {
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
    HttpMethod method = new GetMethod();
    // The policy is set on the shared client, so it stays in force for later instructions on this
    // context.
    ctx.setCookiePolicy(cookiePolicy);

    // A null URL sends no request and returns null.
    if (url != null) {
      try {
        method.setURI(new URI(url, isEncoded));
      } catch (Exception e) {
        log.warn("", e);
        // Falls back to the plain string constructor when the URI cannot be parsed with the given
        // encoding flag.
        method = new GetMethod(url);
      }

      if (params != null) {
        // Replaces any query string already in the URL with the parameters.
        method.setQueryString(params.toArray());
      }

      // Allows two redirect hops before giving up with null.
      return executeMethod(method, ctx.httpclient, 2);
    }

    return null;
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "insn: GET " + url;
  }
}
