/*
 * Drives the data service's change-set upload through one pooled HTTP client. publishChangeSet
 * opens a change set and yields its token and partition limit. getUploadPaths asks for upload URIs
 * under that token, uploadData PUTs each file or string to one of those URIs, and uploadComplete
 * closes the change set by listing each file's key, signature and meta flag. So the token from the
 * first call has to exist before any of the others can run. Every request goes through send, which
 * copies the JSON reply into the caller's answer map only on a 200.
 */
package com.fenvovel.datapublisher.dataservice;

import com.fenvovel.datapublisher.datatype.DataLayer;
import com.fenvovel.datapublisher.datatype.ServiceStatus;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.apache.http.HttpEntity;
import org.apache.http.HttpStatus;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.PoolingHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

/**
 * Client of the data service. Requests are JSON bodies posted under the endpoint, signed with the
 * application id and signature:
 * POST changesets, POST changesets/{token}/paths, POST changesets/{token}/complete;
 * the data itself is PUT to each URI that the paths call hands out. A successful answer is HTTP
 * 200 with a JSON body, any other answer carries the service's code and its message as text.
 * No call throws: a failed call gives a 500 status with the exception's message.
 */
public class DataServiceConnector {
    
    /**
     * Always ends with "/", so the path segments appended in each call join to it with exactly one
     * separator.
     */
    private final String endpoint;
    /**
     * Shared by every call, so concurrent uploads reuse pooled connections up to the configured
     * count.
     */
    private final CloseableHttpClient httpClient;
    
    public DataServiceConnector(String endpoint, int httpMaxConnectionCount, int httpConnectionTimeoutInSeconds) {
        this.endpoint = endpoint.endsWith("/") ? endpoint : endpoint + "/";
        PoolingHttpClientConnectionManager connectionManager = new PoolingHttpClientConnectionManager();
        connectionManager.setMaxTotal(httpMaxConnectionCount);
        // The per-route limit equals the total, so requests to a single host may use the whole
        // pool rather than the pool's smaller default per route.
        connectionManager.setDefaultMaxPerRoute(httpMaxConnectionCount);
        // Seconds to milliseconds, for example 30 gives 30000; the same value bounds connecting,
        // waiting for a pooled connection and waiting between reads.
        int timeout = httpConnectionTimeoutInSeconds * 1000;
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setConnectionRequestTimeout(timeout).setSocketTimeout(timeout).build();
        this.httpClient = HttpClients.custom().setConnectionManager(connectionManager).setDefaultRequestConfig(config).build();
    }
    
    /**
     * Opens a change set for one layer, space and time window, with the timestamps sent unchanged;
     * only on success are the token and the maximum partition size read from the answer.
     */
    public ChangeSetPublishResponse publishChangeSet(String applicationId, String applicationSignature, DataLayer layer, String spaceId, long startUTCTimestamp, long endUTCTimestamp) {
        ChangeSetPublishResponse response = new ChangeSetPublishResponse();
        try {
            JSONObject request = signedRequest(applicationId, applicationSignature);
            request.put("layer", layer.name());
            request.put("space_id", spaceId);
            request.put("start_utc", startUTCTimestamp);
            request.put("end_utc", endUTCTimestamp);
            // Starts empty; send fills it only on a 200 with a non-empty body, so on any other
            // code it stays empty.
            JSONObject answer = new JSONObject();
            response.setStatus(send(new HttpPost(endpoint + "changesets"), jsonEntity(request), answer));
            if (response.isSuccessfull()) {
                response.setChangeSetToken((String) answer.get("token"));
                // Cast through Number so any parsed numeric type works; if the key is missing, the
                // NullPointerException lands in the catch below even though the token was already
                // set.
                response.setMaxFilePartitionSizeInMB(((Number) answer.get("max_partition_size_mb")).longValue());
            }
        } catch (Exception e) {
            // Any exception, including a bad cast or a missing field after a 200, replaces the
            // status with the general internal error code and the exception's message.
            response.setStatus(failure(e));
        }
        return response;
    }
    
    /**
     * Requests count upload paths. Each entry of the answer's "files" array becomes one FileInfo,
     * in order, with only key and URI set; the caller fills in signature and meta flag before
     * uploadComplete.
     */
    public GetUploadPathsResponse getUploadPaths(String applicationId, String applicationSignature, String changeSetToken, int count) {
        GetUploadPathsResponse response = new GetUploadPathsResponse();
        try {
            JSONObject request = signedRequest(applicationId, applicationSignature);
            request.put("count", count);
            JSONObject answer = new JSONObject();
            response.setStatus(send(new HttpPost(endpoint + "changesets/" + changeSetToken + "/paths"), jsonEntity(request), answer));
            if (response.isSuccessfull()) {
                JSONArray files = (JSONArray) answer.get("files");
                // Sized from the answer, not from count, so a service that returns fewer paths
                // gives a shorter array.
                FileInfo[] fileUris = new FileInfo[files.size()];
                for (int i = 0; i < fileUris.length; i++) {
                    JSONObject file = (JSONObject) files.get(i);
                    fileUris[i] = new FileInfo((String) file.get("file_key"), (String) file.get("uri"));
                }
                response.setFileUris(fileUris);
            }
        } catch (Exception e) {
            response.setStatus(failure(e));
        }
        return response;
    }
    
    public ServiceStatus uploadData(File file, String uri) {
        return upload(new FileEntity(file, ContentType.APPLICATION_OCTET_STREAM), uri);
    }
    
    public ServiceStatus uploadData(String data, String uri) {
        return upload(new StringEntity(data, ContentType.APPLICATION_JSON), uri);
    }
    
    /**
     * fileCount is sent as given and is not checked against fileInfos.length; a null fileInfos
     * throws inside the try and comes back as the internal error status.
     */
    public ServiceStatus uploadComplete(String applicationId, String applicationSignature, String changeSetToken, int fileCount, FileInfo[] fileInfos, int freeSpaceEstimateInMb) {
        try {
            JSONObject request = signedRequest(applicationId, applicationSignature);
            request.put("file_count", fileCount);
            request.put("free_space_estimate_mb", freeSpaceEstimateInMb);
            JSONArray files = new JSONArray();
            for (FileInfo fileInfo : fileInfos) {
                JSONObject file = new JSONObject();
                file.put("file_key", fileInfo.getFileKey());
                file.put("signature", fileInfo.getFileSignature());
                file.put("meta_file", fileInfo.isMetaFile());
                files.add(file);
            }
            request.put("files", files);
            // Only the status is returned; the reply body is parsed into a throwaway map.
            return send(new HttpPost(endpoint + "changesets/" + changeSetToken + "/complete"), jsonEntity(request), new JSONObject());
        } catch (Exception e) {
            return failure(e);
        }
    }
    
    /**
     * The URI is used as given, not joined to the endpoint, because it comes from the paths call.
     */
    private ServiceStatus upload(HttpEntity data, String uri) {
        try {
            return send(new HttpPut(uri), data, new JSONObject());
        } catch (Exception e) {
            return failure(e);
        }
    }
    
    private JSONObject signedRequest(String applicationId, String applicationSignature) {
        JSONObject request = new JSONObject();
        request.put("application_id", applicationId);
        request.put("signature", applicationSignature);
        return request;
    }
    
    private HttpEntity jsonEntity(JSONObject request) {
        return new StringEntity(request.toJSONString(), ContentType.APPLICATION_JSON);
    }
    
    /**
     * Sends the request; on 200 the JSON answer is put into answer, any other code gives the
     * service's status with the answer's text as message.
     */
    private ServiceStatus send(HttpEntityEnclosingRequestBase request, HttpEntity body, JSONObject answer) throws Exception {
        request.setEntity(body);
        // Closing the response hands the connection back to the pool; the body is read fully
        // before that happens.
        try (CloseableHttpResponse response = httpClient.execute(request)) {
            int code = response.getStatusLine().getStatusCode();
            // A reply without an entity counts as empty text.
            String text = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            // Any code other than 200 returns the raw reply text as the message and leaves answer
            // untouched.
            if (code != HttpStatus.SC_OK) {
                return new ServiceStatus(code, text);
            }
            // A 200 with an empty body is still a success, with answer left empty.
            if (!text.isEmpty()) {
                // A body that is not a JSON object throws a ClassCastException or a
                // ParseException, which each public caller's catch turns into a failure status.
                answer.putAll((JSONObject) new JSONParser().parse(text));
            }
            return new ServiceStatus(ServiceStatus.STATUS_CODE_OK, "");
        }
    }
    
    private ServiceStatus failure(Exception e) {
        // The message can be null for exceptions that carry none.
        return new ServiceStatus(ServiceStatus.STATUS_CODE_GENERAL_INTERNAL_ERROR, e.getMessage());
    }
}
