/*
 * Checks whether a URL string is syntactically valid and, unless only syntax is requested, whether
 * it answers successfully over HTTP; a null result means the link is fine and any other result is
 * a short description of the problem. The main check parses the string, sends a HEAD request
 * through a shared Commons HttpClient, then maps the status code to a message. Redirects recurse
 * back into the check with a counter, and several failure codes are re-tried as a GET. Hosts
 * matching one name test instead use a per-call HttpClient 4 client built on a TLS-restricted
 * socket factory.
 */
package com.welvotia.util.http;

import com.welvotia.util.containers.Pair;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.commons.httpclient.DefaultHttpMethodRetryHandler;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpMethodBase;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.URI;
import org.apache.commons.httpclient.URIException;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.HeadMethod;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.TrustStrategy;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class UrlChecker {

	private static final int DEFAULT_TIMEOUT = 2 * 60 * 1000;
	/**
	 * Static and non-final, so setRetryCount on any instance changes it for every instance; the
	 * value is read on each check when the retry handler is installed.
	 */
	private static int RETRY_COUNT = 5;

	/**
	 * One client per instance, used both for the HEAD request and for the GET fallback, so
	 * parameters written to it during a check stay in effect for later requests.
	 */
	private HttpClient client = null;

	public UrlChecker() {
		client = initClient();
	}

	private static HttpClient initClient() {
		// Passing true makes this manager close each connection when it is released instead of
		// keeping it alive.
		SimpleHttpConnectionManager connectionManager = new SimpleHttpConnectionManager(true);
		HttpClient client = new HttpClient(connectionManager);
		
		client.getParams().setParameter("http.useragent", "Mozilla/5.0 (LinkCheckBot/1.0; Windows; U; " + 
			 "Windows NT 5.1; en-US; +http://www.linkcheck.example/; rv:1.8.0.1) Gecko/20060111 Firefox/1.5.0.1"); 
		
		// Response bodies buffered beyond this size (1048576 bytes, 1 MiB) make the library log a
		// warning.
		client.getParams().setIntParameter("http.method.response.buffer.warnlimit", BUFFER_WARN_TRIGGER_LIMIT);
		
		return client;
	}

	/**
	 * With syntaxOnly true no request is sent; only the parsing checks run.
	 */
	public String checkUrlException(String urlStr, boolean syntaxOnly) {
		return checkUrlException(urlStr, syntaxOnly, null, 0);
	}

	public void setRetryCount(int retryCount) {
		RETRY_COUNT = retryCount;
	}

	/**
	 * When the caller's type equals this value, a 200 response must also carry a Content-Type
	 * starting with "image".
	 */
	private static final int IMAGE1 = 28; 

	/**
	 * The counter starts at 0 and each redirect adds 1, so calls with counts 0 through 5 send
	 * requests and a sixth redirect returns the message below. Every exception is turned into a
	 * description rather than thrown.
	 */
	public String checkUrlException(String urlStr, boolean syntaxOnly, Integer type, Integer redirectCount) {
		if (redirectCount > 5) {
			return "Redirected too many times";
		}
		
		Pair<String, String> exceptionEncodedUrlPair = checkForMalformedException(urlStr);
		String exception = exceptionEncodedUrlPair.getFirst();
		String encodedUrl = exceptionEncodedUrlPair.getSecond();

		if (exception != null) {
			return exception;
		}
		if (exception == null && syntaxOnly) {
			return null;
		}
		
		HttpMethodBase method = null;
		DefaultHttpClient httpClient = null;
		HttpResponse response = null;
		try {
			URL url = new URL(encodedUrl);
			URI uri = createURI(urlStr);
			HttpClient client = null;
			String referer = "http://www.linkcheck.example/";
			int code = -1;
			
			// These hosts get a plain GET on a separate client with its own TLS settings and none
			// of the headers, retry handler or timeout set below; method stays null, so later
			// helpers read headers from response instead.
			if (url.getHost().contains("grubhub")) {
                httpClient = setupHttpClient();
                HttpGet request = new HttpGet(urlStr);
                response = httpClient.execute(request);
                code = response.getStatusLine().getStatusCode();
            } else {
                client = this.client;
                client.getParams().setParameter("http.method.retry-handler", new DefaultHttpMethodRetryHandler(RETRY_COUNT, true));
                // 2 * 60 * 1000 = 120000 ms, a two-minute socket read timeout.
                client.getParams().setParameter("http.socket.timeout", DEFAULT_TIMEOUT);
                method = new HeadMethod();
                method.setURI(uri);
                String host = getDomain(url);
                method.setRequestHeader("Referer", referer);
                method.addRequestHeader("User-Agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:16.0) Gecko/20100101 Firefox/16.0");
                method.addRequestHeader("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,*/*;q=0.8");
                method.addRequestHeader("Accept-Language", "en-US,en;q=0.5");
                method.addRequestHeader("Accept-Charset", "iso-8859-1, utf-8, utf-16, *;q=0.1");
                method.addRequestHeader("Accept-Encoding", "gzip, deflate");
                method.addRequestHeader("Connection", "close");
                method.addRequestHeader("Host", host);
                // Redirects are followed by hand so that each hop is counted and checked by
                // handleRedirect.
                method.setFollowRedirects(false);
                code = client.executeMethod(method);
            }

			if (code == RESPONSE_200) {
				if (type != null && type == IMAGE1) {
					String contentType = responseHeader(method, response, "Content-Type");
					if (contentType == null) 
						return "content type null";
					if (! contentType.startsWith("image"))
						return "Content type is not image";
				}
				
				return null;
			}

			if (code == RESPONSE_301) {
				return handleRedirect(syntaxOnly, type, url, method, response, redirectCount);
			}
			if (code == RESPONSE_302) {
				return handleRedirect(syntaxOnly, type, url, method, response, redirectCount);
			}
			
			if (code == RESPONSE_400)
				return "400 bad request";

			else if (code == RESPONSE_401) 
				return "401 unauthorized";

			// For 403, 404, 405, 500 and any unlisted code the URL is re-requested with GET, and
			// only a non-200 GET answer reports the HEAD status text.
			if (code == RESPONSE_403) {
				return tryGetInsteadOfHead(urlStr, method, referer, "403 forbidden");
			}

			else if (code == RESPONSE_404)
				return tryGetInsteadOfHead(urlStr, method, referer, "404 not found");
			else if (code == RESPONSE_405)
				return tryGetInsteadOfHead(urlStr, method, referer, "405 method not allowed");
			else if (code == RESPONSE_408)
				return "408 request timeout";
			else if (code == RESPONSE_418)
				return "418 I'm a teapot";
			else if (code == RESPONSE_429)
				return "429 too many requests";
			else if (code == RESPONSE_500)
				return tryGetInsteadOfHead(urlStr, method, referer, "500 internal error");
			else if (code == RESPONSE_502)
				return "502 bad gateway";

			else if (code == RESPONSE_503)
				return "503 service unavailable";

			else if (code == RESPONSE_504)
				return "504 gateway timeout";
			// For example a 307 is not treated as a redirect here: it goes to the GET fallback
			// and, unless that returns 200, yields "307 other response".
			return tryGetInsteadOfHead(urlStr, method, referer, code + " other response");

		} catch (MalformedURLException e) {
			return "malformed url exception: " + e.toString();
		} catch (IOException e) {
			return "io exception: " + e.toString();
		} catch (Exception e) {
			return "other exception: " + e.toString();
		} finally {
			// Releases the HEAD connection and shuts down the per-call client's manager; redirect
			// recursion and the GET fallback have already run by this point.
			if (method != null)
				method.releaseConnection();
			if (httpClient != null)
				httpClient.getConnectionManager().shutdown();
		}
	}

	/**
	 * A string containing "%" or "+" is taken as already escaped so it is not encoded a second
	 * time; "a%20b" stays as is, while "a b" is escaped by the library.
	 */
	private URI createURI(String urlStr) throws URIException {
		boolean escaped = false;
		if (urlStr.contains("%") || urlStr.contains("+"))
			escaped = true;
		
		return new URI(urlStr, escaped);
	}

	private String handleRedirect(boolean syntaxOnly, Integer type, URL url, HttpMethodBase method, HttpResponse response, int redirectCount) {
		String location = responseHeader(method, response, "Location");
		if (location != null) {
			if (location.startsWith("/")) {
				location = url.getProtocol() + "://" + url.getAuthority() + location;
			} else if (location.equals("./") || location.equals("../")) {
				location = getUpperDirLocation(location, url);
			}
			
			else if (relativeParam(location)) {
				location = getRelativeUrl(url, location);
			}
		}
		
		// A redirect from a page with a path to a bare homepage is reported as a failure instead
		// of being followed.
		boolean locationIsDomainOrSubdomain = urlWithPathToJustDomain(url, location);
		if (locationIsDomainOrSubdomain) 
			return "301/302 Original url had full path and redirect url is a homepage";
		
		return checkUrlException(location, syntaxOnly, type, redirectCount + 1);
	}

	/**
	 * Reads from the Commons method when it is non-null, otherwise from the HttpClient 4 response,
	 * returning null when the header is absent.
	 */
	private static String responseHeader(HttpMethodBase method, HttpResponse response, String name) {
		if (method != null) {
			org.apache.commons.httpclient.Header header = method.getResponseHeader(name);
			return header == null ? null : header.getValue();
		}
		org.apache.http.Header header = response.getLastHeader(name);
		return header == null ? null : header.getValue();
	}
	
	private boolean urlWithPathToJustDomain(URL url, String location) {
		URL redirectUrl = null;
		
		try {
			redirectUrl = new URL(location);
		} catch (MalformedURLException e) {
			LOGGER.error("Error creating URL: " + location, e);
		}
		
		boolean origUrlHasPath = url.getPath() != null && url.getPath().length() > 1;
		boolean redirectUrlDoesntHavePath = redirectUrl == null || redirectUrl.getPath() == null || redirectUrl.getPath().length() <= 1;
		return origUrlHasPath && redirectUrlDoesntHavePath;
	}

	private String getRelativeUrl(URL url, String location) {
		return url.getProtocol() + "://" + url.getAuthority() + "/" + location;
	}

	/**
	 * True for any string that java.net.URL cannot parse, such as one without a protocol; each
	 * such case is also logged as an error.
	 */
	private boolean relativeParam(String location) {
		try {
			new URL(location);
		} catch (MalformedURLException e) {
			LOGGER.error("Error creating URL: " + location, e);
			return true;
		}

		return false;
	}
	
	/**
	 * Plain HTTP uses the default socket factory on port 80, while HTTPS on port 443 goes through
	 * the TLS-restricted factory below.
	 */
	private static DefaultHttpClient setupHttpClient() throws Exception {
        final MySSLSocketFactory sf = new MySSLSocketFactory();

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", 80, PlainSocketFactory.getSocketFactory()));
        registry.register(new Scheme("https", sf, 443));
        ClientConnectionManager ccm = new ThreadSafeClientConnManager(registry);

        return new DefaultHttpClient(ccm);
    }
	
	public static class MySSLSocketFactory extends SSLSocketFactory {

	    // Logger
	    private final Log log = LogFactory.getLog(this.getClass());

	    /**
	     * getInstance throws a checked exception when TLS is unavailable, which is one reason the
	     * constructor declares Exception.
	     */
	    private final SSLContext sslContext = SSLContext.getInstance("TLS");

	    /************************************************************************************************************************
	     * 既定の信頼ストアでサーバー証明書を検証するＳＳＬコンテキストを初期化する。
	     * @throws Exception
	     ************************************************************************************************************************/
	    public MySSLSocketFactory() throws Exception {
	        // The cast selects the superclass constructor that takes a trust strategy; this class
	        // builds its sockets from its own sslContext field, which the call below initializes
	        // with the JVM's default key managers, trust managers and random source.
	        super((TrustStrategy) null, BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

	      // Trust Manager (platform default)
	        sslContext.init(null, null, null);

	    }

	    /************************************************************************************************************************
	     * SSLContextを取得する。
	     * @return SSLContext
	     ************************************************************************************************************************/
	    public SSLContext getSllContext() {
	        return sslContext;
	    }

	    /************************************************************************************************************************
	     * TLSv1.2／TLSv1.3のソケットを生成する。
	     ************************************************************************************************************************/
	    @Override
	    public Socket createSocket(Socket socket, String host, int port, boolean autoClose)  throws IOException,UnknownHostException{
	        // Wraps an existing socket in TLS, limits it to TLSv1.2 and TLSv1.3, and checks the
	        // host name with the superclass verifier, which throws on a mismatch;
	        // setEnabledProtocols throws if the JVM does not support one of the listed versions.
	        Socket result = sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        log.debug("Configuring SSLSocket for TLSv1.2 and TLSv1.3");
	        ((SSLSocket)result).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
	        ((SSLSocket)result).setUseClientMode(true);
	        getHostnameVerifier().verify(host, (SSLSocket) result);
	        return result;
	    }
	    /**
	     * Returns an unconnected socket with the same protocol limits and client mode.
	     */
	    @Override
	    public Socket createSocket() throws IOException {
	        Socket result = sslContext.getSocketFactory().createSocket();
	        log.debug("Configuring SSLSocket for TLSv1.2 and TLSv1.3");
	        ((SSLSocket)result).setEnabledProtocols(new String[]{"TLSv1.2", "TLSv1.3"});
	        ((SSLSocket)result).setUseClientMode(true);
	        return result;
	    }

	}

	private String getUpperDirLocation(String location, URL url) {
		String urlStr = url.getProtocol() + "://" + url.getAuthority() + url.getFile();
		String untilLastSlash = urlStr.substring(0, urlStr.lastIndexOf("/"));
		
		if (location.equals("./"))
			return untilLastSlash;
		if (location.equals("../"))
			return untilLastSlash.substring(0, untilLastSlash.lastIndexOf("/"));
		
		return null;
	}

	/**
	 * Returns null when a GET answers 200, otherwise the given text; if the URI cannot be set or
	 * the request throws, code stays 0 and the text is returned.
	 */
	private String tryGetInsteadOfHead(String urlStr, HttpMethodBase method, String referer, String exceptionText) {
		int code = 0;
		GetMethod get = new GetMethod();
		if (referer != null)
			get.setRequestHeader("Referer", referer);
		try {
			// Reuses the HEAD request's URI when there was one; on the per-call client path method
			// is null, so the URI is built from the string.
			get.setURI(method == null ? createURI(urlStr) : method.getURI());
		} catch (URIException e1) {
			LOGGER.error("Error setting URI.", e1);
		}
		
		try {
			// Always runs on the shared instance client, even when the first request went through
			// the per-call client.
			code = client.executeMethod(get);
		} catch (Exception e) {
			LOGGER.error("Error executing get." , e);
		} finally {
			get.releaseConnection();
		}
		if (code != RESPONSE_200)
			return exceptionText;

		return null;
	}
	
	private String getDomain(URL url) {
		return url.getHost();
	}

	/**
	 * The string must parse both as a Commons URI with escaping applied and as a java.net.URL; the
	 * first failure becomes the message, and the second element of the pair is always the input
	 * string unchanged.
	 */
	private static Pair<String, String> checkForMalformedException(String urlStr) {
		try {
			new URI(urlStr, false);
		} catch (URIException e) {
			return new Pair<>("malformed url exception: " + e.toString(), urlStr);
		} 
		catch (NullPointerException e) {
			return new Pair<>("npe exception in check malformed url exception: " + e.toString(), urlStr);
		}
		
		try {
			new URL(urlStr);
		} catch (MalformedURLException e) {
			return new Pair<>("malformed url exception: " + e.toString(), urlStr);
		}
		return new Pair<>(null, urlStr);
	}
	
	private static final int BUFFER_WARN_TRIGGER_LIMIT = 1048576;
	private static final int RESPONSE_504 = 504;
	private static final int RESPONSE_503 = 503;
	private static final int RESPONSE_502 = 502;
	private static final int RESPONSE_500 = 500;
	private static final int RESPONSE_429 = 429;
	private static final int RESPONSE_418 = 418;
	private static final int RESPONSE_408 = 408;
	private static final int RESPONSE_405 = 405;
	private static final int RESPONSE_404 = 404;
	private static final int RESPONSE_403 = 403;
	private static final int RESPONSE_401 = 401;
	private static final int RESPONSE_400 = 400;
	private static final int RESPONSE_302 = 302;
	private static final int RESPONSE_301 = 301;
	private static final int RESPONSE_200 = 200;

	/**
	 * Sends a HEAD request without following redirects; getContentType opens the connection
	 * implicitly, and a failure to open it or a missing Content-Type gives false.
	 */
	public static boolean isImageUrl(String urlStr) {
		URL url;

		HttpURLConnection conn = null;
		try {
			url = new URL(urlStr);
			conn = (HttpURLConnection)url.openConnection();
			conn.setInstanceFollowRedirects(false);
		} catch (MalformedURLException e) {
			LOGGER.info(e.getMessage());
		} catch (IOException e) {
			LOGGER.info(e.getMessage());
		}
		if (conn == null)
			return false;

		try {
		    conn.setRequestMethod("HEAD");
		} catch (ProtocolException e) {
			LOGGER.info(e.getMessage());
		}
		
		String contentType = conn.getContentType();
		if (contentType == null) 
			return false;
		return contentType.startsWith("image");
	}

	private static final Logger LOGGER = LogManager.getLogger(UrlChecker.class);
}
