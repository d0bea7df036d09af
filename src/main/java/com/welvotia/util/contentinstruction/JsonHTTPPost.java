/*
 * Sends a POST whose body is a JSON object serialized in a chosen charset, then hands the request
 * to executeMethod, which handles robots.txt, crawl delay, retries and redirects. The parent's
 * form parameters are left null. The JSON object is kept in its own field, which shadows the
 * inherited one of the same name.
 */
package com.welvotia.util.contentinstruction;

import java.io.UnsupportedEncodingException;

import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.StringRequestEntity;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.json.simple.JSONObject;

/**
 * HTTP POST with a JSON request body.
 */
public class JsonHTTPPost extends HTTPInstruction {

  private static Logger log = LogManager.getLogger(JsonHTTPPost.class);

  private JSONObject params;

  private String charset;

  /**
   *
   * @param uri
   * @param params
   * @param charset
   */
  public JsonHTTPPost(String uri, JSONObject params, String charset, Boolean isEncoded) {
    // Passing null here means the inherited params is never used; toString and execute read the
    // JSON field instead.
    super(uri, null, isEncoded);
    this.params = params;
    this.charset = charset;
  }

  public JsonHTTPPost(String uri, JSONObject params, String charset) {
    this(uri, params, charset, true);
  }

  public JsonHTTPPost(String uri, JSONObject params) {
    // Defaults to a utf-8 body and an encoded URI.
    this(uri, params, "utf-8");
  }

  /**
   *
   * @param ctx
   * @return entire set of the bytes received form the remotes server.
   */
  @Override
  public String execute(ExecutionContext ctx) {

    PostMethod method = new PostMethod();

    try {
      method.setURI(new URI(url, isEncoded));
    } catch (Exception e) {
      log.warn("", e);
      // Fallback used when the URI cannot be parsed with the given encoding flag.
      method = new PostMethod(url);
    }

    if (this.params != null) {
      try {
        method.setRequestEntity(new StringRequestEntity(this.params.toJSONString(),
            "application/json", this.charset));
      } catch (UnsupportedEncodingException e) {
        // An unsupported charset leaves the request without a body; it is still sent.
        log.warn("", e);
      }
    }
    // Two redirects at most are followed, and each is re-issued as GET, so the JSON body is not
    // resent.
    return executeMethod(method, ctx.httpclient, 2);
  }

  /** {@inheritDoc} */
  @Override
  public String toString() {
    return "insn: JsonPOST " + url + " (" + this.params + ")";
  }
}
