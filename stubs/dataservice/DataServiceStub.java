/*
 * Stand-in for the data service that com.fenvovel.datapublisher.DataPublisher uploads to; the real
 * service cannot be had here. It serves on 127.0.0.1 only.
 *
 * Protocol: JSON over HTTP. Every POST body carries "application_id" and "signature", the
 * signature in ApplicationSignatureGenerator's form "id:millis:md5hex(id:millis:secret)" (UTF-8).
 * A success answers 200 with a JSON body; a refusal answers its HTTP code with a plain-text message.
 *   POST /changesets                   {layer, space_id, start_utc, end_utc}
 *                                      -> {token, max_partition_size_mb}
 *   POST /changesets/{token}/paths     {count} -> {files: [{file_key, uri}]}
 *   PUT  /files/{token}/{file_key}     the file's bytes, stored as {storage.dir}/{token}/{file_key}
 *   POST /changesets/{token}/complete  {file_count, free_space_estimate_mb,
 *                                       files: [{file_key, signature, meta_file}]}
 * On completion the file count and each file's MD5 are checked against the stored bytes, and
 * {storage.dir}/{token}/COMPLETE is written, one line a file: "file_key md5 meta_file".
 *
 * Settings, a properties file named by the first argument (default stubs/dataservice/dataservice.properties):
 *   port, storage.dir, max.partition.size.mb, and app.<application id>=<secret> for each application.
 */
package dataservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;

public class DataServiceStub {

    private final Properties settings;
    private final File storage;
    private final HttpServer server;
    private final Map<String, ChangeSet> changeSets = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger();

    private static class ChangeSet {
        final String applicationId;
        final List<String> fileKeys = new ArrayList<>();
        boolean complete;

        ChangeSet(String applicationId) {
            this.applicationId = applicationId;
        }
    }

    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public DataServiceStub(Properties settings) throws IOException {
        this.settings = settings;
        this.storage = new File(settings.getProperty("storage.dir", "target/dataservice"));
        int port = Integer.parseInt(settings.getProperty("port", "8089"));
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    private void handle(HttpExchange exchange) throws IOException {
        String[] path = exchange.getRequestURI().getPath().split("/");
        try {
            if ("PUT".equals(exchange.getRequestMethod()) && path.length == 4 && "files".equals(path[1])) {
                store(path[2], path[3], exchange.getRequestBody());
                reply(exchange, 200, "{}");
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod()) || path.length < 2 || !"changesets".equals(path[1])) {
                throw new Refusal(404, "No such resource.");
            }
            JSONObject request = (JSONObject) new JSONParser().parse(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            String applicationId = (String) request.get("application_id");
            checkSignature(applicationId, (String) request.get("signature"));
            JSONObject answer;
            if (path.length == 2) {
                answer = createChangeSet(applicationId);
            } else if (path.length == 4 && "paths".equals(path[3])) {
                answer = uploadPaths(path[2], changeSet(path[2], applicationId), ((Number) request.get("count")).intValue());
            } else if (path.length == 4 && "complete".equals(path[3])) {
                answer = complete(path[2], changeSet(path[2], applicationId), request);
            } else {
                throw new Refusal(404, "No such resource.");
            }
            reply(exchange, 200, answer.toJSONString());
        } catch (Refusal refusal) {
            reply(exchange, refusal.code, refusal.getMessage());
        } catch (Exception e) {
            reply(exchange, 400, "Bad request: " + e);
        }
    }

    private void checkSignature(String applicationId, String signature) throws Exception {
        String secret = applicationId == null ? null : settings.getProperty("app." + applicationId);
        int last = signature == null ? -1 : signature.lastIndexOf(':');
        int middle = last < 0 ? -1 : signature.lastIndexOf(':', last - 1);
        if (secret == null || middle < 0 || !signature.substring(0, middle).equals(applicationId)
                || !md5(signature.substring(0, last + 1) + secret).equals(signature.substring(last + 1))) {
            throw new Refusal(401, "Invalid application signature.");
        }
    }

    private JSONObject createChangeSet(String applicationId) {
        String token = "cs" + sequence.incrementAndGet();
        changeSets.put(token, new ChangeSet(applicationId));
        JSONObject answer = new JSONObject();
        answer.put("token", token);
        answer.put("max_partition_size_mb", Long.parseLong(settings.getProperty("max.partition.size.mb", "5")));
        return answer;
    }

    private ChangeSet changeSet(String token, String applicationId) throws Refusal {
        ChangeSet changeSet = changeSets.get(token);
        if (changeSet == null || !changeSet.applicationId.equals(applicationId)) {
            throw new Refusal(404, "Unknown change set: " + token);
        }
        if (changeSet.complete) {
            throw new Refusal(409, "Change set already complete: " + token);
        }
        return changeSet;
    }

    private JSONObject uploadPaths(String token, ChangeSet changeSet, int count) {
        JSONArray files = new JSONArray();
        for (int i = 0; i < count; i++) {
            String fileKey = "f" + sequence.incrementAndGet();
            changeSet.fileKeys.add(fileKey);
            JSONObject file = new JSONObject();
            file.put("file_key", fileKey);
            file.put("uri", getEndpoint() + "files/" + token + "/" + fileKey);
            files.add(file);
        }
        JSONObject answer = new JSONObject();
        answer.put("files", files);
        return answer;
    }

    private void store(String token, String fileKey, InputStream data) throws Exception {
        ChangeSet changeSet = changeSets.get(token);
        if (changeSet == null || changeSet.complete || !changeSet.fileKeys.contains(fileKey)) {
            throw new Refusal(404, "Unknown upload path: " + token + "/" + fileKey);
        }
        File folder = new File(storage, token);
        folder.mkdirs();
        Files.copy(data, new File(folder, fileKey).toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    private JSONObject complete(String token, ChangeSet changeSet, JSONObject request) throws Exception {
        JSONArray files = (JSONArray) request.get("files");
        if (((Number) request.get("file_count")).intValue() != files.size()) {
            throw new Refusal(400, "File count " + request.get("file_count") + " does not match " + files.size() + " files.");
        }
        StringBuilder manifest = new StringBuilder();
        for (Object item : files) {
            JSONObject file = (JSONObject) item;
            String fileKey = (String) file.get("file_key");
            File stored = new File(new File(storage, token), fileKey);
            if (!changeSet.fileKeys.contains(fileKey) || !stored.isFile()) {
                throw new Refusal(400, "File not uploaded: " + fileKey);
            }
            String md5;
            try (FileInputStream in = new FileInputStream(stored)) {
                md5 = md5(in.readAllBytes());
            }
            if (!md5.equals(file.get("signature"))) {
                throw new Refusal(400, "MD5 mismatch for file: " + fileKey);
            }
            manifest.append(fileKey).append(' ').append(md5).append(' ').append(file.get("meta_file")).append('\n');
        }
        Files.write(new File(new File(storage, token), "COMPLETE").toPath(), manifest.toString().getBytes(StandardCharsets.UTF_8));
        changeSet.complete = true;
        return new JSONObject();
    }

    private static String md5(String text) throws Exception {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(bytes)));
    }

    private static void reply(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        Properties settings = new Properties();
        try (FileInputStream in = new FileInputStream(args.length > 0 ? args[0] : "stubs/dataservice/dataservice.properties")) {
            settings.load(in);
        }
        DataServiceStub stub = new DataServiceStub(settings);
        stub.start();
        System.out.println("Data service stand-in at " + stub.getEndpoint() + ", storing in " + stub.storage.getAbsolutePath());
    }
}
