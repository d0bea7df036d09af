package com.welvotia.util.http;

import com.thoughtworks.xstream.XStream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.concurrent.FutureCallback;
import org.apache.http.impl.nio.client.CloseableHttpAsyncClient;
import org.apache.http.impl.nio.client.HttpAsyncClients;
import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.json.JSONObject;

/**
 * This class contains HTTP utilities for logic, code encapsulation and reusability.
 */
public class HttpUtil {

    /**
     * HttpUtil.getContent
     *
     * @param baseUrl     the url to perform the GET request on
     * @return            a String containing the response
     * @throws            IOException that may arise from buffered reader
     */
    public static String getContent(String baseUrl) throws IOException {

        // Lines are joined with no separator, so the line breaks in the body are lost.
        URL url = new URL(baseUrl);

        URLConnection conn = url.openConnection();

        // Decodes using the platform default charset; a non-2xx status throws IOException instead
        // of returning the body.
        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        StringBuffer sb = new StringBuffer();
        String line;
        while ((line = rd.readLine()) != null) {
            sb.append(line);
        }
        rd.close();
        return sb.toString();
    }

    /**
     * HttpUtil.getHttpResponse
     *
     * @param serviceUrl  the service URL to do the get request on
     * @return            the response from the get request
     */
    public static String getHttpResponse(String serviceUrl) {

        // Returns "" on any failure; errors are only logged.
        String response = "";
        HttpURLConnection conn = null;

        try {

            URL url = new URL(serviceUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");

            response = readResponse(conn);

        } catch (Exception ex) {
            LOGGER.error("Error getting HTTP response.", ex);
        } finally {
            if (conn != null) conn.disconnect();
        }

        return response;
    }

    /**
     * HttpUtil.syncHttpGet
     *
     * @param serviceUrl  to perform get on
     * @return            the httpresponse
     */
    public static String syncHttpGet(String serviceUrl) {

        return getHttpResponse(serviceUrl);

    }

    /**
     * Async
     * @param serviceUrl
     */
    public static void asyncHttpGet(String serviceUrl) {
        // A new client for each call; it is closed from the callback (or when the request cannot
        // be sent), so the call returns before the request completes and the response is dropped.
        CloseableHttpAsyncClient client =HttpAsyncClients.createDefault();
        client.start();
        try {
            HttpGet get = new HttpGet(serviceUrl);
            client.execute(get,new FutureCallback<HttpResponse>(){
                @Override
                public void failed(Exception ex) {
                    try {
                        client.close();
                    } catch (Exception e) {
                        LOGGER.error("Error closing client.", e);
                    }
                }
                @Override
                public void completed(HttpResponse response) {
                    try {
                        client.close();
                    } catch (Exception e) {
                        LOGGER.error("Error closing client.", e);
                    }
                }
                @Override
                public void cancelled() {
                    try {
                        client.close();
                    } catch (Exception e) {
                        LOGGER.error("Error closing client.", e);
                    }
                }
            });
              } catch (Exception e) {
                LOGGER.error("Error performing HTTP GET.", e);
                try {
                    client.close();
                } catch (IOException closeError) {
                    LOGGER.error("Error closing client.", closeError);
                }
              }
    }

    /**
     * HttpUtil.executeRestPostRequest
     * Executes a logical REST POST request for an IOC call in backend/etc. Takes in an XStream object so that the
     * caller can specify the class to apply XStream manipulations/overrides to.
     *
     * @param serviceUrl       the url for the service
     * @param xstream          the Xstream utility with specific classes to run manipulations on.
     * @param os               the output stream for writes
     * @param backendVersion   the backend version
     * @param methodToCall     the method to call
     * @param requestParameters the request parameters
     * @param responseType     the response type
     */
    public static void executeRestPostRequest(String serviceUrl, XStream xstream, OutputStream os, String backendVersion,
            String methodToCall, Map<String,String> requestParameters, String responseType) {
        // The responseType argument is ignored; the body is always form-encoded.
        executeRestPostRequest(serviceUrl, xstream, os, backendVersion, methodToCall, (Object) requestParameters, "application/x-www-form-urlencoded");
    }

    /**
     * HttpUtil.executeRestPostRequestJSON
     * Wrapper of the POST request to handle a JSON request.
     *
     * @param serviceUrl        the service URL
     * @param backendVersion    the backend version
     * @param methodToCall      the method to call
     * @param requestParameters the request parameters
     * @param requestHeaders    the request headers
     * @return                  the string
     */
    public static String executeRestPostRequestJSON(String serviceUrl, String backendVersion, String methodToCall,
            JSONObject requestParameters, Map<String,String> requestHeaders) {
        return executeRestPostRequest(serviceUrl, backendVersion, methodToCall, requestParameters, "application/json", requestHeaders);
    }


    // Posts the parameters and writes the response as XML to the given stream.
    public static <T> void executeRestPostRequest(String serviceUrl, XStream xstream, OutputStream os, String backendVersion,
            String methodToCall, T requestParameters, String contentType) {
        PrintStream ps = new PrintStream(os);
        String response = executeRestPostRequest(serviceUrl, backendVersion, methodToCall, requestParameters, contentType);
        xstream.toXML(response, ps);
    }

    /**
     * Core code for HTTP POST request that takes in parameters (as a generic type), content type and request headers,
     * and we perform the HTTP request w/ all that data.
     * @param serviceUrl        the Service URL for the POST
     * @param backendVersion    current version of this deployment.
     * @param methodToCall      name of method to call.
     * @param requestParameters either a map or a JSONObject of parameters, that should match the content type.
     * @param contentType       a String indicating what content type.
     * @param requestHeaders    map of (String, String) entries that represent HTTP headers and their values.
     * @return                  response from the POST
     */
    public static <T> String executeRestPostRequest(String serviceUrl, String backendVersion, String methodToCall,
            T requestParameters, String contentType, Map<String,String> requestHeaders) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(serviceUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setUseCaches(false);
            conn.setDoInput(true);
            conn.setDoOutput(true);
            String charSet = "UTF-8";
            // Only the connect timeout is set, so reads can block with no limit.
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Accept-Charset", charSet);
            // Set before the caller's headers, so requestHeaders can override Content-Type and
            // Accept-Charset.
            conn.setRequestProperty("Content-Type", contentType + ";charset=" + charSet);
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            StringBuilder parameterBodyBuilder = new StringBuilder();
            // requestParameters must be a Map<String,String> for form encoding or a JSONObject for
            // JSON; any other type throws ClassCastException and leads to null. Other content
            // types send an empty body.
            if (contentType.equals("application/x-www-form-urlencoded")) {
                String delimiter = "";
                for (Map.Entry<String, String> parameter : ((Map<String, String>) requestParameters).entrySet()) {
                    // Keys are not URL-encoded, only values are; a null value throws.
                    parameterBodyBuilder.append(delimiter + parameter.getKey() + "=" + URLEncoder.encode(parameter.getValue(), charSet));
                    delimiter = "&";
                }
            } else if (contentType.equals("application/json")) {
                parameterBodyBuilder.append(((JSONObject) requestParameters).toString());
            }
            String parameterBody = parameterBodyBuilder.toString();
            conn.setRequestProperty("Content-Length", Integer.toString(parameterBody.getBytes(charSet).length));
            OutputStream requestOutputStream = conn.getOutputStream();
            requestOutputStream.write(parameterBody.getBytes(charSet));
            requestOutputStream.flush();
            requestOutputStream.close();
            return readResponse(conn);
        }
        catch (Exception e) {
            LOGGER.error("Error executing post request.", e);
            return null;
        }
        finally {
            if (conn != null) conn.disconnect();
        }
    }

    // POST request without extra request headers.
    public static <T> String executeRestPostRequest(String serviceUrl, String backendVersion, String methodToCall,
            T requestParameters, String contentType) {
        return executeRestPostRequest(serviceUrl, backendVersion, methodToCall, requestParameters, contentType, null);
    }

    /**
     * Performs a REST GET request and writes the response as XML to the given stream.
     *
     * @param serviceUrl
     * @param xstream
     * @param os
     * @param backendVersion
     * @param methodToCall
     * @param requestParameters
     */
    public static void executeRestGetRequest(String serviceUrl, XStream xstream, OutputStream os, String backendVersion,
                                             String methodToCall, Map<String,String> requestParameters) {
        PrintStream ps = new PrintStream(os);
        String response = executeRestGetRequest(serviceUrl, backendVersion, methodToCall, requestParameters);
        xstream.toXML(response, ps);
      }

    /**
     * This is the core method for the REST GET request on given serviceUrl, with parameters in the requestParameters
     * map, and needs the backendVersion/methodToCall.
     *
     * @param serviceUrl        the service url
     * @param backendVersion    the backend version
     * @param methodToCall      the method to call
     * @param requestParameters the request parameters
     * @param requestHeaders    the request headers
     * @return                  the string response (JSON format likely)
     */
    public static String executeRestGetRequest(String serviceUrl, String backendVersion, String methodToCall, Map<String,List<String>> requestParameters,
            Map<String,String> requestHeaders) {
        // requestParameters must not be null. Each value of a key adds another "key=value" pair,
        // for example {a:[1,2]} gives "?a=1&a=2".
        HttpURLConnection conn = null;

        try {
            String charSet = "UTF-8";
            StringBuilder parameterBodyBuilder = new StringBuilder();
            String delimiter = "?";
            for (Map.Entry<String,List<String>> parameter : requestParameters.entrySet()) {
                for (String value : parameter.getValue()) {
                    parameterBodyBuilder.append(delimiter + parameter.getKey() + "=" + URLEncoder.encode(value, charSet));
                    delimiter = "&";
                }
            }
            // Assumes serviceUrl has no query string yet, since the first separator is always "?".
            serviceUrl = serviceUrl + parameterBodyBuilder.toString();
            URL url = new URL(serviceUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept-Charset", charSet);
            conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded;charset=" + charSet);
            // Add generalized HTTP headers; this can be used to inject (Basic) auth.
            if (requestHeaders != null) {
                for (Map.Entry<String, String> entry : requestHeaders.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            return readResponse(conn);
        }
        catch (Exception e) {
            LOGGER.error("Error executing GET request.", e);
            return null;
        }
        finally {
            if (conn != null) conn.disconnect();
        }
    }

    /**
     * Single-valued parameter version of the REST GET request.
     *
     * @param serviceUrl        the service url
     * @param backendVersion    the backend version
     * @param methodToCall      the method to call
     * @param requestParameters the request parameters
     * @return the string
     */
    public static String executeRestGetRequest(String serviceUrl, String backendVersion, String methodToCall,
            Map<String,String> requestParameters) {
        // Null values become a list holding null, and URLEncoder.encode then throws, so the
        // request returns null.
        Map<String, List<String>> updatedParameters = new HashMap<>();
        for (Map.Entry<String, String> entry : requestParameters.entrySet()) {
            updatedParameters.put(entry.getKey(), Arrays.asList(entry.getValue()));
        }
        return executeRestGetRequest(serviceUrl, backendVersion, methodToCall, updatedParameters, null);
    }

    /**
     * HttpUtil.executeSoapRequest
     * Implementation of a SOAP request to send to a URL on given NAmespace.
     *
     * @param backendVersion   the backend version
     * @param soapEnvelope     the soap envelope
     * @param soapAction       the soap action
     * @param methodName       the method name
     * @param server           the server
     * @return                 the string
     * @throws Exception       may occur w/ the networking/http request
     */
    public static String executeSoapRequest(String backendVersion, String soapEnvelope, String soapAction, String methodName, String server) throws Exception {
        URL url = null;

        try {
            url = new URL(server);
        } catch (MalformedURLException e) {
            LOGGER.error("Error executing soap request against server: " + server, e);
            throw e;
        }

        int len = soapEnvelope.length();
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            conn.setRequestProperty("Content-Length", Integer.toString(soapEnvelope.getBytes(StandardCharsets.UTF_8).length));
            conn.setRequestProperty("SOAPAction", soapAction);
            conn.connect();

            OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream(), StandardCharsets.UTF_8);
            out.write(soapEnvelope, 0, len);
            out.flush();
            out.close();

            String response = readResponse(conn);

            // Keeps only the "<methodName>Response ... </methodName>Response>" element; if it is not
            // found, the whole response is returned.
            response = replaceSoapEnv(response, "<" + methodName + "Response", "</" + methodName + "Response>");
            return response;
        }
        finally {
            conn.disconnect();
        }
    }

    /**
     * Reads the whole response body, with its lines joined and no separator between them. Only 201
     * is treated as the normal path. Every other status reads the error stream, and falls back to
     * the input stream when there is none (as on a 200).
     */
    private static String readResponse(HttpURLConnection conn) throws IOException {
        BufferedReader br;
        if (conn.getResponseCode() != HttpURLConnection.HTTP_CREATED) {
            InputStream stream = conn.getErrorStream();
            if (stream == null) stream = conn.getInputStream();
            br = new BufferedReader(new InputStreamReader(stream));
        }
        else {
            br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
        }
        StringBuilder responseBuilder = new StringBuilder();
        String output;
        while ((output = br.readLine()) != null) {
            responseBuilder.append(output);
        }
        br.close();
        return responseBuilder.toString();
    }

    /**
     * Replace soap env.
     *
     * @param response the response
     * @param start    the start
     * @param end      the end
     * @return         output
     */
    private static String replaceSoapEnv(String response, String start, String end) {
        try {
            // A missing start tag gives -1 and substring throws, which falls back to the full
            // response. A missing end tag gives end.length()-1 as the end index.
            int indexStart = response.indexOf(start);
            int indexEnd = response.indexOf(end) + end.length();
            return response.substring(indexStart, indexEnd);
        } catch (Exception ex) {
            return response;
        }

    }

    /**
     * This will create a SOAP Envelope that you can use and reuse for POST SOAP Web requests.
     *
     * Example output of soapEnvelope -
     * Content-Type: text/xml; charset=utf-8
     *
     *-XML-         <?xml version="1.0" encoding="UTF-8"?>
     <soapenv:Envelope
     *     xmlns:soapenv="http://schemas.xmlsoap.org/soap/envelope/"
     *     xmlns:xsi="http://www.w3.org/2001/XMLSchema-instance"
     *     xmlns:xsd="http://www.w3.org/2001/XMLSchema">
     <soapenv:Body>
     *          <CitySearchRequest xmlns="http://systinet.com/xsd/SchemaTest/">
     <!-- The typical Body would look like this and be passed to this function -->
     *               <cityname>Sunnyvale</cityname><state>California</state>
     </CitySearchRequest>
     *      </soapenv:Body>
     </soapenv:Envelope>
     *
     *
     *
     * @param methodName     the method name
     * @param namespace      the namespace
     * @param prefix         the prefix
     * @param parameters     the parameters
     * @return               the string
     */
    public static String createSoapEnvelope(String methodName, String namespace, String prefix, Map<String, String> parameters){
        // namespace is added as raw attribute text; it must be complete, for example
        // xmlns:ns="uri".
        StringBuilder soapEnvelope = new StringBuilder();
        soapEnvelope.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?><soapenv:Envelope "
                +"xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\" "
                +"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" "
                +"xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" "+namespace+"><soapenv:Body>");
        // An empty or null prefix means no prefix; otherwise "ns" becomes "ns:".
        String namespacePrefix = (prefix!=null && !prefix.equals("")) ? prefix + ":" : "";
        soapEnvelope.append("<"+namespacePrefix+methodName+"Request>");
        soapEnvelope.append(createSoapParameters(parameters, namespacePrefix));
        soapEnvelope.append("</"+namespacePrefix+methodName+"Request>");
        soapEnvelope.append("</soapenv:Body></soapenv:Envelope>");
        return soapEnvelope.toString();
    }


    /**
     * HttpUtil.createSoapParameters
     * Creates the SOAP Params in XML format for a SOAP WS request.
     *
     * <cityname>Sunnyvale</cityname><state>California</state>
     *
     * @param parameters      the parameters
     * @param prefix          the namespace prefix for parameter names without one
     * @return                the parameters as XML elements
     */
    public static String createSoapParameters(Map<String,String> parameters, String prefix){
        StringBuilder soapParameters = new StringBuilder();
        for(Map.Entry<String,String> entry : parameters.entrySet()){
            String parameterName = entry.getKey();
            // A key may carry attributes after a space, as in "name attr=\"x\"". The full key
            // opens the tag, and only the text before the first space closes it.
            String parameterNameWithoutNamespace = parameterName.split(" ")[0];
            String parameterValue = entry.getValue();
            // Keys that already have a namespace prefix keep it, and the default prefix is not
            // added.
            String updatedPrefix = parameterName.contains(":") ? "" : prefix;
            soapParameters.append("<"+updatedPrefix + parameterName+">");
            // Values are inserted without XML escaping, so they must already be valid XML text.
            soapParameters.append(parameterValue);
            soapParameters.append("</"+updatedPrefix + parameterNameWithoutNamespace+">");
        }
        return soapParameters.toString();
    }


    /**
     * HttpUtil.buildServiceCallUrl
     * This takes the serviceUrl and builds the service call URL and takes in all of the HTTP GET parameters and
     * puts them as a GET request.
     *
     * @param serviceUrl        the service url
     * @param serviceCall       the service call
     * @param serviceParameters the service parameters
     * @return the string
     * @throws Exception the exception
     */
    public static String buildServiceCallUrl(String serviceUrl, String serviceCall, Map<String, String> serviceParameters) throws Exception{
        // Always ends with "?", even when there are no parameters.
        StringBuilder serviceUrlBuilder = new StringBuilder(serviceUrl+"/"+serviceCall + "?");
        String delimiter = "";
        for(Map.Entry<String,String> entry: serviceParameters.entrySet()){
            // Null and empty values both become "key=" with nothing after it; keys are not
            // encoded.
            String value = (entry.getValue() !=null ? ((entry.getValue().equals("") ? "": URLEncoder.encode(entry.getValue(),"UTF-8"))) : "");
            serviceUrlBuilder.append(delimiter+entry.getKey()+"="+value);
            delimiter = "&";
        }
        return serviceUrlBuilder.toString();
    }

    private static final Logger LOGGER = LogManager.getLogger(HttpUtil.class);

}
